package com.norletra.magicjewels.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.norletra.core.Core;
import com.norletra.core.GameState;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.SoundManager;
import com.norletra.core.scene.TextButton;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.Start;
import com.norletra.magicjewels.boards.BoardNormal;
import com.norletra.magicjewels.boards.FieldSprite;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu's jobs through the start: settings, the side menu, help and exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuItemsTest
{
	@After
	public void tearDown()
	{
		resetStatics();
	}
	
	/** The switches the game keeps in statics between tests. */
	static void resetStatics()
	{
		Core.hideDlg();
		SoundManager.setEnabledSound(true);
		SoundManager.setEnabledMusic(true);
	}
	
	/** Waits until the main menu and its side menu have slid in and take touches. */
	static void waitForMenu(Start phone)
	{
		assertTrue(phone.waitUntil(() -> phone.topState() instanceof StateMainMenu
				&& !menu(phone.topState(), "mMenu").areModifiersActive()
				&& !menu(phone.topState(), "mMenuSide").areModifiersActive(), 10000));
		phone.waitMillis(300);
	}
	
	static Menu menu(GameState state, String field)
	{
		return ReflectionHelpers.getField(state, field);
	}
	
	/** Taps (x, y) until the given screen is on top; screens take touches once they have slid in. */
	static void tapUntil(Start phone, float x, float y, Class<? extends GameState> next)
	{
		for (int i = 0; i < 15 && !next.isInstance(phone.topState()); i++)
		{
			phone.tap(x, y);
			phone.waitUntil(() -> next.isInstance(phone.topState()), 1500);
		}
		assertTrue(next.isInstance(phone.topState()));
	}
	
	/** From the main menu: Play, World 1, level 1. */
	static void playLevel1(Start phone)
	{
		waitForMenu(phone);
		tapUntil(phone, 240, 305, StateChooseWorld.class);
		tapUntil(phone, 195, 180, StateChooseLevel.class);
		tapUntil(phone, 65, 105, StatePlay.class);
	}
	
	static BoardNormal board()
	{
		return ReflectionHelpers.getField(GameManager.getInstance(), "mBoard");
	}
	
	/** Taps a jewel with a neighbour of its colour, on the board GameManager holds, until the move counts. */
	static void removeGroup(Start phone)
	{
		FieldSprite[][] fields = board().getCurrentFields();
		FieldSprite target = null;
		for (int r = 0; r < fields.length && target == null; r++)
		{
			for (int c = 0; c < fields[r].length && target == null; c++)
			{
				int type = fields[r][c].getFieldType();
				if (type != 0 && (c + 1 < fields[r].length && fields[r][c + 1].getFieldType() == type
						|| r + 1 < fields.length && fields[r + 1][c].getFieldType() == type))
				{
					target = fields[r][c];
				}
			}
		}
		float x = target.getOriginalCoordsX() + target.getWidth() / 2f;
		float y = target.getOriginalCoordsY() + target.getHeight() / 2f;
		int moves = GameManager.getInstance().getPlayer().getMoves();
		for (int i = 0; i < 30 && GameManager.getInstance().getPlayer().getMoves() == moves; i++)
		{
			phone.tap(x, y);
		}
		assertEquals(moves + 1, GameManager.getInstance().getPlayer().getMoves());
	}
	
	@Test
	public void brightnessTapSavesTheDarkeningAndLabelAndBackReturnsToTheMenu()
	{
		Start phone = Start.launch();
		try
		{
			waitForMenu(phone);
			int before = GameConfig.getInstance().getBkgBright();
			tapUntil(phone, 240, 432, StateSettings.class);
			Menu settings = menu(phone.topState(), "mMenu");
			phone.waitUntil(() -> !settings.areModifiersActive(), 5000);
			
			phone.tap(240, 410);
			assertEquals(before - 5, GameConfig.getInstance().getBkgBright());
			TextButton label = (TextButton) ((MenuItem) settings.getNodes().get(0)).getNodeUp();
			assertEquals("Brightness " + (100 - before + 5) + "%", label.getText().getText());
			
			phone.tap(240, 470);
			assertTrue(phone.waitUntil(() -> phone.topState() instanceof StateMainMenu, 5000));
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void sideMenuStopsTheMusicChangesTheBackgroundAndShares()
	{
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Start phone = Start.launch();
		try
		{
			waitForMenu(phone);
			assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
			phone.tap(441, 28);
			assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
			assertFalse(GameConfig.getInstance().isMusicEnabled());
			
			int type = GameConfig.getInstance().getBkgType();
			phone.tap(441, 160);
			GameConfig.getInstance().load();
			assertEquals((type + 1) % 4, GameConfig.getInstance().getBkgType());
			
			phone.tap(441, 226);
			Intent chooser = shadowOf(phone.getActivity()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
		}
		finally
		{
			phone.close();
		}
	}
	
	/**
	 * The package check has already finished the activity under test, so that mark is cleared
	 * first: the quit must come from Yes.
	 */
	@Test
	public void helpShowsItsTextAndBackAsksBeforeQuitting()
	{
		Start phone = Start.launch();
		try
		{
			waitForMenu(phone);
			phone.tap(240, 552);
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 3000));
			TextView text = shadowOf((AlertDialog) phone.showingDialog()).getView().findViewById(R.id.helpTxtMain);
			assertTrue(text.getText().toString().startsWith(Core.getString(R.string.IDS_HELP_1)));
			phone.clickDialog("positive");
			
			shadowOf(phone.getActivity()).resetIsFinishing();
			phone.back();
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 3000));
			ShadowAlertDialog ask = shadowOf((AlertDialog) phone.showingDialog());
			assertEquals(Core.getString(R.string.IDS_EXIT_APP), ask.getMessage().toString());
			phone.clickDialog("negative");
			phone.waitMillis(300);
			assertNull(phone.showingDialog());
			assertFalse(phone.getActivity().isFinishing());
			assertTrue(phone.topState() instanceof StateMainMenu);
			
			phone.back();
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 3000));
			phone.clickDialog("positive");
			assertTrue(phone.waitUntil(() -> phone.getActivity().isFinishing(), 3000));
		}
		finally
		{
			phone.close();
		}
	}
}
