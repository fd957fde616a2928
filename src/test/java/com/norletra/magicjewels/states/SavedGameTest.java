package com.norletra.magicjewels.states;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.norletra.core.Core;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.Start;
import com.norletra.magicjewels.boards.BoardStorage;
import com.norletra.magicjewels.boards.FieldSprite;
import com.norletra.magicjewels.game.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The in-game menu and the saved game, through the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedGameTest
{
	
	private static CharSequence[] openMenu(Start phone)
	{
		// Up to ten taps of one second each, since a tap may come while the game cannot open the
		// menu yet.
		for (int i = 0; i < 10 && phone.showingDialog() == null; i++)
		{
			phone.tap(270, 35);
			phone.waitUntil(() -> phone.showingDialog() != null, 1000);
		}
		return shadowOf((AlertDialog) phone.showingDialog()).getItems();
	}
	
	private static int[][] types()
	{
		FieldSprite[][] fields = Start.board().getCurrentFields();
		// Every row is taken as long as the first one.
		int[][] types = new int[fields.length][fields[0].length];
		for (int r = 0; r < fields.length; r++)
		{
			for (int c = 0; c < fields[r].length; c++)
			{
				types[r][c] = fields[r][c].getFieldType();
			}
		}
		return types;
	}
	
	private static String[] strings(int... ids)
	{
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			texts[i] = Core.getString(ids[i]);
		}
		return texts;
	}
	
	@Test
	public void inGameMenuSavesTheBoardAndPlayBringsItBack()
	{
		Start phone = Start.launch();
		try
		{
			phone.playLevel1();
			assertArrayEquals(strings(R.string.menu_option_restart_board, R.string.menu_option_new_board,
					R.string.menu_option_save, R.string.menu_option_main_menu), openMenu(phone));
			// Cancel closes the menu without choosing.
			phone.showingDialog().cancel();
			
			phone.removeGroup();
			// The board is copied only once it has stopped moving, so the saved types are the
			// final ones.
			assertTrue(phone.waitUntil(() -> !(Boolean) ReflectionHelpers.callInstanceMethod(Start.board(), "isAnimating"), 5000));
			int[][] played = types();
			// After a move the first item is Undo instead of Restart Board.
			assertEquals(Core.getString(R.string.menu_option_undo), openMenu(phone)[0].toString());
			// The third item saves; the toast confirms it.
			phone.clickDialog("3");
			assertTrue(phone.waitUntil(() -> Core.getString(R.string.IDS_GAME_SAVED).equals(ShadowToast.getTextOfLatestToast()), 3000));
			
			openMenu(phone);
			// The fourth item goes to the main menu.
			phone.clickDialog("4");
			phone.waitForMenu();
			// Play with a saved game asks first whether to resume it.
			phone.tap(240, 305);
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 3000));
			assertEquals(Core.getString(R.string.IDS_PLAY_SAVED_GAME),
					shadowOf((AlertDialog) phone.showingDialog()).getMessage().toString());
			phone.clickDialog("positive");
			assertTrue(phone.waitUntil(() -> phone.topState() instanceof StatePlay, 5000));
			assertArrayEquals(played, types());
			// The move count comes back with the board.
			assertEquals(1, GameManager.getInstance().getPlayer().getMoves());
		}
		finally
		{
			phone.close();
		}
	}
	
	/** A saved game the game cannot read: it says so, drops the file and starts a new game that plays on. */
	@Test
	public void unreadableSavedGameStartsANewGame() throws IOException
	{
		Context context = RuntimeEnvironment.getApplication();
		// Written before the launch under the name the game reads its saved game from, with
		// content it cannot load.
		try (FileOutputStream out = context.openFileOutput("lastSavedGame.dat", Context.MODE_PRIVATE))
		{
			out.write("1:0\n5:4\n1:2\n".getBytes());
		}
		Start phone = Start.launch();
		try
		{
			phone.waitForMenu();
			phone.tap(240, 305);
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 3000));
			phone.clickDialog("positive");
			assertTrue(phone.waitUntil(() -> phone.topState() instanceof StateChooseWorld, 5000));
			// The English text is compared as it stands, spelling and all.
			assertEquals("Problem occured. Game not loaded.", ShadowToast.getTextOfLatestToast());
			// The unreadable file is dropped, so Play no longer offers it.
			assertFalse(new BoardStorage(context).isGameSaved());
			// The game loop still runs after the fallback: World 1 opens its levels.
			phone.tapUntil(195, 180, StateChooseLevel.class);
		}
		finally
		{
			phone.close();
		}
	}
}
