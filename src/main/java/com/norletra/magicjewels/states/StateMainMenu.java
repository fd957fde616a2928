package com.norletra.magicjewels.states;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.SoundManager;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.boards.BoardSkin;
import com.norletra.magicjewels.boards.BoardStorage;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameHelper;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.misc.AnimatedTitle;
import com.norletra.magicjewels.misc.JewelsAnimation;
import com.norletra.magicjewels.misc.MenuHandlerFx;
import com.norletra.magicjewels.misc.Resources;
import com.norletra.magicjewels.misc.ShareManager;
import com.norletra.magicjewels.misc.Theme;
import com.norletra.magicjewels.particles.CustomSceneParticleSystem;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Main game menu.
 */
public class StateMainMenu extends GameState implements GameHelper.GameHelperListener {
    private static final String TAG = "StateMainMenu";
    /** Whether to execute the background music. */
    private boolean mPlayMusicOnInit;
    /** Pointer to the title. */
    private AnimatedTitle mTitle; 
    /** Information that we are going to leave the main menu. */
    private boolean mIsSettings;
    /** Main menu. */
    private Menu mMenu;
    /** Main menu items. */
    private MenuItem mMenuSignIn, mMenuSignOut;
    
    /** Side menu */
    private Menu mMenuSide;
    /** Side menu items */
    private MenuItem mMenuMusicOn, mMenuMusicOff;
    private MenuItem mMenuSoundOn, mMenuSoundOff;
    private MenuItem mMenuBackground, mMenuShare;
    private MenuItem mMenuLeaderboards = null;
    private MenuItem mMenuAchievements = null;
    
    
    /** Pointer to the background rectangle. */
    private Rectangle mRect;
    
    /** Controller indicating connection with Google Play Games Services. */
    private Sprite mGpsController = null;
    
    /** Particles. */
    private SceneParticleSystemManager mParticleSystemManager;
    private SceneParticleSystem mSystem;
    
    /** Actions called by the menu. */
    private enum MenuAction {
        /** Player chose starting a new game from the menu. */
        ACTION_NEW_GAME,
        /** Player chose the Settings from the menu. */
        ACTION_SETTINGS,
        /** Player chose the Exit from the menu. */
        ACTION_EXIT
    }
    
    /** Where menu items should be placed after animation-in. */
    private Vector<Vector3d> mMenuItemsPos = new Vector<>();
    
    /**
     * Executed when menu animation-in is finished.
     */
    private class onMenuAnimationInListener implements ModifierListener {

        @Override
        public void onFinish() {
            // notify the core that the menu is ready
            Core.sendMessage(105, null);
            
            // Sign-in state may have changed while the menu was animating, so the item is
            // refreshed once the animation ends and only then does this state listen for sign-in
            // results. Without a game helper prepareMenu added no sign-in item to refresh.
            if (GameConfig.getInstance().isGpsAvailable()
                    && GameManager.getInstance().getGameHelper() != null) {
                // update sign in / sign out menu's item
                updateSignInOutMenu();
                
                GameHelper gh = GameManager.getInstance().getGameHelper();
                gh.addListener(StateMainMenu.this);
            }
        }
    }
    
    /**
     * Executed when menu animation-out on new game press is finished.
     */
    private class onMenuStartListener implements ModifierListener {

        @Override
        public void onFinish() {
            // nothing to do
        }
    }
    
    /**
     * Executed when menu animation-out on settings press is finished.
     */
    private class onMenuSettingsListener implements ModifierListener {

        @Override
        public void onFinish() {
            // set the flag
            mIsSettings = true;
            // mIsSettings is set before the push so that the onPause triggered by pushing hides
            // the menu and stops update and render here.
            if (pushState(new StateSettings()) != 0) {
                Debug.err(TAG, "Problem with pushing the state!");
            }
        }
    }
    
    /**
     * Executed when menu animation-out on exit press is finished.
     */
    private class onMenuExitListener implements ModifierListener {

        @Override
        public void onFinish() {
            Debug.inf(TAG, "Exiting!");
            Core.quit();
        }
    }
    
    /**
     * Initializes the state.
     * 
     * @param playMusic whether to execute the background music.
     */
    public StateMainMenu(boolean playMusic) {
        mPlayMusicOnInit = playMusic;
    }
    
