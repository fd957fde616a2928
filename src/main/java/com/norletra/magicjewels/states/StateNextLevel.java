/*
 * Shows the level-complete screen: a translucent black layer, two title lines, zero to three big
 * stars with backgrounds and particle bursts, a central menu (next level, play again, main menu)
 * and a right-hand side menu. onInit builds the pieces in a fixed order, because text placement
 * reads the menu's height and offset and star placement reads the Y that the text layout leaves.
 * An in-animation slides and fades everything in, and each star's fade-in switches on its particle
 * emitter. Picking a central item starts an out-animation. Its final star fade (or the second
 * title's fade) carries a listener that performs the chosen transition.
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
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.game.Player;
import com.norletra.magicjewels.misc.MenuHandlerFx;
import com.norletra.magicjewels.misc.ShareManager;
import com.norletra.magicjewels.misc.SpriteRotated;
import com.norletra.magicjewels.particles.CustomSceneParticleSystem;

import java.util.Enumeration;

/**
 * onInit builds every scene object and onTerm cleans the particle systems and re-enables the
 * options menu; every callback that returns an int returns 0.
 */
public class StateNextLevel extends GameState {
	private static final String TAG = StateNextLevel.class.getSimpleName();
	/**
	 * Picks which finish listener initMenuOutAnimation attaches, so that the chosen transition
	 * only runs once the fade-out ends.
	 */
	private enum MenuAction {
        ACTION_NEXT_LEVEL,
        ACTION_TRY_AGAIN,
        ACTION_MAIN_MENU,
    }
	
	/**
	 * Base height of the second title line, scaled by Core.getScale; the first line uses this plus
	 * a scaled 10.
	 */
	private int mHelpTextSize;
	/**
	 * Vertical gap added after the title lines, also scaled by Core.getScale; with scale 1.5 the
	 * two values are (int)30 and (int)7.5 = 7.
	 */
	private int mHelpTextSpace;
	private SceneParticleSystemManager mParticleSystemManager;
	/**
	 * One particle system per star, positioned at that star; each stays null when its star does
	 * not exist.
	 */
	private SceneParticleSystem mParticleSystem1;
	private SceneParticleSystem mParticleSystem2;
	private SceneParticleSystem mParticleSystem3;
	/**
	 * Full-screen black rectangle at alpha 150; drawn first in onRender so the rest of the screen
	 * is dimmed behind the menu.
	 */
	private Rectangle mRect;	
 	private Menu mMenu;
	private Menu mMenuSide;
	/**
	 * Stays null unless GPS is available; the in and out animations check for null before using
	 * it.
	 */
	private MenuItem mMenuAchievements = null;
	private MenuItem mMenuLeaderboards = null;
	private MenuItem mMenuShare;
	private Text mText1;
	private Text mText2;
	private Sprite mStar1;
	private Sprite mStar2;
	private Sprite mStar3;
	/**
	 * Backgrounds behind each star, each built with its own random speed from getSpeed; null for
	 * stars that were not earned.
	 */
	private SpriteRotated mStarBkg1;
	private SpriteRotated mStarBkg2;
	private SpriteRotated mStarBkg3;
	/**
	 * Only created when GPS is available; update, render and both animations skip it while it is
	 * null.
	 */
	private Sprite mGpsController = null;
	/**
	 * Y of the star row, written by prepareText and read by initStars, so prepareText must run
	 * first.
	 */
	private int mStarsOffsetY;

	@Override
	public int onInit() {
		super.onInit();
		mHelpTextSize = (int)(20f*Core.getScale());
		mHelpTextSpace = (int)(5f*Core.getScale());
		mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
		mRect.setColor(Color.BLACK);
		mRect.setAlpha(150);
		Core.showAd();
		// The order matters: prepareText reads mMenu's height and offset, and initStars reads
		// mStarsOffsetY from prepareText.
		prepareMenu();
		prepareSideMenu();
		prepareText();
		initStars();
		if( GameConfig.getInstance().isGpsAvailable() ) {
			mGpsController = new Sprite( getScaled(10), getScaled(10) );
			mGpsController.load( R.drawable.gps_controller );
		}
		// Turned back on in onTerm, so each init/term pair leaves the options menu as it found it.
		GameManager.getInstance().disableOptionsMenu();
		// The star fade-ins attach listeners that read the mParticleSystemN fields only when they
		// fire, so creating the systems afterwards still works.
		initMenuInAnimation();
		// Must follow initStars, since each system is placed at its star and is only created if
		// that star exists.
		initParticleSystems();
		
		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(getClass().getName(), "onTerm()");
		
    	// Clears the particle manager before the state goes away; GameManager's options menu is
    	// then restored.
    	termParticles();
    	GameManager.getInstance().enableOptionsMenu();
		
		return 0;
	}

