/*
 * Shows the end-of-game screen reached after the last level: a dimming rectangle, two centred text
 * lines, an animated title and a menu with Share and Main Menu. onInit builds the menu before the
 * text, because the text's height is taken from the title after the menu set-up recalculates it.
 * It then starts an in-animation that needs both. Each frame updates, then renders, the title,
 * menu and texts. Leaving runs an out-animation whose last item movement carries a listener that
 * switches to the main menu.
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
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.misc.AnimatedTitle;
import com.norletra.magicjewels.misc.MenuHandlerFx;
import com.norletra.magicjewels.misc.ShareManager;

import java.util.Enumeration;

public class StateLevelsDone extends GameState {

    /**
     * Full-screen black rectangle at alpha 150 of 255. onRender draws it first, so the texts, menu
     * and title lie on top of it.
     */
    private Rectangle mRect;
    
    /**
     * Selects which listener initMenuOutAnimation attaches when the items leave; the main-menu
     * exit is its only value.
     */
    private enum MenuAction {
        ACTION_MAIN_MENU
    };

    private Menu mMenu;
    
    private Text mText1,mText2;
    
    /**
     * Font size and line gap of the two text lines, scaled by Core.getScale(). With a scale of 1.5
     * they are 30 and 7, because the int cast truncates 7.5.
     */
    private int mHelpTextSize,mHelpTextSpace;
    
    /**
     * Owns the title node; the menu only holds it for layout, while this object updates, renders
     * and animates it.
     */
    private AnimatedTitle mTitle;

    
    @Override
    public int onInit() {
        super.onInit();
        
        mTitle = new AnimatedTitle();
        
        mHelpTextSize = (int)(Core.getScale() * 20.0f);
        mHelpTextSpace = (int)(Core.getScale() * 5.0f);
        
        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(Color.BLACK);
        mRect.setAlpha(150);
        
        Core.showAd();
        
        // Order matters: prepareText reads the title position after prepareMenu has called
        // mTitle.recalculate, and initMenuInAnimation sets the alpha of both text nodes, so it
        // must follow prepareText.
        prepareMenu();
        prepareText();
        
        initMenuInAnimation();
        
        return 0;
    }
    
    @Override
    public int onTerm() {
        super.onTerm();
        
        Debug.inf(this.getClass().getName(), "onTerm()");
        
        return 0;
    }
    
    @Override
    public int onPause() {
        super.onPause();
        
        Debug.inf(this.getClass().getName(), "onPause()");
        
        return 0;
    }
    
    @Override
    public int onResume() {
        super.onResume();
        return 0;
    }
    
    
    @Override
    public int onUpdate() {
        
        mTitle.update();
        
        mMenu.update();
        mText1.update();
        mText2.update();
        
        return 0;
    }
    
    @Override
    public int onRender() {
        
        mRect.render();
        
        drawInfo();
        
        mMenu.render();
        
        mTitle.render();
        
        return 0;
    }
    
    @Override
    public boolean onTouchEvent(InputEvent event) {
        
        // While any menu modifier still runs, the touch is consumed and not passed on, so no item
        // can be pressed mid-slide and start a second out-animation.
        if(mMenu.areModifiersActive()){
            return true;
        }
        
        return mMenu.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(InputEvent event) {
        
        // BACK behaves like the main-menu item and plays the out-animation before the state
        // changes. While items slide it is swallowed, as touches are, so one more press adds no
        // second out-animation and listener.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(mMenu.areModifiersActive()){
                return true;
            }
            onMenuMainMenu();
            return true;
        }

        return false;
    }
    
    @Override
    public boolean onKeyUp(InputEvent event) {
        
        // The release of BACK is swallowed as well, since the action was already taken on the
        // press.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
            return true;
        }
        
        Debug.inf(this.getClass().getName(), "onKeyUp");
        
        return false;
    }

    private void prepareMenu(){
        mMenu = new Menu();
        
        MenuHandlerFx menuHandlerFx;
        Sprite sprite,hover_sprite;
        MenuItem menuItem;

        
        // Share
        //---------------------------------------------------
        menuHandlerFx = new MenuHandlerFx(){
            @Override
            public void onUp() {
                super.onUp();
                StateLevelsDone.this.onMenuShare();
            };

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };
        sprite = new Sprite(R.drawable.menu_share_icon,0,0);
        hover_sprite = new Sprite(R.drawable.menu_share_icon_hover,0,0);
        // Image item with a normal and a hover sprite; both sprites are created at 0,0.
        menuItem = GameConfig.getInstance().getMenuImageItem(Core.getString(R.string.menu_share),sprite,hover_sprite, menuHandlerFx);
        mMenu.addItem(menuItem);
        
        // Main Menu
        //---------------------------------------------------
        menuHandlerFx = new MenuHandlerFx(){
            @Override
            public void onUp() {
                // super.onUp runs before the state's action, and onDown and onMove stay empty, so
                // only a release acts.
                super.onUp();
                StateLevelsDone.this.onMenuMainMenu();
            };

            @Override
            public void onDown() {
            }

            @Override
            public void onMove() {
            }
        };
        menuItem = GameConfig.getInstance().getMenuItem(Core.getString(R.string.menu_main_menu), menuHandlerFx);
        mMenu.addItem(menuItem);
        
        //---------------------------------------------------

        mMenu.setPositionType(Menu.POSITION_CENTER_CENTER);
        mMenu.setVerticalItemsOffset(GameConfig.DEF_MENU_BTN_SPACE);
        // Moves the centred menu 25 scaled pixels up.
        mMenu.setOffset(0,-25.0f*Core.getScale());
        
        // The menu gets the title for layout only: setRenderTitle(false) stops it drawing the
        // title, which onRender draws through mTitle instead.
        mMenu.setTitle(mTitle.getTitle());
        mMenu.setTitleOffset(0, 130.0f*Core.getScale());
        mMenu.setRenderTitle(false);
        
        // Called after the menu holds the title and its offset, so the title is recalculated
        // against that layout.
        mTitle.recalculate();
    }
    
    
    private void onMenuShare(){
        // A new ShareManager is built on each press.
        ShareManager sm = new ShareManager(Core.getContext());
        sm.shareGameFinished();
    }
    
    private void onMenuMainMenu(){
        // Only starts the animation; the state change waits for onMenuMainMenuListener when the
        // animation ends.
        initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
    }
    
    private class onMenuMainMenuListener implements ModifierListener{
        @Override
        public void onFinish() {
            // Replaces this state with the main menu. A non-zero result is only logged and the
            // screen stays as it is.
            if(Core.changeState(new StateMainMenu(true)) != 0){
                Debug.err(getClass().getName(), "Problem with changing the state!");

            }
        }
    }
    
    
    /**
     * Each menu node is parked at x = -width with alpha 0, then given position and alpha modifiers
     * back to its laid-out x and full alpha. The fourth argument starts at 100 and rises by 100
     * per node, so two items get 100 and 200. After the loop it is 300, which the first text line
     * uses, and the second line gets 550.
     */
    private void initMenuInAnimation(){
        
        SceneNode node;
        Enumeration<SceneNode> enumertor = mMenu.getNodes().elements();
        
        long duration = 100;
        Vector3d vFrom,vTo;
        
        while(enumertor.hasMoreElements()){
            node = enumertor.nextElement();
            
            if(node != null){
                
                // position
                //--------------------------------
                vFrom = new Vector3d(-node.getWidth(),node.getCoordsY(),0);
                // The target is the position the menu gave the node, read before setCoordsX
                // overwrites x just below.
                vTo = new Vector3d(node.getCoordsX(),node.getCoordsY(),0);
                node.setCoordsX(-node.getWidth());
                
                ModifierPosition modifier = new ModifierPosition(AnimationType.QUADRATICOUT,vFrom,vTo,duration,500);
                node.addModifier(modifier);
                
                // alpha
                //--------------------------------
                node.setAlpha(0);
                ModifierAlpha modifierAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT,0,255,duration,500);
                node.addModifier(modifierAlpha);
            
            }
            duration += 100;
        }
        
        // Animate title
        //----------------------------------
        mTitle.initAnimationIn();
        
        // Animate text
        //----------------------------------
        mText1.setAlpha(0);
        mText1.addModifier(new ModifierAlpha(AnimationType.LINEAR, 0, 255, duration, 500));
        
        mText2.setAlpha(0);
        mText2.addModifier(new ModifierAlpha(AnimationType.LINEAR, 0, 255, duration + 250, 500));
    }
    
    /**
     * Mirrors the in-animation. The texts fade first with values 100 and 350. Then each node moves
     * to x = screen width and fades, with 600 and 700 for two items.
     */
    private void initMenuOutAnimation(MenuAction action){
        
        SceneNode node;
        Enumeration<SceneNode> enumertor = mMenu.getNodes().elements();
        
        long duration = 600;
                
        Vector3d vFrom,vTo;
        
        // After the loop this holds the position modifier of the last node, which has the highest
        // value. The listener attached in the switch therefore fires on that one.
        ModifierPosition modifier = null;
        
        // Animate text
        //----------------------------------
        mText1.setAlpha(255);
        mText1.addModifier(new ModifierAlpha(AnimationType.LINEAR, 255, 0, duration-500, 500));
        
        mText2.setAlpha(255);
        mText2.addModifier(new ModifierAlpha(AnimationType.LINEAR, 255, 0, duration-250, 500));
        
        while(enumertor.hasMoreElements()){
            
            node = enumertor.nextElement();
            
            if(node != null){
                // position
                //--------------------------------
                vFrom = new Vector3d(node.getCoordsX(),node.getCoordsY(),0);
                vTo = new Vector3d(Renderer.getWidth(),node.getCoordsY(),0);
                
                modifier = new ModifierPosition(AnimationType.QUADRATICIN,vFrom,vTo,duration,500);
                node.addModifier(modifier);
                
                // alpha
                //--------------------------------
                node.setAlpha(255);
                ModifierAlpha modifierAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT,255,0,duration,500);
                node.addModifier(modifierAlpha);
               
            }
            
            
            duration += 100;
        }
        
        switch(action){


            case ACTION_MAIN_MENU:
                modifier.addListener(new onMenuMainMenuListener());
                break;
                
        }    

        // Animate title
        //----------------------------------
        mTitle.initAnimationOut();
    }
    
    private void prepareText(){
        
        // The first line starts 45 scaled pixels below the bottom edge of the title.
        int currY = (int)mTitle.getTitle().getCoordsY() + mTitle.getTitle().getHeight() + (int)(45.0f * Core.getScale());
        int currX;
        
        mText1 = new Text(Core.getString(R.string.levels_done_title_1), 0, currY, mHelpTextSize + (int)(10.0f * Core.getScale()),Color.WHITE);
        // Centres the line horizontally: on a 480-pixel-wide screen a 300-pixel-wide text gets x =
        // 90.
        currX = (Renderer.getWidth() - mText1.getWidth()) / 2;
        mText1.setCoordsXY(currX, currY);
        
        currY += mHelpTextSize;
        
        mText2 = new Text(Core.getString(R.string.levels_done_title_2),currX,currY,mHelpTextSize,Color.WHITE);
        currX = (Renderer.getWidth() - mText2.getWidth()) / 2;
        // The second line ends up two text sizes plus one gap below the first; at scale 1 that is
        // 20 + 20 + 5 = 45 pixels. Its x is then re-centred on its own width.
        currY += mHelpTextSize + mHelpTextSpace;
        
        mText2.setCoordsXY(currX, currY);
    }
    
    /**
     * Both lines are drawn after the rectangle and before the menu and title.
     */
    private void drawInfo(){
        mText1.render();
        mText2.render();
    }
    
}