    @Override
    public int onInit() {
        super.onInit();
        // initialize game manager
        GameManager.getInstance();
         
        // load settings
        GameConfig.getInstance().load();
        
        // initialize SoundManager
        SoundManager.setEnabledSound(
                GameConfig.getInstance().isSoundEnabled());
        SoundManager.setEnabledMusic(
                GameConfig.getInstance().isMusicEnabled());
        
        // show ADs
        Core.showAd();
        
        // restore board skin
        BoardSkin.getInstance().restore();
        BoardSkin.getInstance().scale(40, 40);
        
        // update theme
        Theme.setActiveBkg(GameConfig.getInstance().getBkgType());
        
        if (mPlayMusicOnInit) {
            // play the menu background music
            Resources.playMusic(1, true);
        }
        
        // create the title
        mTitle = new AnimatedTitle();
        
        // initialize the jewels animation
        if (!JewelsAnimation.getInstance().isInitialized()) {
            // The jewel size scales with the screen, capped at 25; for example a scale of 1.5
            // gives 30, which is clamped to 25.
            int size = (int)(Core.getScale() * 20.0f);
            if (size > 25) {
                size = 25;
            }
            JewelsAnimation.getInstance().init(
                    size, 
                    Renderer.getWidth(), 
                    Renderer.getHeight());
            JewelsAnimation.getInstance().generate();
            JewelsAnimation.getInstance().update();
        }
        
        // create the background rectangle
        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(Color.BLACK);
        mRect.setAlpha( GameConfig.getTrueBright(
                GameConfig.getInstance().getBkgBright()));
        
        // create main menu
        prepareMenus();
        
        // init menu positions
        initMenuPositions();
        
        // disable the in-game options menu
        GameManager.getInstance().disableOptionsMenu();
        
        // we are not going to leave the menu
        mIsSettings = false;
        
        // initalize the controller
        if (GameConfig.getInstance().isGpsAvailable()) {
            mGpsController = new Sprite( 
                    getScaled(10),
                    getScaled(10));
            mGpsController.load(R.drawable.gps_controller);
        }
        
        // restart timer (it will count the delta between the frames)
        Core.getTimer().restart();
        
        // initialize menu animation
        initMenuInAnimation();
        
        mParticleSystemManager = new SceneParticleSystemManager();
        
        return 0;
    }
    
    @Override
    public int onTerm() {
        super.onTerm();
        
        // remove listener from GPS
        if (GameConfig.getInstance().isGpsAvailable()
                && GameManager.getInstance().getGameHelper() != null) {
            GameHelper gh = GameManager.getInstance().getGameHelper();
            gh.removeListener(this);
        }
        
        Debug.inf(TAG, "onTerm()");
        
        // clean particles
        mParticleSystemManager.clean();
                
        // terminated
        return 0;
    }
    
    @Override
    public int onPause() {
        super.onPause();
        
        Debug.inf(TAG, "onPause()");
        
        // Only the settings path hides the menu; other pauses keep it visible as it was.
        if (mIsSettings) {
            // we are leaving the menu
            mMenu.hide();
        }
        
        // everything went fine
        return 0;
    }
    
    @Override
    public int onResume() {
        super.onResume();
                 
        Debug.inf(TAG, "onResume()");
        
        // show ADs
        Core.showAd();
        
        // update the background rectangle
        mRect.setAlpha(GameConfig.getTrueBright(
                GameConfig.getInstance().getBkgBright()));
        
        // On return from settings both menus are rebuilt and animated in again; mMenuItemsPos is
        // reused, so the main menu must keep the same item count and order it had when the
        // positions were captured.
        if (mIsSettings) {
            // we are returning to the menu from the settings
            mMenu.show();
            
            // clear flag
            mIsSettings = false;
            
            // activate menu
            prepareMenus();
                       
            // initialize menu animation
            initMenuInAnimation();
        }
        
        // everything went fine
        return 0;
    }
    
    @Override
    public int onUpdate() {
        
        if (!mIsSettings) {
            JewelsAnimation.getInstance().update();
            mMenu.update();
            mMenuSide.update();
            mTitle.update();
            mParticleSystemManager.update();
            
            if (mGpsController != null) {
                mGpsController.update();
            }
            
        }
        
        // everything went fine
        return 0;
    }
    
    @Override
    public int onRender() {

        if (!mIsSettings) {
            Theme.render();
            mRect.render();
            JewelsAnimation.getInstance().render();
            mParticleSystemManager.render();
            mTitle.render();        
            mMenu.render();
            mMenuSide.render();
            
            if (mGpsController != null) {
                mGpsController.render();
            }
        }
                
        // everything went fine
        return 0;
    }
    
