/*
 * Builds and runs a world-selection screen: a title bar with next and previous buttons above a
 * scrolling panel of six world tiles. onInit must run first. It lays out the bar and title text,
 * then calls prepareTopMenu and prepareMenu, which read those sprites' sizes and the text's
 * position. Each tile's skin and lock state come from GameConfig, and each unlocked tile gets a
 * stars badge kept in per-world fields; onUpdate moves every badge to follow its tile as the panel
 * scrolls. Tapping an unlocked tile or the next button stores the world in GameConfig and opens
 * StateChooseLevel, while back and the previous button return to StateMainMenu.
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
import com.norletra.core.scene.Vector2d;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.misc.JewelsAnimation;
import com.norletra.magicjewels.misc.MenuHandlerFx;
import com.norletra.magicjewels.misc.ScrollPanel;
import com.norletra.magicjewels.misc.StarsInfo;
import com.norletra.magicjewels.misc.Theme;
import com.norletra.magicjewels.misc.WorldInfo;
import com.norletra.magicjewels.particles.CustomSceneParticleSystem;

public class StateChooseWorld extends GameState {
	private static final String TAG = StateChooseWorld.class.getSimpleName();
	
	
	private CustomSceneParticleSystem mParticleSystem;

	private Sprite mTopBkg;
	private Sprite mTopBkgShadow;
	private Text mTopText;

	private Menu mTopMenu;
	
	private ScrollPanel mScrollPanel;
	
	private MenuItem mMenuItemWorld1;
	private MenuItem mMenuItemWorld2;
	private MenuItem mMenuItemWorld3;
	private MenuItem mMenuItemWorld4;
	private MenuItem mMenuItemWorld5;
	private MenuItem mMenuItemWorld6;
	
	/**
	 * Rows are indexed by worldID - 1. Columns are normal, hover, locked and locked-hover, and
	 * getWorldInfo picks the first or second pair. For example, a locked world 3 uses row 2,
	 * columns 2 and 3. World 1's locked columns repeat its unlocked skins, because prepareMenu
	 * always passes world 1 as unlocked.
	 */
	private static int[][] mWorldSkins = {
		{R.drawable.menu_world_1, R.drawable.menu_world_1_hover, R.drawable.menu_world_1, R.drawable.menu_world_1_hover},
		{R.drawable.menu_world_2, R.drawable.menu_world_2_hover, R.drawable.menu_world_2_locked, R.drawable.menu_world_2_locked_hover},
		{R.drawable.menu_world_3, R.drawable.menu_world_3_hover, R.drawable.menu_world_3_locked, R.drawable.menu_world_3_locked_hover},
		{R.drawable.menu_world_4, R.drawable.menu_world_4_hover, R.drawable.menu_world_4_locked, R.drawable.menu_world_4_locked_hover},
		{R.drawable.menu_world_5, R.drawable.menu_world_5_hover, R.drawable.menu_world_5_locked, R.drawable.menu_world_5_locked_hover},
		{R.drawable.menu_world_6, R.drawable.menu_world_6_hover, R.drawable.menu_world_6_locked, R.drawable.menu_world_6_locked_hover},
	};
	
	/**
	 * A badge and its offset stay null when a world is locked, and updateStarsInfo and
	 * renderStarsInfo skip nulls. Each offset is relative to its tile's current coordinates, not
	 * to the screen.
	 */
	private StarsInfo mStarsInfo1;
	private Vector2d mStarsInfoOffset1;
	private StarsInfo mStarsInfo2;
	private Vector2d mStarsInfoOffset2;
	private StarsInfo mStarsInfo3;
	private Vector2d mStarsInfoOffset3;
	private StarsInfo mStarsInfo4;
	private Vector2d mStarsInfoOffset4;
	private StarsInfo mStarsInfo5;
	private Vector2d mStarsInfoOffset5;
	private StarsInfo mStarsInfo6;
	private Vector2d mStarsInfoOffset6;
	
	
	
	public StateChooseWorld() {
	}
	
	@Override
	public int onInit() {
		super.onInit();

		mTopBkg = new Sprite(R.drawable.top_bkg, 0, 0);
		// Stretches the bar to the full screen width and keeps its own height.
		mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
		
		mTopBkgShadow = new Sprite(R.drawable.top_bkg_shadow, 0, 0);
		// Places the shadow directly under the bar.
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());		

		int fontMargin = (int)(4.0f * Core.getScale());
		mTopText = new Text(
				Core.getString(R.string.IDS_TITLE_CHOOSE_WORLD), 
				fontMargin, 
				0, 
				(int)(18 * Core.getScale()),
				Color.rgb(250, 250, 250));
		mTopText.setTypeface(Typeface.DEFAULT_BOLD);
		// The outline is turned off on small screens.
		mTopText.setStrokeEnable(!GameConfig.getInstance().isScreenSmall());
		mTopText.setStrokeWidth(1);
		mTopText.setStrokeColor(Color.DKGRAY);
		
		// Centres the title horizontally within the bar.
		int fontX = (mTopBkg.getWidth() - mTopText.getWidth()) / 2;
		// Adds the text height to half the spare vertical space, so a bar 60 high with text 20
		// high gives 20 + 20 = 40. The result is then lifted by getSpecialTextOffset when the
		// title contains a descender letter.
		int fontY = mTopText.getHeight() + (mTopBkg.getHeight() - mTopText.getHeight()) / 2 - (int)getSpecialTextOffset(Core.getString(R.string.IDS_TITLE_CHOOSE_WORLD));
		mTopText.setCoordsXY(fontX, fontY);
		mTopText.setAlpha(255);
		
		// Both builders depend on the steps above: prepareTopMenu uses mTopBkg's size, and
		// prepareMenu reads mTopText's y, which is only final after setCoordsXY.
		prepareTopMenu();

		// Prepare menu
		{
			prepareMenu();
		}
		
		return 0;
	}

	@Override
	public int onUpdate() {
		JewelsAnimation.getInstance().update();
		
		// The panel is updated before the badges, so updateStarsInfo reads tile positions from
		// this same update.
		mScrollPanel.update();

		mTopText.update();

		updateStarsInfo(mMenuItemWorld1, mStarsInfo1, mStarsInfoOffset1);
		updateStarsInfo(mMenuItemWorld2, mStarsInfo2, mStarsInfoOffset2);
		updateStarsInfo(mMenuItemWorld3, mStarsInfo3, mStarsInfoOffset3);
		updateStarsInfo(mMenuItemWorld4, mStarsInfo4, mStarsInfoOffset4);
		updateStarsInfo(mMenuItemWorld5, mStarsInfo5, mStarsInfoOffset5);
		updateStarsInfo(mMenuItemWorld6, mStarsInfo6, mStarsInfoOffset6);
		
		return 0;
	}

	@Override
	public int onRender() {
		Theme.render();
		
		JewelsAnimation.getInstance().render();

		mScrollPanel.render();
		
		// Badges are drawn after the panel so they sit on top of their tiles. The top bar is drawn
		// afterwards, so scrolled tiles and badges pass underneath it, and the buttons are drawn
		// last.
		renderStarsInfo();
		
		mTopBkg.render();
		mTopBkgShadow.render();
		if (mParticleSystem != null) mParticleSystem.render();
		mTopText.render();
		
		mTopMenu.render();

		return 0;
	}
	
	@Override
	public boolean onTouchEvent(InputEvent event) {
		// The top buttons get the first chance at each touch, and a consumed touch never reaches
		// the panel. When the panel takes the touch instead, the method still returns false.
		if (mTopMenu.onTouchEvent(event)) {
			return true;
		}

		mScrollPanel.touchEvent(event);

		return false;
	}	
	
	@Override
	public boolean onKeyDown(InputEvent event) {
		// Back leaves on key down; onKeyUp also swallows the matching release.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Core.changeState(new StateMainMenu(false));
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyUp(InputEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Debug.inf(TAG, "Blocking the BACK key!");
			return true;
		}

		Debug.inf(TAG, "onKeyUp");
		return false;
	}	

	private void prepareTopMenu() {
		mTopMenu = new Menu();
		mTopMenu.setPositionType(Menu.POSITION_CUSTOM);
		
		// Only the release triggers the action, and super.onUp runs before it. Press and move are
		// overridden to do nothing.
		MenuHandlerFx menuHandlerFx = new MenuHandlerFx() {
			@Override public void onUp() {
				super.onUp();
				onMenuNext();
			}
			
			@Override public void onDown() { }
			@Override public void onMove() { }
		};
		
		Sprite itemNormal = new Sprite(R.drawable.btn_next_normal, 0, 0);
		Sprite itemHover = new Sprite(R.drawable.btn_next_hover, 0, 0);
		MenuItem menuItem = new MenuItem(itemNormal, itemHover, itemHover, menuHandlerFx);
		// Aligns the next button to the bar's right edge with a margin of 8 times the bitmap scale
		// factor, and centres it vertically in the bar.
		menuItem.setCoordsXY(
				mTopBkg.getWidth() - itemNormal.getWidth() - 8 * Renderer.getBitmapScaleFactor(), 
				(mTopBkg.getHeight() - itemNormal.getHeight()) / 2);
		
		mTopMenu.addItem(menuItem);
		
		menuHandlerFx = new MenuHandlerFx() {
			@Override public void onUp() {
				super.onUp();
				onMenuPrev();
			}
			
			@Override public void onDown() { }
			@Override public void onMove() { }
		};
		
		itemNormal = new Sprite(R.drawable.btn_prev_normal, 0, 0);
		itemHover = new Sprite(R.drawable.btn_prev_hover, 0, 0);
		menuItem = new MenuItem(itemNormal, itemHover, itemHover, menuHandlerFx);
		// Mirrors the next button with the same margin on the left edge.
		menuItem.setCoordsXY(
				8 * Renderer.getBitmapScaleFactor(), 
				(mTopBkg.getHeight() - itemNormal.getHeight()) / 2);
		
		mTopMenu.addItem(menuItem);	
	}
	
	private void onMenuNext() {
		// Next opens whichever world GameConfig currently holds, which is the last world played or
		// the default.
		playWorld(GameConfig.getInstance().getCurrentWorld());
	}
	
	private void onMenuPrev() {
		Core.changeState(new StateMainMenu(false));
	}
	
	private void playWorld(int world) {
		// The world is stored before the switch, so returning to this screen scrolls back to it
		// through prepareMenu's scrollToItem.
		GameConfig.getInstance().setCurrentWorld(world);
		
		changeState(new StateChooseLevel(world));
	}
	
	private void prepareMenu() {
		// The panel covers the whole screen. Its vertical values come from the title's y: that y
		// itself, that y plus 40 scaled units, and the screen height minus one and a half ad
		// heights.
		int startY = (int)mTopText.getCoordsY();
		mScrollPanel = new ScrollPanel(
				Renderer.getWidth(), 
				Renderer.getHeight(),
				startY, 
				startY + (int)getScaled(40),
				Renderer.getHeight() - (int)(1.5 * Core.getAdHeight())
				);
		// Manual layout means each tile keeps the x and y given to getWorldInfo below.
		mScrollPanel.enableManualLayout();
		
		// Only the tile matching the stored world gets a badge created as selected.
		int currentWorld = GameConfig.getInstance().getCurrentWorld();
		MenuHandlerFx menuHandlerFx = null;
		MenuItem menuItem = null;
		
		menuHandlerFx = new MenuHandlerFx() {

			@Override public void onUp() {
				super.onUp();
				onMenuPlayWorld1();
			}
			@Override public void onDown() { }
			@Override public void onMove() { }
		};
		
		// Tiles zigzag horizontally as fractions of the screen width, and their y grows in scaled
		// units down the panel. World 1 is passed as unlocked unconditionally.
		menuItem = getWorldInfo(
			1, 
			0.2f * Renderer.getWidth(), 
			getScaled(320), 
			getScaled(130), 
			true,
			currentWorld == 1,
			GameConfig.getInstance().getWorldStatusString(1),
			new Vector2d(getScaled(-10), getScaled(200)),
			new Vector2d(getScaled(-30), getScaled(-20)),
			menuHandlerFx
		);
		mMenuItemWorld1 = menuItem;
		mScrollPanel.addMenuItem(menuItem);

		menuHandlerFx = new MenuHandlerFx() {
			
			@Override public void onUp() {
				super.onUp();
				onMenuPlayWorld2();
			}
			
			@Override public void onDown() { }
			@Override public void onMove() { }
		};
		
		menuItem = getWorldInfo(
			2, 
			0.45f * Renderer.getWidth(), 
			getScaled(590), 
			getScaled(130), 
			GameConfig.getInstance().isWorldUnlocked(2),
			currentWorld == 2,
			GameConfig.getInstance().getWorldStatusString(2),
			new Vector2d(getScaled(20), getScaled(215)),
			new Vector2d(getScaled(150), getScaled(0)),
			menuHandlerFx
		);
		mMenuItemWorld2 = menuItem;
		mScrollPanel.addMenuItem(menuItem);

		menuHandlerFx = new MenuHandlerFx() {
			
			@Override public void onUp() {
				super.onUp();
				onMenuPlayWorld3();
			}
			
			@Override public void onDown() { }
			@Override public void onMove() { }
		};
		
		menuItem = getWorldInfo(
			3, 
			0.2f * Renderer.getWidth(), 
			getScaled(930), 
			getScaled(130), 
			GameConfig.getInstance().isWorldUnlocked(3),
			currentWorld == 3,
			GameConfig.getInstance().getWorldStatusString(3),
			new Vector2d(getScaled(10), getScaled(190)),
			new Vector2d(getScaled(-20), getScaled(-10)),
			menuHandlerFx
		);
		mMenuItemWorld3 = menuItem;
		mScrollPanel.addMenuItem(menuItem);		

		menuHandlerFx = new MenuHandlerFx() {
			
			@Override public void onUp() {
				super.onUp();
				onMenuPlayWorld4();
			}
			
			@Override public void onDown() { }
			@Override public void onMove() { }
		};
		
		menuItem = getWorldInfo(
			4, 
			0.4f * Renderer.getWidth(), 
			getScaled(1280), 
			getScaled(130), 
			GameConfig.getInstance().isWorldUnlocked(4),
			currentWorld == 4,
			GameConfig.getInstance().getWorldStatusString(4),
			new Vector2d(getScaled(-4), getScaled(184)),
			new Vector2d(getScaled(-40), getScaled(-30)),
			menuHandlerFx
		);
		mMenuItemWorld4 = menuItem;
		mScrollPanel.addMenuItem(menuItem);

		menuHandlerFx = new MenuHandlerFx() {
			
			@Override public void onUp() {
				super.onUp();
				onMenuPlayWorld5();
			}
			
			@Override public void onDown() { }
			@Override public void onMove() { }
		};
		
		menuItem = getWorldInfo(
			5, 
			0.2f * Renderer.getWidth(), 
			getScaled(1560), 
			getScaled(130), 
			GameConfig.getInstance().isWorldUnlocked(5),
			currentWorld == 5,
			GameConfig.getInstance().getWorldStatusString(5),
			new Vector2d(getScaled(4), getScaled(190)),
			new Vector2d(getScaled(-40), getScaled(-30)),
			menuHandlerFx
		);
		mMenuItemWorld5 = menuItem;
		mScrollPanel.addMenuItem(menuItem);

		menuHandlerFx = new MenuHandlerFx() {
			
			@Override public void onUp() {
				super.onUp();
				onMenuPlayWorld6();
			}
			
			@Override public void onDown() { }
			@Override public void onMove() { }
		};
		
		menuItem = getWorldInfo(
			6, 
			0.4f * Renderer.getWidth(), 
			getScaled(1860), 
			getScaled(130), 
			GameConfig.getInstance().isWorldUnlocked(6),
			currentWorld == 6,
			GameConfig.getInstance().getWorldStatusString(6),
			new Vector2d(getScaled(-4),getScaled(194)),
			new Vector2d(getScaled(-40), getScaled(-30)),
			menuHandlerFx
		);
		mMenuItemWorld6 = menuItem;
		mScrollPanel.addMenuItem(menuItem);
		
		// Converts the one-based world to a zero-based item index, so world 3 scrolls to item 2.
		// This relies on tiles being added in world order.
		mScrollPanel.scrollToItem(GameConfig.getInstance().getCurrentWorld() - 1);
	}
	
	private void onMenuPlayWorld1() {
		playWorld(1);
	}

	private void onMenuPlayWorld2() {
		// The lock is checked again at tap time instead of reusing the flag from tile creation. A
		// locked world shows a dialog by id and does not change state.
		if (GameConfig.getInstance().isWorldUnlocked(2)) {
			playWorld(2);
		} else {
			Core.showDlg(136, null);
		}
	}
	
	private void onMenuPlayWorld3() {
		if (GameConfig.getInstance().isWorldUnlocked(3)) {
			playWorld(3);
		} else {
			Core.showDlg(137, null);
		}
	}
	
	private void onMenuPlayWorld4() {
		if (GameConfig.getInstance().isWorldUnlocked(4)) {
			playWorld(4);
		} else {
			Core.showDlg(138, null);
		}
	}
	
	private void onMenuPlayWorld5() {
		if (GameConfig.getInstance().isWorldUnlocked(5)) {
			playWorld(5);
		} else {
			Core.showDlg(139, null);
		}
	}
	
	private void onMenuPlayWorld6() {
		if (GameConfig.getInstance().isWorldUnlocked(6)) {
			playWorld(6);
		} else {
			Core.showDlg(140, null);
		}
	}
	
	/**
	 * Builds three WorldInfo sprites from one skin row. The normal sprite uses the first skin of
	 * the chosen pair, and the hover and fx sprites both use the second with the highlight flag
	 * set. It also records the stars badge as a side effect. worldID must be 1 to 6, or the skin
	 * lookup throws ArrayIndexOutOfBoundsException.
	 */
	private MenuItem getWorldInfo(int worldID, 
								  float x, 
								  float y, 
								  float size,
								  boolean unlocked,
								  boolean selected,
								  String status,
								  Vector2d textOffset,
								  Vector2d starsOffset,
								  MenuHandler menuHandler) {
		
		// Locked worlds use the second pair of skins
		int offset = 0;
		if (!unlocked) {
			offset += 2;
		}
		
		Sprite normal = new WorldInfo(mWorldSkins[worldID - 1][offset], x, y, size, unlocked, false, status, textOffset);
		Sprite hover = new WorldInfo(mWorldSkins[worldID - 1][offset + 1], x, y, size, unlocked, true, status, textOffset);
		Sprite fx = new WorldInfo(mWorldSkins[worldID - 1][offset + 1], x, y, size, unlocked, true, status, textOffset);
		
		initStarsInfo(worldID, unlocked, starsOffset, selected);
		
		// fx and hover are built identically, so the order they are passed to MenuItem makes no
		// visible difference.
		return new MenuItem(normal, fx, hover, menuHandler);
	}
	
	private String getStarsStatus(int world) {
		// Allows three stars per level. For example, 20 levels with 14 stars earned gives "14/60".
		int totalStars = GameConfig.getInstance().getMaxLevels(world) * 3;
		return Integer.toString(GameConfig.getInstance().getTotalStars(world)) + "/" + Integer.toString(totalStars);
	}
	
	private void initStarsInfo(int worldID, boolean unlocked, Vector2d offset, boolean selected) {

		if (!unlocked) {
			return;
		}
		
		int size = (int)(getScaled(26));
		// The badge starts at the origin; updateStarsInfo gives it its real position on the first
		// update.
		StarsInfo starsInfo = new StarsInfo(R.drawable.stars_info, getScaled(0), getScaled(0), selected);
		starsInfo.setTextString(getStarsStatus(worldID), size, new Vector2d(0.0f, 0.0f));
		
		// Any worldID outside 1 to 6 builds a badge that is then discarded.
		switch (worldID) {
		case 1: 
			mStarsInfo1 = starsInfo;
			mStarsInfoOffset1 = offset;
			break;

		case 2: 
			mStarsInfo2 = starsInfo;
			mStarsInfoOffset2 = offset;
			break;

		case 3: 
			mStarsInfo3 = starsInfo;
			mStarsInfoOffset3 = offset;
			break;

		case 4: 
			mStarsInfo4 = starsInfo;
			mStarsInfoOffset4 = offset;
			break;

		case 5: 
			mStarsInfo5 = starsInfo;
			mStarsInfoOffset5 = offset;
			break;

		case 6: 
			mStarsInfo6 = starsInfo;
			mStarsInfoOffset6 = offset;
			break;
		}
	}
	
	/**
	 * For a tile at (100, 500) with offset (-30, -20), the badge moves to (70, 480). It does
	 * nothing for locked worlds, whose badge is null.
	 */
	private void updateStarsInfo(MenuItem item, StarsInfo info, Vector2d offset) {
		if (info == null) {
			return;
		}
		
		info.setCoordsXY(item.getCoordsX() + offset.x, item.getCoordsY() + offset.y);
		info.update();
	}
	
	private void renderStarsInfo() {
		if (mStarsInfo1 != null) mStarsInfo1.render();
		if (mStarsInfo2 != null) mStarsInfo2.render();
		if (mStarsInfo3 != null) mStarsInfo3.render();
		if (mStarsInfo4 != null) mStarsInfo4.render();
		if (mStarsInfo5 != null) mStarsInfo5.render();
		if (mStarsInfo6 != null) mStarsInfo6.render();
	}
	
	/**
	 * Converts a layout size into pixels using the core bitmap scale. The result is a float, so
	 * callers cast when they need an int.
	 */
	private float getScaled(int size)
	{
		return size * Core.getBitmapScale();
	}
	
	/**
	 * Returns 4 scaled units when the text has a descender letter, otherwise 0.
	 */
	private float getSpecialTextOffset(String text) {
		if (isTextSpecial(text)) {
			return Core.getScaled(4);
		}
		
		return 0;
	}

	// True if the text contains letters with descenders
	private boolean isTextSpecial(String text) {
		// The match is case-sensitive and covers only these lowercase letters. For example,
		// "Playing" matches on 'y', while an uppercase 'P' alone would not.
		char specialChars[] = {'p', 'g', 'q', 'j', 'y'}; 
		int len = text.length();
		
		for(int i = 0; i < len; i++) {
			for(int ii = 0; ii < specialChars.length; ii++) {
				if (text.charAt(i) == specialChars[ii]) {
					return true;
				}
			}
		}
		
		return false;
	}
}