	@Override
	public int onUpdate() {
		// Stars and their backgrounds are updated before the menus and texts; particle systems
		// come last so they follow the stars' current positions.
		updateStars();
		mMenu.update();
		mMenuSide.update();
		mText1.update();
		mText2.update();
		if( mGpsController != null ) mGpsController.update();
		updateParticleSystems();
		return 0;
	}

	@Override
	public int onRender() {
		// Draw order sets layering: dim layer, particles, star backgrounds then stars, title text,
		// GPS controller, and the two menus on top.
		mRect.render();
		renderParticleSystems();
		renderStars();
		drawHelp();
		if( mGpsController != null ) mGpsController.render();
		mMenu.render();
		mMenuSide.render();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		// While the central menu is still sliding in or out, every touch is consumed and ignored,
		// so no item can fire mid-animation or start a second out-animation.
		if( mMenu.areModifiersActive() ) return true;
		// The side menu gets the event first; only if it does not handle it does the central menu
		// see it.
		if( mMenuSide.onTouchEvent(event) ) return true;
		return mMenu.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(InputEvent event) {
		// BACK acts like "next level" and starts the out animation. While the menu slides it is
		// swallowed, as touches are, so no second out animation and listener start.
		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			if( mMenu.areModifiersActive() ) return true;
			onMenuNextLevel();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event) {
		// The BACK release is also consumed, so neither half of the key press passes through this
		// state; other keys report not handled.
		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			Debug.inf( getClass().getName(), "Blocking the BACK key!" );
			return true;
		}
		Debug.inf( getClass().getName(), "onKeyUp" );
		return false;
	}
	
	/**
	 * The manager is created only if missing and only non-null systems are registered, so with
	 * zero stars it stays empty. initMenuOutAnimation calls it without a null check, which depends
	 * on this having run in onInit.
	 */
	private void initParticleSystems() {
		if( mParticleSystemManager == null ) {
			mParticleSystemManager = new SceneParticleSystemManager();
		}
		mParticleSystem1 = initParticleSystemForStar(mStar1);
		mParticleSystem2 = initParticleSystemForStar(mStar2);
		mParticleSystem3 = initParticleSystemForStar(mStar3);
		if( mParticleSystem1 != null ) mParticleSystemManager.addSystem(mParticleSystem1);
		if( mParticleSystem2 != null ) mParticleSystemManager.addSystem(mParticleSystem2);
		if( mParticleSystem3 != null ) mParticleSystemManager.addSystem(mParticleSystem3);
	}
	
	/**
	 * Returns null when the star is absent. Otherwise it builds a 50-particle system at the star's
	 * top-left with emission off; a star's fade-in listener turns emission on, and
	 * updateParticleSystems moves it to the star's centre every frame.
	 */
	private SceneParticleSystem initParticleSystemForStar(Sprite aStar) {
		SceneParticleSystem particleSystem = null;
		if( aStar != null ) {
			particleSystem = new CustomSceneParticleSystem( aStar.getCoordsX(), aStar.getCoordsY(), CustomSceneParticleSystem.ParticleType.PARTICLE_LEVEL_FINISHED );
			particleSystem.setParticlesCount(50);
			particleSystem.disableEmmiting();
		}
		return particleSystem;
	}
		
	private void termParticles() {
		if( mParticleSystemManager != null ) {
			mParticleSystemManager.clean();
		}
	}
	
	private void updateParticleSystems() {
		// Keeps each emitter on its star's centre, e.g. a star at x 100, width 64 gives x 132, so
		// the bursts follow any star movement.
		if( mParticleSystem1 != null ) mParticleSystem1.setLocation( mStar1.getCoordsX() + mStar1.getWidth()/2, mStar1.getCoordsY() + mStar1.getHeight()/2 );
		if( mParticleSystem2 != null ) mParticleSystem2.setLocation( mStar2.getCoordsX() + mStar2.getWidth()/2, mStar2.getCoordsY() + mStar2.getHeight()/2 );
		if( mParticleSystem3 != null ) mParticleSystem3.setLocation( mStar3.getCoordsX() + mStar3.getWidth()/2, mStar3.getCoordsY() + mStar3.getHeight()/2 );
		if( mParticleSystemManager != null ) mParticleSystemManager.update();
	}
	
	private void renderParticleSystems() {
		if( mParticleSystemManager != null ) mParticleSystemManager.render();
	}
	