    @Override
    public boolean onTouchEvent(InputEvent event) {
        // While any menu item is still animating, every touch is consumed, so items cannot be
        // pressed mid-flight.
        if (mMenu.areModifiersActive()) {
            // animation is now in progress, block the event
            return true;
        }
        //check menuSide
        if (mMenuSide.onTouchEvent(event)) return true;
        if (mMenu.onTouchEvent(event)) {
            // event was handled, and we can do nothing or just return that
            // the event was handled
            return true;
        }
        
        // check the particles
        if (mSystem == null) {
            mSystem = new CustomSceneParticleSystem(event.getX(), event.getY(), CustomSceneParticleSystem.ParticleType.PARTICLE_TOUCH);
            mSystem.setParticlesCount(50);
            mSystem.enableAddingParticles();
            mParticleSystemManager.addSystem(mSystem);
        } else {
            mSystem.setLocation(event.getX(), event.getY());
        }
        // Touch up stops emitting, while touch down or move restarts it; any other action only
        // moves the emitter.
        if (event.getAction() == InputEvent.ACTION_TOUCH_UP) {
            mSystem.disableEmmiting();
        } else if (event.getAction() == InputEvent.ACTION_TOUCH_DOWN || event.getAction() == InputEvent.ACTION_TOUCH_MOVE) {
            mSystem.enableEmmiting();
        }
        
        return false;
    }
    
