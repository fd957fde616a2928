/*
 * Shows a translucent overlay with two centred lines of text, a three-item main menu (new board,
 * restart level, main menu) and a right-hand column of side buttons (share, plus leaderboards and
 * achievements when game services are available). onInit builds the parts in a fixed order: the
 * main menu first, because prepareText reads its height and offset, and initMenuInAnimation last,
 * because it animates everything already built. Picking a main-menu entry starts a fly-out, and
 * the position modifier of the last main-menu item carries the listener that does the chosen
 * action once the motion ends. Touches and BACK are swallowed while the main menu's modifiers run,
 * so no second fly-out can start. The options menu is disabled for as long as this state lives and
 * re-enabled in onTerm.
 */
package com.norletra.magicjewels.states;

import android.graphics.Color;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.misc.MenuHandlerFx;
import com.norletra.magicjewels.misc.ShareManager;

import java.util.Enumeration;

public class StateTryAgain extends GameState
{
  /**
   * Listener log lines use TAG because getClass().getName() inside the inner listener classes
   * gives the inner class name, not this one.
   */
  private static final String TAG = "StateTryAgain";

  /**
   * Passed to initMenuOutAnimation to choose which ModifierListener is attached to the final
   * fly-out motion.
   */
  private enum MenuAction
  {
    ACTION_TRY_AGAIN,
    ACTION_NEW_BOARD,
    ACTION_MAIN_MENU;
  }

  private Menu       mMenu;
  private Menu       mMenuSide;

  private Rectangle  mRect;
  private Text       mText1;
  private Text       mText2;
  /**
   * Text sizes are scaled with Core.getScale() and truncated to int; at scale 1.5 this is 20*1.5 =
   * 30, and the spacing 5*1.5 = 7.5 becomes 7.
   */
  private int        mHelpTextSize;
  private int        mHelpTextSpace;

  /**
   * Leaderboards and achievements stay null unless game services are available; every later use
   * checks for null first.
   */
  private MenuItem   mMenuAchievements = null;
  private MenuItem   mMenuLeaderboards = null;
  private MenuItem   mMenuShare;
  
  /**
   * Built only when game services are available, so update, render and both animations skip it
   * when it is null.
   */
  private Sprite mGpsController = null;

  /**
   * Runs the set-up steps in the order their data needs; moving prepareText before prepareMenu, or
   * the in-animation before any of the builders, would read objects that do not exist yet.
   */
  @Override
  public int onInit()
  {
    super.onInit();
    
    mHelpTextSize  = (int)(20 * Core.getScale());
    mHelpTextSpace = (int)(5  * Core.getScale());

    // A full-screen black rectangle at alpha 150 of 255 dims whatever is drawn beneath this state
    // while leaving it visible.
    mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
    mRect.setColor(Color.BLACK);
    mRect.setAlpha(150);
    
    // Paired with enableOptionsMenu in onTerm; the options menu stays off while this state is on
    // screen.
    GameManager.getInstance().disableOptionsMenu();
    
    Core.showAd();
    
    prepareMenu();
    prepareSideMenu();
    
    /* Game Controller */
    if (GameConfig.getInstance().isGpsAvailable())
    {
      mGpsController = new Sprite(getScaled(10), getScaled(10));
      mGpsController.load(R.drawable.gps_controller);
    }
    
    prepareText();
    
    initMenuInAnimation();
    
    return 0;
  }
  
  @Override
  public int onTerm()
  {
    // Restores the options menu that onInit turned off.
    super.onTerm();
    GameManager.getInstance().enableOptionsMenu();
    
    Debug.inf(getClass().getName(), "onTerm()");
    return 0;
  }
  
  @Override
  public int onPause()
  {
    super.onPause();

    Debug.inf(getClass().getName(), "onPause()");
    return 0;
  }

  @Override
  public int onResume()
  {
    super.onResume();
    return 0;
  }

  /**
   * The two text nodes are updated alongside the menus because both animations attach alpha
   * modifiers to them.
   */
  @Override
  public int onUpdate()
  {
    mMenu.update();
    mMenuSide.update();
    mText1.update();
    mText2.update();
    
    if (mGpsController != null) mGpsController.update();
    
    return 0;
  }

