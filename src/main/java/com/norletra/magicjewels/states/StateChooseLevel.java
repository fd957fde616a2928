/*
 * Shows the level-selection screen for one world. onInit builds a header bar with a centred title
 * and next/prev buttons, and fills a scroll panel with one tile per level. It then scrolls the
 * panel to the last played level and starts a particle effect on that tile. Each frame, onUpdate
 * advances the jewel animation, the panel and the particles, and onRender draws them with the
 * header on top. Touches reach the header menu before the panel. Tapping an unlocked tile or next
 * starts StatePlay, while back or prev returns to StateChooseWorld. onInit must run before
 * onUpdate or onRender, because it creates the fields they use.
 */
package com.norletra.magicjewels.states;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.game.LevelInfo;
import com.norletra.magicjewels.misc.JewelsAnimation;
import com.norletra.magicjewels.misc.MenuHandlerFx;
import com.norletra.magicjewels.misc.Resources;
import com.norletra.magicjewels.misc.ScrollPanel;
import com.norletra.magicjewels.misc.Theme;
import com.norletra.magicjewels.particles.CustomSceneParticleSystem;

public class StateChooseLevel extends GameState
{
	private final static String TAG = StateChooseLevel.class.getSimpleName();
	
	private Sprite mTopBkg = null;
	private Sprite mTopBkgShadow = null;
	private Text mTopText = null;
	private Menu mTopMenu = null;
	private MenuItem mTopMenuItem = null;
	private ScrollPanel mScrollPanel = null;
	/**
	 * The tile the particles follow: the last played level's tile, or the first tile if no index
	 * matches the last level.
	 */
	private LevelInfo mCurrentLevelInfo;
	private CustomSceneParticleSystem mParticleSystem;
	
	/**
	 * The world index passed to every GameConfig query on this screen.
	 */
	private int mWorld;
	
	public StateChooseLevel( int world )
	{
		super();

		mWorld = world;
	}
	
	public int onInit()
	{
		super.onInit();
		
		Core.showAd();

		GameManager.getInstance().disableOptionsMenu();
		
		mTopBkg = new Sprite( R.drawable.top_bkg, 0, 0);
		mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
		
		mTopBkgShadow = new Sprite( R.drawable.top_bkg_shadow, 0, 0);
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());

		// The panel content begins right under the header bar and its shadow.
		int contentCoordY = mTopBkg.getHeight()+mTopBkgShadow.getHeight();
		
			// Passes the header bottom, that bottom plus a 10-unit scaled gap, and a bottom limit
			// set 1.5 ad heights above the screen bottom.
			mScrollPanel = new ScrollPanel(
				Renderer.getWidth(), Renderer.getHeight(),
					contentCoordY, contentCoordY + (int)(10 * Core.getScale()),
					Renderer.getHeight() - (int)(Core.getAdHeight()*1.5));
		
		int offset = (int)(4 * Core.getScale());
		
		mTopText = new Text(Core.getString(R.string.IDS_TITLE_CHOOSE_LEVEL), 
				offset, 0,
				(int)(18 * Core.getScale()), Color.rgb(250, 250, 250));
		
		mTopText.setTypeface(Typeface.DEFAULT_BOLD);
		mTopText.setStrokeEnable(!GameConfig.getInstance().isScreenSmall());
		mTopText.setStrokeWidth(1);
		mTopText.setStrokeColor(Color.DKGRAY);
		
		// Centres the title in the bar. For example, a bar 60 high with text 20 high gives y = 20
		// + 20 = 40, and titles with a descender are raised a further 4 scaled units.
		int coordX = (mTopBkg.getWidth() - mTopText.getWidth()) / 2;
		int coordY = mTopText.getHeight() + (mTopBkg.getHeight() - mTopText.getHeight()) / 2; 
		coordY -= (int) getSpecialTextOffset(Core.getString(R.string.IDS_TITLE_CHOOSE_LEVEL));
		mTopText.setCoordsXY(coordX, coordY);

		initLevels();
		
		// getLastLevel is 1-based but panel items are 0-based, hence the minus one. This needs
		// initLevels to have added the items first.
		mScrollPanel.scrollToItem(GameConfig.getInstance().getLastLevel(mWorld)-1);
		
		prepareTopMenu();
		