	/**
	 * Adds the three items in display order (next level as the big item, play again, main menu);
	 * that order also sets the 100-step stagger of the in and out slides.
	 */
	private void prepareMenu() {
		mMenu = new Menu();
		
		// onUp calls super first and then starts the out-animation; down and move do nothing, so
		// an item acts on release only.
		MenuHandlerFx handleNextLevel = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuNextLevel();
			}
			@Override
			public void onDown() {
			}
			@Override
			public void onMove() {
			}
		};
		MenuItem menuItemNextLevel = GameConfig.getInstance().getMenuItemBig(
				Core.getString(R.string.menu_next_level),
				handleNextLevel );
		mMenu.addItem( menuItemNextLevel );
		
		MenuHandlerFx handlePlayAgain = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuPlayAgain();
			}
			@Override
			public void onDown() {
			}
			@Override
			public void onMove() {
			}
		};
		MenuItem menuItemPlayAgain = GameConfig.getInstance().getMenuItem( 
				Core.getString(R.string.menu_play_again), handlePlayAgain );
		mMenu.addItem( menuItemPlayAgain );
		
		MenuHandlerFx handleMainMenu = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuMainMenu();
			}
			@Override
			public void onDown() {
			}
			@Override
			public void onMove() {
			}
		};
		MenuItem menuItemMainMenu = GameConfig.getInstance().getMenuItem( 
				Core.getString(R.string.menu_main_menu), handleMainMenu );
		mMenu.addItem( menuItemMainMenu );
		
		// The menu is centred and then shifted by 90 bitmap-scaled units; prepareText reads this
		// offset to place the title above the menu.
		mMenu.setPositionType( Menu.POSITION_CENTER_CENTER );
		mMenu.setVerticalItemsOffset( GameConfig.DEF_MENU_BTN_SPACE );
		mMenu.setOffset( 0, Core.getBitmapScale()*90 );
	}
	
	/**
	 * Stacks icon buttons in a right-aligned column from the top, with a 10-unit bitmap-scaled
	 * margin. Share always exists; leaderboards and achievements are only built when GPS is
	 * available.
	 */
	private void prepareSideMenu() {
		mMenuSide = new Menu();
		mMenuSide.setPositionType( Menu.POSITION_CUSTOM );
		float margin = getScaled(10);
		MenuHandlerFx handleShare = new MenuHandlerFx() {
			@Override
			public void onUp() {
				super.onUp();
				onMenuShare();
			}
			@Override
			public void onDown() {
			}
			@Override
			public void onMove() {
			}
		};
		Sprite itemNormal = new Sprite( R.drawable.menu_share, 0,0 );		
		Sprite itemHover = new Sprite( R.drawable.menu_share_hover, 0,0 );
		// Right-aligns each sprite: x = screen width - sprite width - margin. Both the normal and
		// hover sprites are placed the same way, so switching between them does not shift the
		// button.
		itemNormal.setCoordsXY( Renderer.getWidth() - itemNormal.getWidth() - margin, margin );
		itemHover.setCoordsXY( Renderer.getWidth() - itemHover.getWidth() - margin, margin );
		// The hover sprite fills two of the three sprite slots of the item.
		mMenuShare  = new MenuItem( itemNormal, itemHover, itemHover, handleShare );
		// The next row starts one margin below this button, e.g. margin 10 and height 48 put the
		// next button at y = 10 + 48 + 10 = 68.
		float nextY = itemNormal.getCoordsY() + itemNormal.getHeight() + margin;
		
		if( GameConfig.getInstance().isGpsAvailable() ) {
			MenuHandlerFx handleLeaderboards = new MenuHandlerFx() {
				@Override
				public void onUp() {
					super.onUp();
					onMenuLeaderboards();
				}
				@Override
				public void onDown() {
				}
				@Override
				public void onMove() {
				}
			};		
			Sprite itemNormalLeaderboards = new Sprite( R.drawable.menu_leaderboards, 0,0 );		
			Sprite itemHoverLeaderboards = new Sprite( R.drawable.menu_leaderboards_hover, 0,0 );
			itemNormalLeaderboards.setCoordsXY( Renderer.getWidth() - itemNormalLeaderboards.getWidth() - margin, nextY );
			itemHoverLeaderboards.setCoordsXY( Renderer.getWidth() - itemHoverLeaderboards.getWidth() - margin, nextY );
			mMenuLeaderboards  = new MenuItem( itemNormalLeaderboards, itemHoverLeaderboards, itemHoverLeaderboards, handleLeaderboards );
			nextY = itemNormalLeaderboards.getCoordsY() + itemNormalLeaderboards.getHeight() + margin;
			
			MenuHandlerFx handleAchievements = new MenuHandlerFx() {
				@Override
				public void onUp() {
					super.onUp();
					onMenuAchievements();
				}
				@Override
				public void onDown() {
				}
				@Override
				public void onMove() {
				}
			};		
			Sprite itemNormalAchievements = new Sprite( R.drawable.menu_achievements, 0,0 );		
			Sprite itemHoverAchievements = new Sprite( R.drawable.menu_achievements_hover, 0,0 );
			itemNormalAchievements.setCoordsXY( Renderer.getWidth() - itemNormalAchievements.getWidth() - margin, nextY );
			itemHoverAchievements.setCoordsXY( Renderer.getWidth() - itemHoverAchievements.getWidth() - margin, nextY );
			mMenuAchievements  = new MenuItem( itemNormalAchievements, itemHoverAchievements, itemHoverAchievements, handleAchievements );
		}
		
		mMenuSide.addItem( mMenuShare );
		if( mMenuLeaderboards != null ) mMenuSide.addItem( mMenuLeaderboards );
		if( mMenuAchievements != null ) mMenuSide.addItem( mMenuAchievements );
	}
	
	/**
	 * Places the two title lines centred above the menu and records where the star row starts.
	 */
	private void prepareText() {
		int y = 0;
		float offset;
		Player player = GameManager.getInstance().getPlayer();
		int stars = player.getStars();
		// Leaves 150 bitmap-scaled units of room when stars will be shown and 70 when none; any
		// nonzero count takes the larger gap, even if initStars draws nothing for it.
		if( stars != 0 ) {
			offset = 150.f*Core.getBitmapScale();
		} else {
			offset = 70.f*Core.getBitmapScale();
		}
		// Top of the centred menu plus its offset, minus two text rows and the gap. Example with
		// height 800, menu height 300, offset 90, size 20, space 5, bitmap scale 1 and stars: 250
		// + 90 - (50 + 150) = 140.
		y = (int)((Renderer.getHeight() - mMenu.getMenuHeight())/2 + (int)mMenu.getOffsetY() - (2*(mHelpTextSize+mHelpTextSpace)+offset));
		// Built at x 0 because its width is only known after construction; it is then centred on
		// the next two lines.
		mText1 = new Text( Core.getString(R.string.level_success_title_1), 0, y, mHelpTextSize+(int)(10f*Core.getScale()), Color.WHITE );
		int x = (Renderer.getWidth() - mText1.getWidth())/2;
		mText1.setCoordsXY( x, y );
		// In the example mText2 is created at y 160, but its final position is set below, after
		// another size plus space step, at 185.
		y += mHelpTextSize;
		mText2 = new Text( Core.getString(R.string.level_success_title_2), x, y, mHelpTextSize, Color.WHITE );
		x = (Renderer.getWidth() - mText2.getWidth())/2;
		y += mHelpTextSize+mHelpTextSpace;
		mText2.setCoordsXY( x, y );
		
		// The star row sits 10 scaled units below the top of the second line, 195 in the example
		// above.
		mStarsOffsetY = (int) (mText2.getCoordsY() + 10f*Core.getScale());
	}
	
	private void drawHelp() {
		mText1.render();
		mText2.render();
	}
	
	private void onMenuNextLevel() {
		initMenuOutAnimation(MenuAction.ACTION_NEXT_LEVEL);
	}

	private void onMenuPlayAgain() {
		initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);
	}
	
	/**
	 * Acts at once, without an out-animation; the state stays. It passes the player's current star
	 * count and level to the share request.
	 */
	private void onMenuShare() {
		ShareManager sm = new ShareManager(Core.getContext());
		Player player = GameManager.getInstance().getPlayer();
		sm.shareLevelCompleted(player.getStars(), player.getLevel());
	}
	
	/**
	 * Sends message 307 to Core with no payload; no animation starts and this state stays active.
	 */
	private void onMenuLeaderboards() {
		Core.sendMessage(307, null );
	}
	
	/**
	 * Sends message 305 the same way, with no payload and no state change.
	 */
	private void onMenuAchievements() {
		Core.sendMessage(305, null);
	}
	
	/**
	 * Runs when the out-animation's final fade ends: it advances the level, pops this state and
	 * then sends message 205. A failed pop is only logged, and the message is still sent.
	 */
	private class onMenuNextLevelListener implements ModifierListener {
		@Override
		public void onFinish() {
			Debug.inf( TAG, "Going to next level" );
			GameManager.getInstance().nextLevel();
			if( Core.popState() != 0 ) {
			     Debug.err( getClass().getName(), "Problem with poping the state!" );
			}
			Core.sendMessage( 205, null );
		}
	}
	
	/**
	 * Same sequence as the next-level listener, except that GameManager builds a new board instead
	 * of advancing the level.
	 */
	private class onMenuPlayAgainListener implements ModifierListener {
		@Override
		public void onFinish() {
			Debug.inf( TAG, "Going to play level agai" );
			GameManager.getInstance().newBoard();
			if( Core.popState() != 0 ) {
			     Debug.err( getClass().getName(), "Problem with poping the state!" );
			}
			Core.sendMessage( 205, null );
		}
	}
	
	/**
	 * Starts the first star's burst only once that star is fully faded in; the star 2 and 3
	 * listeners below do the same for their own systems.
	 */
	private class onMenuStar1Listener implements ModifierListener {
		@Override
		public void onFinish() {
			if( mParticleSystem1 != null ) mParticleSystem1.enableEmmiting();
		}
	}
	
	private class onMenuStar2Listener implements ModifierListener {
		@Override
		public void onFinish() {
			if( mParticleSystem2 != null ) mParticleSystem2.enableEmmiting();
		}
	}
	
	private class onMenuStar3Listener implements ModifierListener {
		@Override
		public void onFinish() {
			if( mParticleSystem3 != null ) mParticleSystem3.enableEmmiting();
		}
	}
	
	/**
	 * Replaces the state with a new StateMainMenu instead of popping it, then sends message 206; a
	 * failed change is only logged.
	 */
	private class onMenuMainMenuListener implements ModifierListener {
		@Override
		public void onFinish() {
		     if(Core.changeState(new StateMainMenu(true)) != 0) {
		          Debug.err(getClass().getName(), "Problem with changing the state!");
		     }
		     Core.sendMessage(206, null);
		}
	}
	
	private void onMenuMainMenu() {
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}
	
	/**
	 * Slides and fades everything in with staggered delays. Duration is 500 and each step adds
	 * 100.
	 */
	private void initMenuInAnimation() {
		long animationDuration = 500;
		long animationDelay = 100;
		long delay = animationDelay;
		
		// Central items slide in from x = -width to their laid-out x while fading 0 to 255,
		// starting at delays 100, 200, 300; a null node still advances the delay.
		Enumeration<SceneNode> nodes = mMenu.getNodes().elements();
		while( nodes.hasMoreElements() ) {
			SceneNode node = nodes.nextElement();
			if( node != null ) {
				// from and to are read before setCoordsX moves the node off-screen; reversing that
				// order would make both ends off-screen.
				Vector3d from = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
				Vector3d to = new Vector3d( node.getCoordsX(), node.getCoordsY(), 0);
				node.setCoordsX(-node.getWidth());
				node.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, delay, animationDuration) );
				node.setAlpha(0);
				node.addModifier( new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, animationDuration) );
			}
			delay += animationDelay;
		}

		// The delay restarts at 100: title 1 at 100, title 2 at 200, star 1 at 300 (half
		// duration), background 1 at 400, star 2 at 400, background 2 at 500, star 3 at 500,
		// background 3 at 600.
		delay = animationDelay;
		mText1.setAlpha(0);
		mText1.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, animationDuration));
		mText2.setAlpha(0);
		mText2.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay+=animationDelay, animationDuration));
		ModifierAlpha am3 = null;
		if( mStar1 != null ) {
			mStar1.setAlpha(0);
			// Each star fades over half the duration, and its listener enables that star's
			// particle emitter at the end.
			am3 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay+=animationDelay, animationDuration/2);
			mStar1.addModifier(am3);
			am3.addListener(new onMenuStar1Listener());
		}
		if( mStarBkg1 != null ) {
			mStarBkg1.setAlpha(0);
			// delay + animationDelay is not stored, so each background starts one step after its
			// star without pushing the next star later.
			mStarBkg1.addModifier( new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay+animationDelay, animationDuration) );
		}
		if( mStar2 != null ) {
			delay+=animationDelay;
			mStar2.setAlpha(0);
			am3 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, animationDuration/2);
			mStar2.addModifier(am3);
			am3.addListener(new onMenuStar2Listener());
		}
		if( mStarBkg2 != null ) {
			mStarBkg2.setAlpha(0);
			mStarBkg2.addModifier( new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay+animationDelay, animationDuration) );
		}
		if( mStar3 != null ) {
			delay+=animationDelay;
			mStar3.setAlpha(0);
			am3 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay, animationDuration/2);
			mStar3.addModifier(am3);
			am3.addListener(new onMenuStar3Listener());
		}
		if( mStarBkg3 != null ) {
			mStarBkg3.setAlpha(0);
			mStarBkg3.addModifier( new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 0, 255, delay+animationDelay, animationDuration) );
		}
		
		// Y is set to minus the height, parking the button above the top edge; the modifier moves
		// it from the right edge at its row to its laid-out spot. With three stars share starts at
		// 600.
		Vector3d from = new Vector3d(Renderer.getWidth(), mMenuShare.getCoordsY(), 0);
		Vector3d to = new Vector3d(mMenuShare.getCoordsX(), mMenuShare.getCoordsY(), 0);
		mMenuShare.setCoordsY(-mMenuShare.getHeight());
		mMenuShare.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, delay += animationDelay, animationDuration) );
		
		if( mMenuLeaderboards != null ) {
			delay += animationDelay;
			from = new Vector3d(Renderer.getWidth(), mMenuLeaderboards.getCoordsY(), 0);
			to = new Vector3d(mMenuLeaderboards.getCoordsX(), mMenuLeaderboards.getCoordsY(), 0);
			mMenuLeaderboards.setCoordsY(-mMenuLeaderboards.getHeight());
			mMenuLeaderboards.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, delay, animationDuration) );
		}
		
		if( mMenuAchievements != null ) {
			from = new Vector3d(Renderer.getWidth(), mMenuAchievements.getCoordsY(), 0);
			to = new Vector3d(mMenuAchievements.getCoordsX(), mMenuAchievements.getCoordsY(), 0);
			mMenuAchievements.setCoordsY(-mMenuAchievements.getHeight());
			// Achievements uses delay + 100 without storing it, e.g. 800 when leaderboards started
			// at 700.
			mMenuAchievements.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, delay+100, animationDuration) );
		}
		
		//gps controller
		if( mGpsController != null ) {
			from = new Vector3d(-mGpsController.getWidth(), mGpsController.getCoordsY(), 0);
			to = new Vector3d(mGpsController.getCoordsX(), mGpsController.getCoordsY(), 0);
			mGpsController.setCoordsY(-mGpsController.getHeight());
			// The GPS controller uses a fixed delay of 100, independent of the star count, and
			// slides in from the left edge.
			mGpsController.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, 100, animationDuration) );
		}
	}
	
	/**
	 * Reverses the in-animation and attaches the chosen transition to a final fade. Central items
	 * accelerate (QUADRATICIN) to the right edge while fading out, starting at 100, 200, 300.
	 */
	private void initMenuOutAnimation(MenuAction aAction) {
		long animationDuration = 500;
		long animationDelay = 100;
		long delay = animationDelay;
		
		Enumeration<SceneNode> nodes = mMenu.getNodes().elements();
		while( nodes.hasMoreElements() ) {
			SceneNode node = nodes.nextElement();
			if( node != null ) {
				Vector3d from = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
				Vector3d to = new Vector3d( Renderer.getWidth(), node.getCoordsY(), 0);
				node.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, from, to, delay, animationDuration) );
				node.setAlpha(255);
				node.addModifier( new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay, animationDuration) );
			}
			delay += animationDelay;
		}
		
		//side menu
		delay = animationDelay;
		
		Vector3d from = new Vector3d(mMenuShare.getCoordsX(), mMenuShare.getCoordsY(), 0);
		Vector3d to = new Vector3d(Renderer.getWidth(), mMenuShare.getCoordsY(), 0);
		mMenuShare.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, delay, animationDuration) );
		
		if( mMenuLeaderboards != null ) {
			delay += animationDelay;
			from = new Vector3d(mMenuLeaderboards.getCoordsX(), mMenuLeaderboards.getCoordsY(), 0);
			to = new Vector3d(Renderer.getWidth(), mMenuLeaderboards.getCoordsY(), 0);
			mMenuLeaderboards.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, delay, animationDuration) );
		}
		
		if( mMenuAchievements != null ) {
			delay += animationDelay;
			from = new Vector3d(mMenuAchievements.getCoordsX(), mMenuAchievements.getCoordsY(), 0);
			to = new Vector3d(Renderer.getWidth(), mMenuAchievements.getCoordsY(), 0);
			mMenuAchievements.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, delay, animationDuration) );
		}
		
		//gps controller
		if( mGpsController != null ) {
			from = new Vector3d(mGpsController.getCoordsX(), mGpsController.getCoordsY(), 0);
			to = new Vector3d(-mGpsController.getWidth(), mGpsController.getCoordsY(), 0);
			// delay=animationDelay assigns rather than adds, so delay is 100 again here. With all
			// three side buttons it had reached 300; without GPS items it never left 100.
			mGpsController.addModifier( new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, delay=animationDelay, animationDuration) );
		}
		
		ModifierAlpha an2 = null;
		ModifierAlpha an3 = null;
		mText1.setAlpha(255);
		mText1.addModifier(new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay, animationDuration));
		mText2.setAlpha(255);
		// an2 holds the second title's fade, which becomes the fallback listener target when no
		// star exists.
		an2 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay+=animationDelay, animationDuration);
		mText2.addModifier(an2);
		if( mStar1 != null ) {
			mStar1.setAlpha(255);
			an3 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay+=animationDelay, animationDuration);
			mStar1.addModifier(an3);
		}
		if( mStarBkg1 != null ) {
			mStarBkg1.setAlpha(255);
			// Each background starts one step before its star (e.g. 200 for star 1 at 300) and
			// fades over half the duration; the delay is then restored for the next star.
			an2 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay-=animationDelay, animationDuration/2);
			mStarBkg1.addModifier(an2);
			delay+=animationDelay;
		}
		if( mStar2 != null ) {
			mStar2.setAlpha(255);
			an3 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay+=animationDelay, animationDuration);
			mStar2.addModifier(an3);
		}
		if( mStarBkg2 != null ) {
			mStarBkg2.setAlpha(255);
			an2 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay-=animationDelay, animationDuration/2);
			mStarBkg2.addModifier(an2);
			delay+=animationDelay;
		}
		if( mStar3 != null ) {
			mStar3.setAlpha(255);
			an3 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay+=animationDelay, animationDuration);
			mStar3.addModifier(an3);
		}
		if( mStarBkg3 != null ) {
			mStarBkg3.setAlpha(255);
			an2 = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, 255, 0, delay-=animationDelay, animationDuration/2);
			mStarBkg3.addModifier(an2);
			delay+=animationDelay;
		}
		
		// With zero stars no star or background modifier exists, so an2 is still the second
		// title's fade and gets the listener instead.
		if( an3 == null ) an3 = an2;
		
		// an3 is the fade of the highest-numbered star shown (star 3 at delay 500 with three
		// stars), so the transition runs when that fade finishes.
		switch( aAction ) {
		case ACTION_NEXT_LEVEL : an3.addListener( new onMenuNextLevelListener() ); break;
		case ACTION_TRY_AGAIN: an3.addListener( new onMenuPlayAgainListener() ); break;
		case ACTION_MAIN_MENU: an3.addListener( new onMenuMainMenuListener() ); break;
		}
		
		// Emission stops as soon as the out-animation begins, so no new bursts start while the
		// screen fades.
		mParticleSystemManager.disableEmmiting();
	}

	/**
	 * Builds as many stars as the player earned, centred as one row at mStarsOffsetY, each with a
	 * background centred on the star. A count of 0 or anything above 3 leaves all stars null.
	 */
	private void initStars() {
		int offset = 0;
		int stars = GameManager.getInstance().getPlayer().getStars();
		mStar1 = null;
		mStar2 = null;
		mStar3 = null;
		switch(stars) {
		case 0:
		{
		} break;
		
		case 1:
		{
			mStar1 = new Sprite( 0, 0 );
			mStar1.load( R.drawable.star_big );
			mStar1.setCoordsXY( (Renderer.getWidth()-mStar1.getWidth())/2, mStarsOffsetY );
			mStarBkg1 = new SpriteRotated( getSpeed() );
			mStarBkg1.load( R.drawable.star_big_bkg );
			mStarBkg1.setCoordsXY( mStar1.getCoordsX()+mStar1.getWidth()/2 - mStarBkg1.getWidth()/2, 
					mStar1.getCoordsY()+mStar1.getHeight()/2 - mStarBkg1.getHeight()/2 ); 
		} break;
		
		case 2: 
		{
			offset = (int) (10f*Core.getScale());
			mStar1 = new Sprite( 0, 0 );
			mStar1.load( R.drawable.star_big );
			// Centres two stars with a gap: the free width minus the gap, halved. With width 480,
			// star width 100 and gap 10 this gives (480 - 200 - 10) / 2 = 135, and star 2 starts
			// at 245.
			int x1 = (Renderer.getWidth()-mStar1.getWidth()*2 - offset)/2;
			mStar1.setCoordsXY( x1, mStarsOffsetY );
			mStarBkg1 = new SpriteRotated( getSpeed() );
			mStarBkg1.load( R.drawable.star_big_bkg );
			mStarBkg1.setCoordsXY( mStar1.getCoordsX()+mStar1.getWidth()/2 - mStarBkg1.getWidth()/2, 
					mStar1.getCoordsY()+mStar1.getHeight()/2 - mStarBkg1.getHeight()/2 ); 
			
			mStar2 = new Sprite( 0, 0 );
			mStar2.load( R.drawable.star_big );
			x1 += offset + mStar2.getWidth();
			mStar2.setCoordsXY( x1, mStarsOffsetY );
			mStarBkg2 = new SpriteRotated( getSpeed() );
			mStarBkg2.load( R.drawable.star_big_bkg );
			mStarBkg2.setCoordsXY( mStar2.getCoordsX()+mStar2.getWidth()/2 - mStarBkg2.getWidth()/2, 
					mStar2.getCoordsY()+mStar2.getHeight()/2 - mStarBkg2.getHeight()/2 ); 
		} break;
		
		case 3:
		{
			offset = (int) (8f*Core.getScale());
			mStar1 = new Sprite( 0, 0 );
			mStar1.load( R.drawable.star_big );
			// Three stars with two gaps: with width 480, star 100 and gap 8 this gives x1 = (480 -
			// 300 - 16) / 2 = 82, then 190 and 298, leaving 82 free on each side.
			int x1 = (Renderer.getWidth()-mStar1.getWidth()*3 - offset*2)/2;
			mStar1.setCoordsXY( x1, mStarsOffsetY );
			mStarBkg1 = new SpriteRotated( getSpeed() );
			mStarBkg1.load( R.drawable.star_big_bkg );
			mStarBkg1.setCoordsXY( mStar1.getCoordsX()+mStar1.getWidth()/2 - mStarBkg1.getWidth()/2, 
					mStar1.getCoordsY()+mStar1.getHeight()/2 - mStarBkg1.getHeight()/2 ); 
			
			mStar2 = new Sprite( 0, 0 );
			mStar2.load( R.drawable.star_big );
			x1 += offset + mStar2.getWidth();
			mStar2.setCoordsXY( x1, mStarsOffsetY );
			mStarBkg2 = new SpriteRotated( getSpeed() );
			mStarBkg2.load( R.drawable.star_big_bkg );
			mStarBkg2.setCoordsXY( mStar2.getCoordsX()+mStar2.getWidth()/2 - mStarBkg2.getWidth()/2, 
					mStar2.getCoordsY()+mStar2.getHeight()/2 - mStarBkg2.getHeight()/2 ); 
			
			mStar3 = new Sprite( 0, 0 );
			mStar3.load( R.drawable.star_big );
			x1 += offset + mStar3.getWidth();
			mStar3.setCoordsXY( x1, mStarsOffsetY );
			mStarBkg3 = new SpriteRotated( getSpeed() );
			mStarBkg3.load( R.drawable.star_big_bkg );
			mStarBkg3.setCoordsXY( mStar3.getCoordsX()+mStar3.getWidth()/2 - mStarBkg3.getWidth()/2, 
					mStar3.getCoordsY()+mStar3.getHeight()/2 - mStarBkg3.getHeight()/2 ); 
		} break;
		}
	}
	
	/**
	 * nextFloat in [0, 1) scaled by 0.5 and shifted by 0.2; each background gets its own value, so
	 * they do not move in step.
	 */
	private float getSpeed() {
		// 0.2 - 0.7
		return Core.getRandom().nextFloat()*0.5f + 0.2f;
	}
	
	private void updateStars() {
		if( mStar1 != null ) mStar1.update(); 
		if( mStar2 != null ) mStar2.update();
		if( mStar3 != null ) mStar3.update();
		if( mStarBkg1 != null ) mStarBkg1.update(); 
		if( mStarBkg2 != null ) mStarBkg2.update();
		if( mStarBkg3 != null ) mStarBkg3.update();
	}
	
	/**
	 * Backgrounds are drawn before any star so every star lies on top of its background.
	 */
	private void renderStars() {
		if( mStarBkg1 != null ) mStarBkg1.render(); 
		if( mStarBkg2 != null ) mStarBkg2.render();
		if( mStarBkg3 != null ) mStarBkg3.render();
		if( mStar1 != null ) mStar1.render();
		if( mStar2 != null ) mStar2.render();
		if( mStar3 != null ) mStar3.render();
	}
	
	/**
	 * Uses the bitmap scale, not Core.getScale, for sizes tied to images, e.g. 10 with bitmap
	 * scale 1.5 gives 15.
	 */
	private float getScaled(int value) {
		return value * Core.getBitmapScale();
	}
	
	
}