  @Override
  public int onRender()
  {
    // Draw order sets layering: dim rectangle first, then the text, the controller sprite, and
    // both menus on top.
    mRect.render();
    
    drawHelp();
    
    if (mGpsController != null) mGpsController.render();
    mMenu.render();
    mMenuSide.render();
    
    return 0;
  }

  @Override
  public boolean onTouchEvent(InputEvent event)
  {
    // Only the main menu's modifiers are checked; during its fly-in or fly-out every touch is
    // consumed and no item can fire.
    if (mMenu.areModifiersActive() == true) return true; 
    
    // The side menu gets the touch first; the main menu sees it only when the side menu does not
    // consume it.
    if (mMenuSide.onTouchEvent(event) == true) return true; 
    if (mMenu.onTouchEvent(event)     == true) return true;
    
    return false;
  }  
  
  @Override
  public boolean onKeyDown(InputEvent event)
  {
    // BACK on key down behaves like "Try again". While a fly-in or fly-out runs it is swallowed,
    // as touches are, so a second press stacks no second fly-out and listener.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
    {
      if (mMenu.areModifiersActive() == true) return true;
      /* Go back to the play */
      onMenuTryAgain();
      return true;
    }
    return false;
  }
  
  /**
   * BACK is consumed on key up as well as on key down, so neither half of the press reaches
   * anything else; other keys are logged and passed on.
   */
  @Override
  public boolean onKeyUp(InputEvent event)
  {
    /* Block the BACK key */
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
    {
      Debug.inf(getClass().getName(), "Blocking the BACK key!");
      return true;
    }
    
    Debug.inf(getClass().getName(), "onKeyUp");
    return false;
  }
  
  /**
   * Item order matters: the out-animation hangs its listener on the modifier of the last node
   * enumerated, which should be the last item added here.
   */
  private void prepareMenu()
  {
    mMenu = new Menu();
    
    MenuHandlerFx tmpMenuHandler = null;

    tmpMenuHandler = new MenuHandlerFx()
    {
      @Override
      public void onUp()
      {
        super.onUp();
        onMenuNewPlay();
      }

      @Override
      public void onDown(){}

      @Override
      public void onMove() { }
    };

    // The new-board entry uses the big item style; the two others use the normal one.
    mMenu.addItem( GameConfig.getInstance().getMenuItemBig(Core.getString(R.string.menu_new_play), tmpMenuHandler));
    
    tmpMenuHandler = new MenuHandlerFx()
    {

      @Override
      public void onUp()
      {
        super.onUp();
        onMenuTryAgain();
      }

      @Override
      public void onDown(){}

      @Override
      public void onMove() { }
    };
    
    mMenu.addItem( GameConfig.getInstance().getMenuItem(Core.getString(R.string.menu_try_again), tmpMenuHandler));

    tmpMenuHandler = new MenuHandlerFx()
    {
      @Override
      public void onUp()
      {
        super.onUp();
        onMenuMainMenu();
      }

      @Override
      public void onDown(){}

      @Override
      public void onMove() { }
    };
    
    mMenu.addItem( GameConfig.getInstance().getMenuItem(Core.getString(R.string.menu_main_menu), tmpMenuHandler));

    // The position type and the vertical offset decide where the items sit. prepareText reads the
    // resulting menu height and offset, so onInit must call this before prepareText.
    mMenu.setPositionType(Menu.POSITION_CENTER_CENTER);
    mMenu.setVerticalItemsOffset(GameConfig.DEF_MENU_BTN_SPACE);
    mMenu.setOffset(0, 45*Core.getScale());
  }
  
