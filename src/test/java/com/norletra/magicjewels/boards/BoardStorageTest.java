/*
 * Tests that BoardStorage writes a played board to a file and reads it back, and that it refuses
 * bad input. The first test launches the app and waits for the main menu. Under the engine lock it
 * then restarts the game to get a board and blanks one field so the two saved layouts differ. It
 * checks refused saves, reads a good save through a second storage object, and ends with clean.
 * The second test needs no activity: it writes broken text into the save file and expects each
 * load to fail.
 */
package com.norletra.magicjewels.boards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norletra.core.Core;
import com.norletra.magicjewels.Start;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.states.StateMainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving and loading the player's board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardStorageTest
{
	/**
	 * A level of world 1 (70 levels) is saved with its starting layout and the board as played,
	 * and loads back in that order; levels outside the world and a missing board are refused.
	 */
	@Test
	public void saveKeepsBothLayoutsForLevelsOfTheCurrentWorld()
	{
		Start phone = Start.launch();
		try
		{
			// The board is only taken once the main menu is up, up to 10 s after launch.
			assertTrue(phone.waitUntil(() -> phone.topState() instanceof StateMainMenu, 10000));
			BoardNormal board;
			synchronized (Core.getLock())
			{
				GameManager.getInstance().restartGame(0);
				board = Start.board();
				// Only the current fields change here, so the played layout differs from getFields
				// at [0][0], which the checks on the loaded arrays rely on.
				board.getCurrentFields()[0][0].setFieldType(0);
			}
			BoardStorage storage = new BoardStorage(phone.getActivity());
			// 71 is one past world 1's 70 levels and -1 is below it, so both are refused, as is a
			// null board; none of the three may leave a save behind.
			assertFalse(storage.save(board, 71, 0));
			assertFalse(storage.save(board, -1, 0));
			assertFalse(storage.save(null, 1, 0));
			assertFalse(storage.isGameSaved());
			
			assertTrue(storage.save(board, 70, 3));
			// A fresh BoardStorage proves the values come back from the file, not from the saving
			// object's fields.
			BoardStorage loaded = new BoardStorage(phone.getActivity());
			assertTrue(loaded.load());
			assertEquals(70, loaded.getLevelNumber());
			assertEquals(3, loaded.getMoves());
			assertArrayEquals(board.getFields(), loaded.getFieldsTypes());
			// The restored layout carries the 0 written into the current field, while its other
			// fields still match getFields.
			assertEquals(0, loaded.getRestoredFieldsTypes()[0][0]);
			assertEquals(board.getFields()[0][1], loaded.getRestoredFieldsTypes()[0][1]);
			
			// clean drops the save, so isGameSaved turns false again.
			loaded.clean();
			assertFalse(loaded.isGameSaved());
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void loadRefusesMissingOrMisshapenFiles() throws IOException
	{
		Context context = RuntimeEnvironment.getApplication();
		BoardStorage storage = new BoardStorage(context);
		// Nothing has been written yet, so load fails on the missing file.
		assertFalse(storage.load());
		// Each string breaks the shape in one way: the first line uses a space instead of ':', a
		// line holds three values, and the last stops after five lines.
		String[] broken = {
			"1 0\n1:2\n1:1\n2:2",
			"1:0\n2:2\n1:1\n2:2:1\n1:1\n2:2",
			"1:0\n2:2\n1:1\n2:2\n1:1",
		};
		for (String data : broken)
		{
			// MODE_PRIVATE replaces the previous string each round, under the file name the loader
			// reads.
			try (FileOutputStream out = context.openFileOutput("lastSavedGame.dat", Context.MODE_PRIVATE))
			{
				out.write(data.getBytes());
			}
			// The data is the failure message, so a failing case names its string.
			assertFalse(data, storage.load());
		}
	}
}