    @Override
    public boolean onKeyDown(InputEvent event) {
        // back key is handled by a core message
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Core.sendMessage(128, null);
            return true;
        } else {
            // we should not block this, but no action will be taken
            return false;
        }
    }
    
    @Override
    public boolean onKeyUp(InputEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Debug.inf(TAG, "Blocking the BACK key!");
            return true;
        } else {
            Debug.inf(TAG, "onKeyUp");
            // we should not block this, but no action will be taken
            return false;
        }
    }
    
    /**
     * Creates main menu.
     */
    private void prepareMenus() {
    	//Main menu
    	prepareMenu();
    	
    	//side menu
    	prepareSideMenu();
    }
    
    private void prepareMenu() {

        mMenu = new Menu();
        MenuHandlerFx menuStartFx = new MenuHandlerFx() {         
            @Override
            public void onUp() {
                super.onUp();
                onMenuNewGame(); 
            }
            
            @Override
            public void onDown() {}
            @Override
            public void onMove() {}
        };
        mMenu.addItem(GameConfig.getInstance().getMenuItemBig(
                Core.getString(R.string.menu_start), 
                menuStartFx));
        
        // (conditionally) Sign in / Sign out button
        if (GameConfig.getInstance().isGpsAvailable()) {
            MenuHandlerFx menuSignInOutFx = new MenuHandlerFx() {
                @Override
                public void onUp() {
                    super.onUp();
                    onMenuSignInOut();
                }
                
                @Override
                public void onDown() {}
                @Override
                public void onMove() {}
            };
            Sprite nsprite = new Sprite(R.drawable.menu_signin_icon, 0.0f, 0.0f);
            Sprite hsprite = new Sprite(R.drawable.menu_signin_icon_hover, 0.0f, 0.0f);
            mMenuSignIn = GameConfig.getInstance().getMenuImageItem(
                    Core.getString(R.string.menu_signin), 
                    nsprite,
                    hsprite,
                    menuSignInOutFx);
            nsprite = new Sprite(R.drawable.menu_signin_icon, 0.0f, 0.0f);
            hsprite = new Sprite(R.drawable.menu_signin_icon_hover, 0.0f, 0.0f);
            mMenuSignOut = GameConfig.getInstance().getMenuImageItem(
                    Core.getString(R.string.menu_signout), 
                    nsprite,
                    hsprite,
                    menuSignInOutFx);

            // Without a game helper neither sign button is added, so the menu has one item fewer
            // and index 1 becomes Settings.
            if (GameManager.getInstance().getGameHelper() != null) {
                // add proper button to the menu
                if (GameManager.getInstance().getGameHelper().isSignedIn()) {
                    // we are signed in so leave Sign out, as they might
                    // want to sign out
                    mMenu.addItem(mMenuSignOut);
                } else {
                    // we are signed out, so leave Sign in, as they might
                    // want to sign in
                    mMenu.addItem(mMenuSignIn);
                }
            } 
            // if we do not have game helper then sign in/sign out button won't 
            // be rendered.
            
        }
                
        // Settings button
        MenuHandlerFx menuSettingsFx = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuSettings(); 
            }
            
            @Override
            public void onDown() {}
            @Override
            public void onMove() {}
        };
        mMenu.addItem(GameConfig.getInstance().getMenuItem(
                Core.getString(R.string.menu_settings), 
                menuSettingsFx));
        
        // Homepage button
        MenuHandlerFx menuHomepageFx = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuHomepage();
            }
            
            @Override
            public void onDown() {}
            @Override
            public void onMove() {}
        };
        mMenu.addItem(GameConfig.getInstance().getMenuItem(
                Core.getString(R.string.menu_homepage), 
                menuHomepageFx));
        
        // Help button
        MenuHandlerFx menuHelpFx = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuHelp(); 
            }
            
            @Override
            public void onDown() {}
            @Override
            public void onMove() {}
        };
        mMenu.addItem(GameConfig.getInstance().getMenuItem(
                Core.getString(R.string.menu_help), 
                menuHelpFx));
        
        // Exit button
        MenuHandlerFx menuExitFx = new MenuHandlerFx() {
            @Override
            public void onUp() {
                super.onUp();
                onMenuExit();
            }
            
            @Override
            public void onDown() {}
            @Override
            public void onMove() {}
        };
        mMenu.addItem(GameConfig.getInstance().getMenuItem(
                Core.getString(R.string.menu_exit), 
                menuExitFx));
        
        // set position etc
        mMenu.setPositionType(Menu.POSITION_CENTER_CENTER);
        
        // space beetween the items
        mMenu.setVerticalItemsOffset(GameConfig.DEF_MENU_BTN_SPACE);
        
        // relatively to current position, move it up (to make a room for the 
        // title text)
        mMenu.setOffset(0.0f, Core.getScale() * -20.0f);
        
        // set the animated title
        mMenu.setTitle(mTitle.getTitle());
        
        // we want the menu title to be beneath the animated title
        mMenu.setTitleOffset(0.0f, Core.getScale() * 30.0f);
        // The menu's own title is kept only for layout; the animated title draws instead, and
        // recalculate needs the menu fully set up first.
        mMenu.setRenderTitle(false);

        // now we can perform the title's position recalculation without
        // errors (as the menu is already set: visible, no title etc)
        mTitle.recalculate();
    }
    
    private void prepareSideMenu() {
    	mMenuSide = new Menu();
    	mMenuSide.setPositionType(Menu.POSITION_CUSTOM);
    	MenuHandlerFx menuMusicFx = new MenuHandlerFx() {         
            @Override public void onUp() {super.onUp();onMenuMusic();}
            @Override public void onDown() {}
            @Override public void onMove() {}
    	};
    	
    	float x = getScaled(10);
    	float y;
    	
    	Sprite ns = new Sprite(R.drawable.menu_music_on, 0, 0);
    	Sprite hs = new Sprite(R.drawable.menu_music_on_hover, 0, 0);
    	// The sprites are right-aligned with a scaled 10 margin; x holds that same margin for the
    	// rest of the buttons.
    	ns.setCoordsXY(Renderer.getWidth() - ns.getWidth() - getScaled(10), 0);
    	hs.setCoordsXY(Renderer.getWidth() - hs.getWidth() - getScaled(10), 0);
    	mMenuMusicOn = new MenuItem(ns, hs, hs, menuMusicFx);  // music enable button
    	ns = new Sprite(R.drawable.menu_music_off, 0, 0);
    	hs = new Sprite(R.drawable.menu_music_off_hover, 0, 0);
    	ns.setCoordsXY(Renderer.getWidth() - ns.getWidth() - x, 0);
    	hs.setCoordsXY(Renderer.getWidth() - hs.getWidth() - x, 0);
    	mMenuMusicOff = new MenuItem(ns, hs, hs, menuMusicFx); // music disable button
    	
    	MenuHandlerFx menuSoundFx = new MenuHandlerFx() {         
            @Override public void onUp() {super.onUp();onMenuSound();}
            @Override public void onDown() {}
            @Override public void onMove() {}
    	};
		// Each button sits below the one before it, separated by one margin, so the stack grows
		// downward from the top.
		y = ns.getCoordsY() + ns.getHeight() + x;
    	ns = new Sprite(R.drawable.menu_sound_on, 0, 0);
    	hs = new Sprite(R.drawable.menu_sound_on_hover, 0, 0);
    	ns.setCoordsXY(Renderer.getWidth() - ns.getWidth() - x, y);
    	hs.setCoordsXY(Renderer.getWidth() - hs.getWidth() - x, y);
    	mMenuSoundOn = new MenuItem(ns, hs, hs, menuSoundFx); // sound enable button
    	ns = new Sprite(R.drawable.menu_sound_off, 0, 0);
    	hs = new Sprite(R.drawable.menu_sound_off_hover, 0, 0);
    	ns.setCoordsXY(Renderer.getWidth() - ns.getWidth() - x, y);
    	hs.setCoordsXY(Renderer.getWidth() - hs.getWidth() - x, y);
    	mMenuSoundOff = new MenuItem(ns, hs, hs, menuSoundFx); // sound disable button
    	
    	
    	MenuHandlerFx menuBackgroundFx = new MenuHandlerFx() {         
            @Override public void onUp() {super.onUp(); onMenuBackground();}
            @Override public void onDown() {}
            @Override public void onMove() {}
    	};
		y = ns.getCoordsY() + ns.getHeight() + x;
    	ns = new Sprite(R.drawable.menu_background, 0, 0);
    	hs = new Sprite(R.drawable.menu_background_hover, 0, 0);
    	ns.setCoordsXY(Renderer.getWidth() - ns.getWidth() - x, y);
    	hs.setCoordsXY(Renderer.getWidth() - hs.getWidth() - x, y);
    	mMenuBackground = new MenuItem(ns, hs, hs, menuBackgroundFx); // background
    	
    	MenuHandlerFx menuShareFx = new MenuHandlerFx() {         
            @Override public void onUp() {super.onUp(); onMenuShare();}
            @Override public void onDown() {}
            @Override public void onMove() {}
    	};
		y = ns.getCoordsY() + ns.getHeight() + x;
    	ns = new Sprite(R.drawable.menu_share, 0, 0);
    	hs = new Sprite(R.drawable.menu_share_hover, 0, 0);
    	ns.setCoordsXY(Renderer.getWidth() - ns.getWidth() - x, y);
    	hs.setCoordsXY(Renderer.getWidth() - hs.getWidth() - x, y);
    	mMenuShare = new MenuItem(ns, hs, hs, menuShareFx); // share
    	
    	if (GameConfig.getInstance().isGpsAvailable()) {
        	MenuHandlerFx menuLeaderboardsFx = new MenuHandlerFx() {         
                @Override public void onUp() {super.onUp(); onMenuLeaderboards();}
                @Override public void onDown() {}
                @Override public void onMove() {}
        	};
    		y = ns.getCoordsY() + ns.getHeight() + x;    		
        	ns = new Sprite(R.drawable.menu_leaderboards, 0, 0);
        	hs = new Sprite(R.drawable.menu_leaderboards_hover, 0, 0);
        	ns.setCoordsXY(Renderer.getWidth() - ns.getWidth() - x, y);
        	hs.setCoordsXY(Renderer.getWidth() - hs.getWidth() - x, y);
        	mMenuLeaderboards = new MenuItem(ns, hs, hs, menuLeaderboardsFx);
        	
        	MenuHandlerFx menuAchievementsFx = new MenuHandlerFx() {         
                @Override public void onUp() {super.onUp(); onMenuAchievements();}
                @Override public void onDown() {}
                @Override public void onMove() {}
        	};
    		y = ns.getCoordsY() + ns.getHeight() + x;    		
        	ns = new Sprite(R.drawable.menu_achievements, 0, 0);
        	hs = new Sprite(R.drawable.menu_achievements_hover, 0, 0);
        	ns.setCoordsXY(Renderer.getWidth() - ns.getWidth() - x, y);
        	hs.setCoordsXY(Renderer.getWidth() - hs.getWidth() - x, y);
        	mMenuAchievements = new MenuItem(ns, hs, hs, menuAchievementsFx);
    	}
    	
    	/* add items to menu*/
    	MenuItem musicItem = (GameConfig.getInstance().isMusicEnabled()) ? mMenuMusicOn : mMenuMusicOff;
    	mMenuSide.addItem(musicItem);
    	MenuItem soundItem = (GameConfig.getInstance().isSoundEnabled()) ? mMenuSoundOn : mMenuSoundOff;
    	mMenuSide.addItem(soundItem);
    	mMenuSide.addItem(mMenuBackground);
    	mMenuSide.addItem(mMenuShare);
    	if (mMenuLeaderboards != null)
    		mMenuSide.addItem(mMenuLeaderboards);
    	if (mMenuAchievements != null)
    		mMenuSide.addItem(mMenuAchievements);
    }

    /**
     * Creates animations for menu items.
     */
    private void initMenuInAnimation() {
        
        // create animation for all the menu items
        Enumeration<SceneNode> e = mMenu.getNodes().elements();
        SceneNode node;
        int i = 0;
        long timeOffset = 100L;
        ModifierInterpolator.AnimationType animInterpolator = ModifierInterpolator.AnimationType.QUADRATICOUT;
        ModifierPosition modifier = null;
        ModifierAlpha modifierAlpha;
        while (e.hasMoreElements()) {
            node = e.nextElement();
            
            if (node != null) {
                // position modifier
                Vector3d targetPosition = mMenuItemsPos.get(i);
                Vector3d from = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                Vector3d to = new Vector3d(targetPosition.x,
                        targetPosition.y, 0);
                
                modifier = new ModifierPosition(
                        animInterpolator, from, to,
                        timeOffset, 500L);
                node.addModifier(modifier);
                
                // alpha modifier
                node.setAlpha(0);
                modifierAlpha = new ModifierAlpha( 
                        animInterpolator, 0, 255, timeOffset, 
                        500L);
                node.addModifier(modifierAlpha);
            }
            // Each item starts 100 ms after the one before, giving a staggered entrance: 100, 200,
            // 300 and so on.
            timeOffset += 100L;
            i++;
        }
        
        // register listener
        modifier.addListener(new onMenuAnimationInListener());
        
        // create animation for the title
        mTitle.initAnimationIn();
        
        ModifierPosition modifierPos;
        // The side buttons start 50 ms after the last main item and then 50 ms apart, so they
        // arrive after the main menu.
        timeOffset += 50L;
        
        //animation for MusicOn/Off
        float x = Renderer.getWidth();
        SceneNode sideNode;
        if (GameConfig.getInstance().isMusicEnabled())
        	sideNode = mMenuMusicOn;
        else
        	sideNode = mMenuMusicOff;
        Vector3d start = new Vector3d(x, sideNode.getCoordsY(), 0);
        Vector3d end = new Vector3d(sideNode.getCoordsX(), sideNode.getCoordsY(), 0);
        // The button is moved to the right screen edge first, so the modifier slides it back to
        // the x it had before this call.
        sideNode.setCoordsX(x);
        modifierPos = new ModifierPosition(animInterpolator, start, end, timeOffset, 500L);
        sideNode.addModifier(modifierPos);
        
        timeOffset += 50L;
        
        //animation for SoundOn/Off
        if (GameConfig.getInstance().isSoundEnabled())
        	sideNode = mMenuSoundOn;
        else
        	sideNode = mMenuSoundOff;
        
        start = new Vector3d(x, sideNode.getCoordsY(), 0);
        end = new Vector3d(sideNode.getCoordsX(), sideNode.getCoordsY(), 0);
        sideNode.setCoordsX(x);
        modifierPos = new ModifierPosition(animInterpolator, start, end, timeOffset, 500L);
        sideNode.addModifier(modifierPos);
        
        timeOffset += 50L;
        
        //Background
        start = new Vector3d(x, mMenuBackground.getCoordsY(), 0);
        end = new Vector3d(mMenuBackground.getCoordsX(), mMenuBackground.getCoordsY(), 0);
        mMenuBackground.setCoordsX(x);
        modifierPos = new ModifierPosition(animInterpolator, start, end, timeOffset, 500L);
        mMenuBackground.addModifier(modifierPos);
        
        timeOffset += 50L;
        
        //Share
        start = new Vector3d(x, mMenuShare.getCoordsY(), 0);
        end = new Vector3d(mMenuShare.getCoordsX(), mMenuShare.getCoordsY(), 0);
        mMenuShare.setCoordsX(x);
        modifierPos = new ModifierPosition(animInterpolator, start, end, timeOffset, 500L);
        mMenuShare.addModifier(modifierPos);
        
        
        if (mMenuLeaderboards != null) {
            timeOffset += 50L;
            
            start = new Vector3d(x, mMenuLeaderboards.getCoordsY(), 0);
            end = new Vector3d(mMenuLeaderboards.getCoordsX(), mMenuLeaderboards.getCoordsY(), 0);
            mMenuLeaderboards.setCoordsX(x);
            modifierPos = new ModifierPosition(animInterpolator, start, end, timeOffset, 500L);
            mMenuLeaderboards.addModifier(modifierPos);
        }
        
        if (mMenuAchievements != null) {
            timeOffset += 50L;
            
            start = new Vector3d(x, mMenuAchievements.getCoordsY(), 0);
            end = new Vector3d(mMenuAchievements.getCoordsX(), mMenuAchievements.getCoordsY(), 0);
            mMenuAchievements.setCoordsX(x);
            modifierPos = new ModifierPosition(animInterpolator, start, end, timeOffset, 500L);
            mMenuAchievements.addModifier(modifierPos);
        }
        
        //Gps Controller
        if (mGpsController != null) {
            // The GPS controller slides in from the left, starting fully off-screen at minus its
            // width, on its own 100 ms delay.
            x = -mGpsController.getWidth();
            start = new Vector3d(x, mGpsController.getCoordsY(), 0);
            end = new Vector3d(mGpsController.getCoordsX(), mGpsController.getCoordsY(), 0);
            mGpsController.setCoordsX(x);
            modifierPos = new ModifierPosition(animInterpolator, start, end, 100L, 500L);
            mGpsController.addModifier(modifierPos);
        }
    }
    
    /**
     * Starts animations for all the menu elements.
     * 
     * @param action action that should be executed at the end of the animation
     */
    private void initMenuOutAnimation(MenuAction action) {
        long timeOffset = 100L;

        // create animation for all the menu items
        Enumeration<SceneNode> e = mMenu.getNodes().elements();
        SceneNode node;
        ModifierPosition modifierPos = null;
        ModifierAlpha modifierAlpha = null;
        while (e.hasMoreElements()) {
            
            node = e.nextElement();
            
            if (node != null) {
                // position modifier
                Vector3d from = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
                Vector3d to = new Vector3d(Renderer.getWidth(),
                        node.getCoordsY(), 0);
                modifierPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN,
                        from, to, timeOffset, 500L);
                node.addModifier(modifierPos);
                
                // alpha modifier
                node.setAlpha(255);
                modifierAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
                        255, 0, timeOffset, 500L);
                node.addModifier(modifierAlpha);
            }
            timeOffset += 100L;
        }
        
        // register a listener
        switch(action) {
            case ACTION_NEW_GAME:
                // The new-game listener does nothing; the state change happens directly in
                // onMenuNewGame.
                modifierPos.addListener(new onMenuStartListener());
                break;
            case ACTION_SETTINGS:
                modifierPos.addListener(new onMenuSettingsListener());
                break;
            case ACTION_EXIT:
                modifierPos.addListener(new onMenuExitListener());
                break;
            default:
                break;
        }
        
        // create animation for the title
        mTitle.initAnimationOut();

        //Animation for MusicOn/Off
        Vector3d start;
        Vector3d end;
        SceneNode sideNode;
        float x = Renderer.getWidth();
        if (GameConfig.getInstance().isMusicEnabled())
        	sideNode = mMenuMusicOn;
        else
        	sideNode = mMenuMusicOff;
        start = new Vector3d(sideNode.getCoordsX(), sideNode.getCoordsY(), 0);
        end = new Vector3d(x, sideNode.getCoordsY(), 0);
        modifierPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                start, end, 100L, 500L);
        sideNode.addModifier(modifierPos);
        
        //Animation for SoundOn/Off
        if (GameConfig.getInstance().isSoundEnabled())
        	sideNode = mMenuSoundOn;
        else
        	sideNode = mMenuSoundOff;
        start = new Vector3d(sideNode.getCoordsX(), sideNode.getCoordsY(), 0);
        end = new Vector3d(x, sideNode.getCoordsY(), 0);
        modifierPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                start, end, 150L, 500L);
        sideNode.addModifier(modifierPos);
        
        //Animation for Background 
        start = new Vector3d(mMenuBackground.getCoordsX(), mMenuBackground.getCoordsY(), 0);
        end = new Vector3d(x, mMenuBackground.getCoordsY(), 0);
        modifierPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                start, end, 200L, 500L);
        mMenuBackground.addModifier(modifierPos);
        
        //Animation for Share
        long lastOffset = 250L;
        start = new Vector3d(mMenuShare.getCoordsX(), mMenuShare.getCoordsY(), 0);
        end = new Vector3d(x, mMenuShare.getCoordsY(), 0);
        modifierPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                start, end, 250L, 500L);
        mMenuShare.addModifier(modifierPos);
        
        if (mMenuLeaderboards != null) {
            //Animation for leaderboards
            lastOffset = 300L;
            start = new Vector3d(mMenuLeaderboards.getCoordsX(), mMenuLeaderboards.getCoordsY(), 0);
            end = new Vector3d(x, mMenuLeaderboards.getCoordsY(), 0);
            modifierPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    start, end, 300L, 500L);
            mMenuLeaderboards.addModifier(modifierPos);
        }
        
        if (mMenuAchievements != null) {
            //Animation for achievements
            start = new Vector3d(mMenuAchievements.getCoordsX(), mMenuAchievements.getCoordsY(), 0);
            end = new Vector3d(x, mMenuAchievements.getCoordsY(), 0);
            modifierPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    start, end, lastOffset + 50L, 500L);
            mMenuAchievements.addModifier(modifierPos);
        }
        
        //Gps controller
        if (mGpsController != null) {
            start = new Vector3d(mGpsController.getCoordsX(), mGpsController.getCoordsY(), 0);
            end = new Vector3d(-mGpsController.getWidth(), mGpsController.getCoordsY(), 0);
            modifierPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT,
                    start, end, 100L, 500L);
            mGpsController.addModifier(modifierPos);
        }
    }
    
    /**
     * Executed on "New Game" button press.
     */
    private void onMenuNewGame() {
        BoardStorage storage = new BoardStorage(Core.getContext());
        // A saved game blocks a new one: a dialog is shown instead of changing state, and the
        // error log line fires on this path as well.
        if (storage.isGameSaved()) {
            Debug.err(TAG, "Problem with changing the state!");
            Core.showDlg(135, null);
        } else {
            if (changeState(new StateChooseWorld()) != 0) {
                Debug.err(TAG, "Problem with changing the state!");
            }
        }
    }
    
    private void onMenuSignInOut() {
        GameHelper gh = GameManager.getInstance().getGameHelper();
        // Signing out clears auto sign-in and updates the button at once; signing in only sends a
        // request, and the button updates later through onSignInSucceeded or onSignInFailed.
        if (gh.isSignedIn()) {
            GameConfig.getInstance().setAutoSignIn((Activity)Core.getContext(), false);
            gh.signOut();
            updateSignInOutMenu();
        } else {
            Core.sendMessage(303, null);
            GameConfig.getInstance().setAutoSignIn((Activity)Core.getContext(), true);
        }
    }
    
    /**
     * Executed on "Settings" button press.
     */
    private void onMenuSettings() {
        initMenuOutAnimation(MenuAction.ACTION_SETTINGS);
    }
    
    /**
     * Executed on "Help" button press.
     */
    private void onMenuHelp() {
        Core.showDlg(106, null);
    }
    
    /**
     * Executed on "Exit" button press.
     */
    private void onMenuExit() {
        Core.quit();
    }
    
    /**
     * Go to Magic Jewels homepage
     */
    private void onMenuHomepage() {
        Debug.inf(TAG, "Going to view the homepage.");
        Core.openHomepage();
    }
    
    /**
     * Enable and disable music
     */
    private void onMenuMusic() {
    	boolean mus = GameConfig.getInstance().isMusicEnabled();
    	if (mus) {
    		// The icon is swapped before the setting flips, and music stops before it is disabled;
    		// when turning it on, music is enabled before playback starts.
    		mMenuSide.replaceItem(0, mMenuMusicOff);
    		Resources.stopMusic();
    		SoundManager.setEnabledMusic(!mus);
    		GameConfig.getInstance().setMusicEnabled(!mus);
    	} else {
    		mMenuSide.replaceItem(0, mMenuMusicOn);
    		SoundManager.setEnabledMusic(!mus);
    		Resources.playMusic(1, true);
    		GameConfig.getInstance().setMusicEnabled(!mus);
    	}
    }
    
    /**
     * Enable and disable sound
     */
    private void onMenuSound() {
    	boolean sound = GameConfig.getInstance().isSoundEnabled();
    	
		if (sound) {
    		mMenuSide.replaceItem(1, mMenuSoundOff);
    	} else {
    		mMenuSide.replaceItem(1, mMenuSoundOn);
    	}
		SoundManager.setEnabledSound(!sound);
		GameConfig.getInstance().setSoundEnabled(!sound);
    }
    
    /**
     * Change Background, Theme
     */
    private void onMenuBackground() {
    	int b = GameConfig.getInstance().getBkgType();
    	b=b+1;
    	// Background types cycle through 0 to 3, so 3 wraps to 0.
    	if (b > 3) b=0;
    	Theme.setActiveBkg(b);
    	GameConfig.getInstance().setBkgType(b);
    	
    	// save the settings
		GameConfig.getInstance().write();
    }
    
    /**
     * Share general App
     */
    private void onMenuShare() {
    	ShareManager share = new ShareManager(Core.getContext());
    	share.shareGeneral();
    }
    
    /**
     * View leaderboards
     */
    private void onMenuLeaderboards() {
    	Core.sendMessage(307, null);
    }
    
    /**
     * View achievements
     */
    private void onMenuAchievements() {
    	Core.sendMessage(305, null);
    }
    
    /**
     * Change gps settings / auto sign in
     */
    private void onMenuGpsSettings() {
    	Core.sendMessage(306, null);
    }
    
    /**
     * Scales a value by the bitmap scale.
     * @param v value to scale
     * @return value scaled by the bitmap scale
     */
    private float getScaled(int v) {
    	// The value is multiplied by the bitmap scale; for example 10 at a scale of 1.5 gives 15.
    	return v * Core.getBitmapScale();
    }
    
    @Override
    public void onSignInFailed() {
        updateSignInOutMenu();
    }

    @Override
    public void onSignInSucceeded() {
        updateSignInOutMenu();
    }
    
    /**
     * Update sign in / sign out menu item.
     */
    private void updateSignInOutMenu() {
        MenuItem item = null;
        if (GameManager.getInstance().getGameHelper().isSignedIn()) {
            // user is signed in, so leave Sign out button, as user may want to
            // sign out.
            item = mMenuSignOut;
        } else {
            // user is signed out, so leave Sign in button, as user may want to
            // sign in.
            item = mMenuSignIn;
        }
        
        // Index 1 is the slot prepareMenu fills with Sign in or Sign out, right after Start; it
        // only holds that item when GPS is available and a game helper existed at build time,
        // otherwise index 1 is Settings.
        mMenu.replaceItem(1, item);
        mMenu.recalc();
    }
    
    /**
     * Initial positions of menu buttons
     */
    private void initMenuPositions() {
    	
    	// Positions are captured once per build; initMenuInAnimation reads them by index, so this
    	// must run after prepareMenu and before the in-animation, and the list must have one entry
    	// per main-menu node.
    	mMenuItemsPos.clear();

        Enumeration<SceneNode> e = mMenu.getNodes().elements();
        SceneNode node;
        while (e.hasMoreElements()) {
            node = e.nextElement();
        	mMenuItemsPos.add(new Vector3d(node.getCoordsX(), node.getCoordsY(), node.getCoordsZ()));
        	// Each main-menu item is parked just off the left edge, at minus its width, so the
        	// in-animation slides it from there to the stored spot.
        	node.setCoordsX(-node.getWidth());		
        }
        
    }
}