  /**
   * Buttons are right-aligned and stacked downward from the top edge, each placed one border below
   * the previous one.
   */
  private void prepareSideMenu()
  {
    mMenuSide = new Menu();
    // The side menu is custom-positioned; each side item gets explicit coordinates below.
    mMenuSide.setPositionType(Menu.POSITION_CUSTOM); 
    
    /* Prepare side menu */
    Sprite         tmpSpriteMainNormal   = null;
    Sprite         tmpSpriteMainSelected = null;
    float          tmpCoordsX            = 0;
    float          tmpCoordsY            = 0;
    MenuHandlerFx  tmpMenuHandlerFx      = null;
    // Border scales with the bitmap scale; at scale 2 it is 20, so with 64-high buttons the Y
    // values are 20, 104 and 188.
    float          tmpBorder             = getScaled(10);
    
    /* Share button */
    tmpMenuHandlerFx = new MenuHandlerFx()
    {
      @Override
      public void onUp()
      {
        super.onUp();
        onMenuShare();
      }
      
      @Override
      public void onDown(){}
      
      @Override
      public void onMove(){}
    };

    tmpCoordsY            = tmpBorder;
    tmpSpriteMainNormal   = new Sprite(R.drawable.menu_share,       0,0);
    tmpSpriteMainSelected = new Sprite(R.drawable.menu_share_hover, 0,0);
    // Right-aligned by X = screen width - sprite width - border; on a 1080-wide screen with a
    // 64-wide sprite that is 1080 - 64 - 20 = 996.
    tmpCoordsX            = Renderer.getWidth() - tmpSpriteMainNormal.getWidth() - tmpBorder;
    tmpSpriteMainNormal.setCoordsXY(tmpCoordsX, tmpCoordsY);
    // The hover sprite is right-aligned from its own width, so a hover image of another width
    // still meets the same right border.
    tmpSpriteMainSelected.setCoordsXY(Renderer.getWidth() - tmpSpriteMainSelected.getWidth() - tmpBorder, tmpCoordsY);
    
    mMenuShare = new MenuItem(tmpSpriteMainNormal, tmpSpriteMainSelected, tmpSpriteMainSelected, tmpMenuHandlerFx);
    
    /* Game services buttons */
    if (GameConfig.getInstance().isGpsAvailable() == true)
    {
      /* Leaderboards button */
      tmpMenuHandlerFx = new MenuHandlerFx()
      {
        @Override
        public void onUp()
        {
          super.onUp();
          onMenuLeaderboards();
        }
        
        @Override
        public void onDown(){}
        
        @Override
        public void onMove(){}
      };
      
      // Reads the share sprite's Y and height before the variable is reassigned on the next line;
      // swapping the two lines would stack from the wrong sprite.
      tmpCoordsY             = tmpSpriteMainNormal.getCoordsY() + tmpSpriteMainNormal.getHeight() + tmpBorder;
      tmpSpriteMainNormal    = new Sprite(R.drawable.menu_leaderboards,       0,0);
      tmpSpriteMainSelected  = new Sprite(R.drawable.menu_leaderboards_hover, 0,0);
      tmpCoordsX             = Renderer.getWidth() - tmpSpriteMainNormal.getWidth() - tmpBorder;
      tmpSpriteMainNormal.setCoordsXY(tmpCoordsX, tmpCoordsY);
      tmpSpriteMainSelected.setCoordsXY(Renderer.getWidth() - tmpSpriteMainSelected.getWidth() - tmpBorder, tmpCoordsY);
      
      mMenuLeaderboards = new MenuItem(tmpSpriteMainNormal, tmpSpriteMainSelected, tmpSpriteMainSelected, tmpMenuHandlerFx);
      
      /* Achievements button */
      tmpMenuHandlerFx = new MenuHandlerFx()
      {
        @Override
        public void onUp()
        {
          super.onUp();
          onMenuAchievements();
        }
        
        @Override
        public void onDown(){}
        
        @Override
        public void onMove(){}
      };
      
      tmpCoordsY             = tmpSpriteMainNormal.getCoordsY() + tmpSpriteMainNormal.getHeight() + tmpBorder;
      tmpSpriteMainNormal    = new Sprite(R.drawable.menu_achievements,       0,0);
      tmpSpriteMainSelected  = new Sprite(R.drawable.menu_achievements_hover, 0,0);
      tmpCoordsX             = Renderer.getWidth() - tmpSpriteMainNormal.getWidth() - tmpBorder;
      tmpSpriteMainNormal.setCoordsXY(tmpCoordsX, tmpCoordsY);
      tmpSpriteMainSelected.setCoordsXY(Renderer.getWidth() - tmpSpriteMainSelected.getWidth() - tmpBorder, tmpCoordsY);

      mMenuAchievements = new MenuItem(tmpSpriteMainNormal, tmpSpriteMainSelected, tmpSpriteMainSelected, tmpMenuHandlerFx);
    }
    
    // Share is always added; the game-services buttons only when they were created above.
    mMenuSide.addItem( mMenuShare );
    
    if (mMenuLeaderboards  != null) mMenuSide.addItem( mMenuLeaderboards );
    if (mMenuAchievements  != null) mMenuSide.addItem( mMenuAchievements );
  }
  