		// mCurrentLevelInfo stays null only when the world has no levels, so in that case no
		// particle system is created.
		if( mCurrentLevelInfo != null )
		{
			mParticleSystem = new CustomSceneParticleSystem( mCurrentLevelInfo.getCoordsX() + mCurrentLevelInfo.getWidth() / 2,
					mCurrentLevelInfo.getCoordsY() + mCurrentLevelInfo.getHeight() / 2,
					CustomSceneParticleSystem.ParticleType.PARTICLE_CHOOSE_LEVEL); 
		}
		
		return 0;
	}
	
	public int onTerm()
	{
		super.onTerm();
		
		Debug.inf(TAG, "onTerm()");
		
		if( mParticleSystem != null )
		{
			mParticleSystem.clean();
		}
		
		return 0;
	}
	
	public int onUpdate()
	{
		JewelsAnimation.getInstance().update();
		mScrollPanel.update();
		
		if( mCurrentLevelInfo != null )
		{
			if( mParticleSystem != null )
			{
				// The centre is recomputed every frame because the tile moves as the panel
				// scrolls. The effect is shifted up and left by 10 scaled units.
				mParticleSystem.setLocation(
					mCurrentLevelInfo.getCoordsX() + mCurrentLevelInfo.getWidth() / 2 - Core.getScale() * 10,
					mCurrentLevelInfo.getCoordsY() + mCurrentLevelInfo.getHeight() / 2 - Core.getScale() * 10
				);
				
				mParticleSystem.update();
			}
		}
		
		return 0;
	}
	
	public int onRender()
	{
		Theme.render();

		JewelsAnimation.getInstance().render();
		
		if( mParticleSystem != null )
		{
			mParticleSystem.render();
		}
		
		// The header is drawn after the panel so that scrolled tiles pass underneath it.
		mScrollPanel.render();

		mTopBkg.render();
		mTopBkgShadow.render();
		mTopText.render();
		
		mTopMenu.render();
		
		return 0;
	}
	
	public boolean onTouchEvent( InputEvent event )
	{
		// The header buttons get the first chance at a touch. The panel only sees touches they did
		// not consume, and this method still returns false after the panel handles one.
		if( mTopMenu.onTouchEvent(event) )
		{
			return true;
		}
		
		mScrollPanel.touchEvent(event);
		
		return false;
	}
	
	public boolean onKeyDown( InputEvent event )
	{
		// BACK acts on key down, and onKeyUp also consumes BACK so the release is not handled
		// elsewhere.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			onMenuMainMenu();
			return true;
		}
		
		return false;
	}
	
	public boolean onKeyUp( InputEvent event )
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			return true;
		}
		else
		{
			Debug.inf(getClass().getName(), "onKeyUp" );
		}
		
		return false;
	}
	
	private void prepareTopMenu()
	{
		mTopMenu = new Menu();
		mTopMenu.setPositionType( Menu.POSITION_CUSTOM );
		
		MenuHandlerFx menuHandlerTopPlay = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();
				onMenuNext();
			}
			
			@Override
			public void onDown() {}
				
			@Override
			public void onMove() {}
		};
		
		Sprite sprTopNextNormal = new Sprite( R.drawable.btn_next_normal, 0, 0 );
		Sprite sprTopNextHover = new Sprite( R.drawable.btn_next_hover, 0, 0 );
		
		MenuItem itemTopPlay = new MenuItem( sprTopNextNormal, sprTopNextHover, sprTopNextHover, menuHandlerTopPlay );
		// Places the next button at the right edge with a scaled 8-unit margin, centred vertically
		// in the bar.
		itemTopPlay.setCoordsXY(
			mTopBkg.getWidth() - sprTopNextNormal.getWidth() - Renderer.getBitmapScaleFactor() * 8,
			(mTopBkg.getHeight() - sprTopNextNormal.getHeight()) / 2
		);
		mTopMenu.addItem(itemTopPlay);
		
		MenuHandlerFx menuHandlerTopPrev = new MenuHandlerFx()
		{
			@Override
			public void onUp()
			{
				super.onUp();
				onMenuPrev();
			}
			
			@Override
			public void onDown() {}
				
			@Override
			public void onMove() {}
		};
		
		Sprite sprTopPrevNormal = new Sprite( R.drawable.btn_prev_normal, 0, 0 );
		Sprite sprTopPrevHover = new Sprite( R.drawable.btn_prev_hover, 0, 0 );
		
		MenuItem itemTopPrev = new MenuItem( sprTopPrevNormal, sprTopPrevHover, sprTopPrevHover, menuHandlerTopPrev );
		itemTopPrev.setCoordsXY(
			Core.getScaled(8),
			(mTopBkg.getHeight() - sprTopPrevNormal.getHeight()) / 2
		);
		mTopMenu.addItem(itemTopPrev);
	}
	
	private void onMenuNext()
	{
		// Plays the last played level, converting its 1-based number to a 0-based id.
		playLevel(GameConfig.getInstance().getLastLevel(mWorld) - 1);
	}

	private void onMenuPrev()
	{
		Core.changeState( new StateChooseWorld() );
	}
	
	private void initLevels()
	{
		int maxLevel = GameConfig.getInstance().getMaxLevel(mWorld);
		int lastLevel = GameConfig.getInstance().getLastLevel(mWorld);
		int maxCount = GameConfig.getInstance().getMaxLevels(mWorld);
		
		for( int i = 0; i < maxCount; i++ )
		{
			int starsCount = GameConfig.getInstance().getStarsCount(mWorld, i+1);
			// Level numbers are 1-based, so tile i is the last played level when i equals
			// lastLevel - 1.
			boolean isLast = i == (lastLevel-1);
			// A tile is locked only when its index is at or past maxLevel and it is not the last
			// played level. With maxLevel 3 and lastLevel 5, tiles 0–2 and 4 are unlocked and tile
			// 3 is locked.
			boolean isUnlocked = i >= maxLevel && isLast == false ? false : true;
			
			LevelInfo infoNormal = new LevelInfo(i, isUnlocked, starsCount, isLast, false);
			infoNormal.init();
			
			// The first tile is the default, and a later tile for the last played level replaces
			// it.
			if( mCurrentLevelInfo == null )
			{
				mCurrentLevelInfo = infoNormal;
			}
			
			if( isLast == true )
			{
				mCurrentLevelInfo = infoNormal;
			}
			
			// The pressed and hover views are built with the same arguments, so they look alike.
			LevelInfo infoPressed = new LevelInfo(i, isUnlocked, starsCount, isLast, true);
			infoPressed.init();
			
			LevelInfo infoHover = new LevelInfo(i, isUnlocked, starsCount, isLast, true);
			infoHover.init();
			
			LevelMenuHandler menuHandler = new LevelMenuHandler(i, isUnlocked);
			
			MenuItem menuItem = new MenuItem(infoNormal, infoHover, infoPressed, menuHandler);
			// The hit area matches the size of the normal-state tile.
			menuItem.setCollisionBounds(0, 0, infoNormal.getWidth(), infoNormal.getHeight());
			
			mScrollPanel.addMenuItem(menuItem);
		}
	}
	
	private void onMenuMainMenu()
	{
		Core.changeState( new StateChooseWorld() );
	}
	
	/**
	 * Starts the level on release only if the tile was unlocked when it was built; releases on
	 * locked tiles do nothing.
	 */
	private class LevelMenuHandler implements MenuHandler
	{
		private int mLevelId;
		private boolean mUnlocked;
		
		public LevelMenuHandler( int levelId, boolean unlocked )
		{
			mLevelId = levelId;
			mUnlocked = unlocked;
		}
		
		public void onUp()
		{
			if( mUnlocked )
			{
				playLevel(mLevelId);
			}
		}
		
		public void onDown() {}
		
		public void onMove() {}
	}
	
	private void playLevel( int levelId )
	{
		Resources.playSound(3, 0);
		// The shared jewel animation is cleared before switching so it does not carry into the
		// play state.
		JewelsAnimation.getInstance().clear();
		Core.changeState(new StatePlay(levelId));	
	}
	
	/**
	 * Returns a scaled upward shift of 4 units for text containing a descender letter, or 0
	 * otherwise.
	 */
	private float getSpecialTextOffset( String text )
	{
		if( isTextSpecial(text) )
		{
			return Core.getScaled(4);
		}
		
		return 0;
	}
	
	// True if the text contains a letter with a descender.
	private boolean isTextSpecial( String text )
	{
		// Only lowercase letters are checked, so uppercase text never counts as special.
		char specials[] = { 'p', 'g', 'q', 'j', 'y' };
		
		int length = text.length();
		
		for( int k = 0; k < length; k++ )
		{
			for( int i = 0; i < specials.length; i++ )
			{
				if( text.charAt(k) == specials[i] )
				{
					return true;
				}
			}
		}
		
		return false;
	}
}