  /**
   * Places the two lines above the main menu's top edge and centres each one horizontally by its
   * measured width.
   */
  private void prepareText()
  {
    // Top of the centred menu block plus its configured offset; with height 800, menu height 300
    // and offset 45 this is 250 + 45 = 295.
    int tmpY = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int)mMenu.getOffsetY();
    // Moves up three line slots; at scale 1 that is 3 * (20 + 5) = 75, giving Y 220 for the first
    // line.
    tmpY -= (mHelpTextSize + mHelpTextSpace) * 3;
    
    // The first line is 10*scale larger than the help size (30 at scale 1); it is built at X 0
    // only to measure its width before centring.
    mText1 = new Text(Core.getString(R.string.level_failed_title_1), 0, tmpY, mHelpTextSize + (int)(10*Core.getScale()), Color.WHITE);
    int tmpX = (Renderer.getWidth() - mText1.getWidth()) / 2;
    mText1.setCoordsXY(tmpX, tmpY);
    // Continuing the trace: Y becomes 240, then 265 after the next step, which is where the second
    // line lands.
    tmpY += mHelpTextSize;
    
    // Built at the first line's X, then re-centred below once its own width is known.
    mText2 = new Text(Core.getString(R.string.level_failed_title_2), tmpX, tmpY, mHelpTextSize, Color.WHITE);
    tmpX = (Renderer.getWidth() - mText2.getWidth()) / 2;
    tmpY += mHelpTextSize + mHelpTextSpace;
    mText2.setCoordsXY(tmpX, tmpY);
  }
  
  private void drawHelp()
  {
    mText1.render();
    mText2.render();
  }
  
  /**
   * The three main-menu handlers act only after the fly-out; the chosen action is carried by the
   * listener on its last motion.
   */
  private void onMenuTryAgain()
  {
    initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);
  }
  
  private void onMenuNewPlay()
  {
    initMenuOutAnimation(MenuAction.ACTION_NEW_BOARD);
  }
  
  private void onMenuMainMenu()
  {
    initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
  }
  
  /**
   * Runs at once, with no fly-out, and this state stays open.
   */
  private void onMenuShare()
  {
    new ShareManager(Core.getContext()).shareGeneral();
  }
  
  private void onMenuLeaderboards()
  {
    /* Show the leaderboards */
    Core.sendMessage(307, null);
  }
  
  /**
   * As with leaderboards, the message is sent without a fly-out and the state stays open.
   */
  private void onMenuAchievements()
  {
    /* Show the achievements */
    Core.sendMessage(305, null);
  }
  
  /**
   * Fly in to screen animation
   *  - All menu items should 'fly in' one by one from the left side
   */
  private void initMenuInAnimation()
  {
    /* Menu animation: let the item fly in */
    Enumeration<SceneNode> tmpEnumList = mMenu.getNodes().elements();
    // Main items slide in from off the left edge with staggered delays of 100, 200 and 300 and a
    // duration of 500 each.
    SceneNode tmpNode = null;
    long      tmpDelay = 100;

    while (tmpEnumList.hasMoreElements() == true)
    {
      tmpNode = tmpEnumList.nextElement();

      if (tmpNode != null)
      {
        /* (1) Position */
        Vector3d tmpPosStart = new Vector3d(0 - tmpNode.getWidth(), tmpNode.getCoordsY(), 0);
        // The end point is read before the next line overwrites X, so it holds the position the
        // menu layout gave the item.
        Vector3d tmpPosEnd   = new Vector3d(tmpNode.getCoordsX(),   tmpNode.getCoordsY(), 0);

        // Moving and hiding the node now keeps it out of sight during its delay, before the
        // modifier starts.
        tmpNode.setCoordsX(0 - tmpNode.getWidth());

        ModifierPosition tmpModPosition = new ModifierPosition(
            ModifierInterpolator.AnimationType.QUADRATICOUT,
            tmpPosStart, tmpPosEnd, tmpDelay, 500);

        tmpNode.addModifier(tmpModPosition);
        
        /* (2) Alpha */
        tmpNode.setAlpha(0);
        ModifierAlpha tmpModAlpha = new ModifierAlpha(
            ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, tmpDelay, 500);
        tmpNode.addModifier(tmpModAlpha);
      }
      
      // The delay advances even for a null node, so the stagger keeps the gap.
      tmpDelay += 100;
    }
    
    /* Text 1 */
    mText1.setAlpha(0);
    // The two text lines fade in at delays 100 and 200, in step with the first two menu items.
    ModifierAlpha tmpModAlpha = new ModifierAlpha(
        ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 100, 500);
    mText1.addModifier(tmpModAlpha);
    
    /* Text 2 */
    mText2.setAlpha(0);
    tmpModAlpha = new ModifierAlpha(
        ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, 200, 500);
    mText2.addModifier(tmpModAlpha);
    
    /* Side menu */
    tmpDelay = 300;
    Vector3d         tmpPosStart;
    Vector3d         tmpPosEnd;
    ModifierPosition tmpModPosition;
    
    tmpNode     = mMenuShare;
    // Side buttons start at the right screen edge; their start Y is taken before the next line
    // changes it.
    tmpPosStart = new Vector3d(  Renderer.getWidth(),   tmpNode.getCoordsY(),  0);
    tmpPosEnd   = new Vector3d(  tmpNode.getCoordsX(),  tmpNode.getCoordsY(),  0);

    // Parks the button above the screen during its delay; the modifier's start vector still
    // carries the original Y.
    tmpNode.setCoordsY(0 - tmpNode.getHeight());

    tmpModPosition = new ModifierPosition(
        ModifierInterpolator.AnimationType.QUADRATICOUT,
        tmpPosStart, tmpPosEnd, tmpDelay, 500);
    tmpNode.addModifier(tmpModPosition);
    
    if (mMenuLeaderboards != null)
    {
      // Delays run 300, 400 and 500 for share, leaderboards and achievements, skipping absent
      // buttons.
      tmpDelay += 100;
      tmpNode     = mMenuLeaderboards;
      tmpPosStart = new Vector3d(  Renderer.getWidth(),   tmpNode.getCoordsY(),  0);
      tmpPosEnd   = new Vector3d(  tmpNode.getCoordsX(),  tmpNode.getCoordsY(),  0);

      tmpNode.setCoordsY(0 - tmpNode.getHeight());

      tmpModPosition = new ModifierPosition(
          ModifierInterpolator.AnimationType.QUADRATICOUT,
          tmpPosStart, tmpPosEnd, tmpDelay, 500);
      tmpNode.addModifier(tmpModPosition);
    }
    
    if (mMenuAchievements != null)
    {
      tmpDelay += 100;
      tmpNode     = mMenuAchievements;
      tmpPosStart = new Vector3d(  Renderer.getWidth(),   tmpNode.getCoordsY(),  0);
      tmpPosEnd   = new Vector3d(  tmpNode.getCoordsX(),  tmpNode.getCoordsY(),  0);

      tmpNode.setCoordsY(0 - tmpNode.getHeight());

      tmpModPosition = new ModifierPosition(
          ModifierInterpolator.AnimationType.QUADRATICOUT,
          tmpPosStart, tmpPosEnd, tmpDelay, 500);
      tmpNode.addModifier(tmpModPosition);
    }
    
    /* Controller */
    if (mGpsController != null)
    {
      // The controller sprite enters from off the left edge at delay 100, parked above the screen
      // until then.
      tmpNode     = mGpsController;
      tmpPosStart = new Vector3d(  0 - tmpNode.getWidth(),  tmpNode.getCoordsY(),  0);
      tmpPosEnd   = new Vector3d(  tmpNode.getCoordsX(),    tmpNode.getCoordsY(),  0);

      tmpNode.setCoordsY(0 - tmpNode.getHeight());

      tmpModPosition = new ModifierPosition(
          ModifierInterpolator.AnimationType.QUADRATICOUT,
          tmpPosStart, tmpPosEnd, 100, 500);
      tmpNode.addModifier(tmpModPosition);
    }
  }

  /**
   * Fly out of screen animation
   *  - All menu items should 'fly out' one by one to the right
   * 
   * @param aMenuAction action started when the last menu item has flown out
   */
  private void initMenuOutAnimation(MenuAction aMenuAction)
  {
    /* Menu animation: fly out of the screen */
    Enumeration<SceneNode> tmpEnumList = mMenu.getNodes().elements();
    // tmpModPosition is left pointing at the position modifier of the last non-null main item,
    // which receives the action listener; with three items that motion starts at 300 and ends at
    // 800, after every other fly-out motion has ended. This relies on mMenu holding at least one
    // non-null node, as prepareMenu adds three.
    SceneNode        tmpNode       = null;
    ModifierPosition tmpModPosition = null;

    long tmpDelay = 100;

    while (tmpEnumList.hasMoreElements() == true)
    {
      tmpNode = tmpEnumList.nextElement();

      if (tmpNode != null)
      {
        /* (1) Position */
        Vector3d tmpPosStart = new Vector3d(tmpNode.getCoordsX(),  tmpNode.getCoordsY(),  0);
        // Each main item moves from where it is now to X = screen width, easing in, while its
        // alpha fades 255 to 0 over the same interval.
        Vector3d tmpPosEnd   = new Vector3d(Renderer.getWidth(),   tmpNode.getCoordsY(),  0);

        tmpModPosition = new ModifierPosition(
            ModifierInterpolator.AnimationType.QUADRATICIN,
            tmpPosStart, tmpPosEnd, tmpDelay, 500);

        tmpNode.addModifier(tmpModPosition);
        
        /* (2) Alpha */
        tmpNode.setAlpha(255);
        ModifierAlpha tmpModAlpha = new ModifierAlpha(
            ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, tmpDelay, 500);
        tmpNode.addModifier(tmpModAlpha);
      }

      tmpDelay += 100;
    }
    
    /* Add a listener to the last modifier */
    switch (aMenuAction)
    {
      // Each action gets its own listener; only one is attached per fly-out.
      case ACTION_TRY_AGAIN:
        tmpModPosition.addListener(new onMenuTryAgainListener());
        break;
        
      case ACTION_MAIN_MENU:
        tmpModPosition.addListener(new onMenuMainMenuListener());
        break;
        
      case ACTION_NEW_BOARD:
        tmpModPosition.addListener(new onMenuNewPlayListener());
        break;
    }
    
    /* Text 1 */
    mText1.setAlpha(255);
    // Texts fade out at delays 100 and 200, matching their fade-in.
    ModifierAlpha tmpModAlpha = new ModifierAlpha(
        ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, 100, 500);
    mText1.addModifier(tmpModAlpha);
    
    /* Text 2 */
    mText2.setAlpha(255);
    tmpModAlpha = new ModifierAlpha(
        ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, 200, 500);
    mText2.addModifier(tmpModAlpha);
    
    /* Side menu */
    Vector3d         tmpPosStart;
    Vector3d         tmpPosEnd;
    ModifierPosition tmpModSidePos;
    
    /* Share button */
    tmpDelay = 100;
    // Side buttons exit to the right at delays 100, 200 and 300 with no alpha change; the
    // controller below exits to the left at delay 100.
    tmpNode     = mMenuShare;
    tmpPosStart = new Vector3d(tmpNode.getCoordsX(),  tmpNode.getCoordsY(),   0);
    tmpPosEnd   = new Vector3d(Renderer.getWidth(),   tmpNode.getCoordsY(),   0);

    tmpModSidePos = new ModifierPosition(
        ModifierInterpolator.AnimationType.QUADRATICOUT, 
                             tmpPosStart, 
                             tmpPosEnd,
                             tmpDelay,
                             500);
    tmpNode.addModifier(tmpModSidePos);
    
    if (mMenuLeaderboards != null)
    {
      tmpDelay += 100;
      tmpNode     = mMenuLeaderboards;
      tmpPosStart = new Vector3d(tmpNode.getCoordsX(),  tmpNode.getCoordsY(),   0);
      tmpPosEnd   = new Vector3d(Renderer.getWidth(),   tmpNode.getCoordsY(),   0);

      tmpModSidePos = new ModifierPosition(
          ModifierInterpolator.AnimationType.QUADRATICOUT, 
                               tmpPosStart, 
                               tmpPosEnd,
                               tmpDelay,
                               500);
      tmpNode.addModifier(tmpModSidePos);
    }
    
    if (mMenuAchievements != null)
    {
      tmpDelay += 100;
      tmpNode     = mMenuAchievements;
      tmpPosStart = new Vector3d(tmpNode.getCoordsX(),  tmpNode.getCoordsY(),   0);
      tmpPosEnd   = new Vector3d(Renderer.getWidth(),   tmpNode.getCoordsY(),   0);

      tmpModSidePos = new ModifierPosition(
          ModifierInterpolator.AnimationType.QUADRATICOUT, 
                               tmpPosStart, 
                               tmpPosEnd,
                               tmpDelay,
                               500);
      tmpNode.addModifier(tmpModSidePos);
    }
    
    /* Controller */
    if (mGpsController != null)
    {
      tmpNode     = mGpsController;
      tmpPosStart = new Vector3d(tmpNode.getCoordsX(),  tmpNode.getCoordsY(),   0);
      tmpPosEnd   = new Vector3d(0 - tmpNode.getWidth(),   tmpNode.getCoordsY(),   0);

      tmpModSidePos = new ModifierPosition(
          ModifierInterpolator.AnimationType.QUADRATICOUT, 
                               tmpPosStart, 
                               tmpPosEnd,
                               100,
                               500);
      tmpNode.addModifier(tmpModSidePos);
    }
  }  
  
  /**
   * Runs when the last main item finishes flying out: asks GameManager for a new board, pops this
   * state and sends message 205.
   */
  private class onMenuNewPlayListener implements ModifierListener       
  {
    @Override
    public void onFinish()
    {
      Debug.inf(TAG, "Going to play new board");
      
      GameManager.getInstance().newBoard();
      
      /* Quit this state */
      if (Core.popState() != 0)
      {
        // A failed pop is only logged; message 205 is still sent.
        Debug.err(getClass().getName(), "Problem with poping the state!");
      }

      
      Core.sendMessage(205, null);
    }
  }
  
  /**
   * Same sequence as the new-board listener, but restarts the level instead of creating a board.
   */
  private class onMenuTryAgainListener implements ModifierListener       
  {
    @Override
    public void onFinish()
    {
      Debug.inf(TAG, "Going to reset level");
      
      GameManager.getInstance().restartLevel();
      
      /* Quit this state */
      if (Core.popState() != 0)
      {
        Debug.err(getClass().getName(), "Problem with poping the state!");
      }

      
      Core.sendMessage(205, null);
    }
  }

  /**
   * Replaces this state with a new main-menu state instead of popping it, then sends message 206
   * even if the change reported an error.
   */
  private class onMenuMainMenuListener implements ModifierListener       
  {
    @Override
    public void onFinish()
    {
      if (Core.changeState(new StateMainMenu(true)) != 0)
      {
        Debug.err(getClass().getName(), "Problem with changing the state!");
      }

      Core.sendMessage(206, null);
    }    
  }
  
  /**
   * Uses the bitmap scale, not the text scale; 10 at bitmap scale 1.5 gives 15.0.
   */
  private float getScaled(int aValue)
  {
    return (aValue * Core.getBitmapScale());
  }
  
}
