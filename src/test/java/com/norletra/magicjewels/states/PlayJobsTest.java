package com.norletra.magicjewels.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norletra.magicjewels.Start.board;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.norletra.core.BitmapHandler;
import com.norletra.core.Core;
import com.norletra.core.Menu;
import com.norletra.core.Texture;
import com.norletra.core.scene.SceneNode;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.Start;
import com.norletra.magicjewels.boards.BoardNormal;
import com.norletra.magicjewels.boards.FieldSprite;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.misc.JewelsAnimation;
import com.norletra.magicjewels.misc.ScrollPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;


/**
 * The player's jobs through the start: choosing a world and level, playing a level, and its end.
 * Levels with a known board are entered the way the game offers a saved game: Play, then Yes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayJobsTest
{
	@Test
	public void worldAndLevelChoiceOpensOnlyWhatIsUnlocked()
	{
		Start phone = Start.launch();
		try
		{
			phone.waitForMenu();
			phone.tapUntil(240, 305, StateChooseWorld.class);
			// The second world is locked at first, so its tap shows a message instead of the
			// levels.
			phone.tap(316, 452);
			AlertDialog locked = (AlertDialog) phone.showingDialog();
			assertEquals(phone.getActivity().getString(R.string.IDS_MSG_WORLD_2_LOCKED), shadowOf(locked).getMessage());
			phone.clickDialog("positive");
			assertTrue(phone.topState() instanceof StateChooseWorld);
			
			// a fling down the worlds glides with the drag's own speed, wherever the finger starts
			phone.drag(240, 700, 200, 10);
			// Each wait lets the glide stop before the next drag or reading.
			phone.waitMillis(3000);
			phone.drag(240, 300, 312, 1);
			phone.waitMillis(3000);
			float top = firstWorldY(phone);
			// The same drag as the last one, 400 pixels lower; its glide must not run far beyond
			// where the last one left the worlds.
			phone.drag(240, 700, 712, 1);
			phone.waitMillis(3000);
			assertTrue(firstWorldY(phone) - top < 300);
			
			// 115 below the first world's top lands on World 1.
			phone.tapUntil(195, firstWorldY(phone) + 115, StateChooseLevel.class);
			phone.waitMillis(1000);
			// This tap must leave the level choice showing.
			phone.tap(180, 105);
			phone.waitMillis(500);
			assertTrue(phone.topState() instanceof StateChooseLevel);
			
			// playing lets go of the textures of the falling jewels behind the menus
			Map<BitmapHandler, Integer> jewels = new HashMap<BitmapHandler, Integer>();
			// The jewels are read under the core's lock, so the scene does not change while they
			// are read.
			synchronized (Core.getLock())
			{
				for (SceneNode jewel : JewelsAnimation.getInstance().getNodes())
				{
					BitmapHandler handler = ReflectionHelpers.<Texture>getField(jewel, "mTex").getHandler();
					jewels.put(handler, handler.getRefCount());
				}
			}
			phone.tap(65, 105);
			assertTrue(phone.waitUntil(() -> phone.topState() instanceof StatePlay, 5000));
			assertEquals(1, GameManager.getInstance().getPlayer().getLevel());
			for (Map.Entry<BitmapHandler, Integer> jewel : jewels.entrySet())
			{
				// Each texture the menu jewels held has a lower count once a level plays.
				assertTrue(jewel.getKey().getRefCount() < jewel.getValue());
			}
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void groupIsRemovedLoneJewelIsNotAndUndoBringsTheBoardBack()
	{
		// Rows of jewel types, 0 for an empty field: five jewels, and tapping the 1 in the second
		// row takes both 1s of the first column.
		Start phone = loadSaved(1, "2003", "1003", "1");
		try
		{
			GameManager game = GameManager.getInstance();
			phone.tapFieldUntil(1, 0, () -> game.getPlayer().getMoves() == 1);
			assertEquals(3, game.getPlayer().getRemainedFields());
			assertEquals(1.0f, game.getPlayer().getScores(), 0.0f);
			
			// the lone jewel 2 has fallen; once the board is still, tapping it does nothing
			phone.waitUntil(() -> settled(board()), 5000);
			phone.waitMillis(300);
			int[] lone = find(board(), 2);
			FieldSprite field = board().getCurrentFields()[lone[0]][lone[1]];
			// The tap goes to the centre of the field's original place.
			phone.tap(field.getOriginalCoordsX() + field.getWidth() / 2, field.getOriginalCoordsY() + field.getHeight() / 2);
			phone.waitMillis(500);
			assertEquals(1, game.getPlayer().getMoves());
			assertEquals(3, board().getRemainedBlocks());
			
			// Undo brings back all five jewels in their places and the score of 0.
			phone.tap(198, 35);
			assertTrue(phone.waitUntil(() -> board().getRemainedBlocks() == 5, 3000));
			FieldSprite[][] fields = board().getCurrentFields();
			assertEquals(2, fields[0][0].getFieldType());
			assertEquals(1, fields[2][0].getFieldType());
			assertEquals(0.0f, game.getPlayer().getScores(), 0.0f);
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void levelEndedWithNothingLeftOpensNextLevelStoresStarsAndUnlocksTheNext()
	{
		// Two touching 1s: one tap empties the board.
		Start phone = loadSaved(1, "11");
		try
		{
			phone.tapFieldUntil(0, 0, () -> phone.topState() instanceof StateNextLevel);
			// A board left empty gives 3 stars and opens level 2.
			assertEquals(3, GameConfig.getInstance().getStarsCount(1, 1));
			assertEquals(2, GameConfig.getInstance().getMaxLevel(1));
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void deadBoardWithJewelsLeftOpensTryAgain()
	{
		// After the two 1s go, the 2, 3 and 2 left touch none of their kind, so no move remains.
		Start phone = loadSaved(1, "1102", "0003", "0002");
		try
		{
			phone.tapFieldUntil(0, 0, () -> phone.topState() instanceof StateTryAgain);
			assertEquals(0, GameConfig.getInstance().getStarsCount(1, 1));
			assertEquals(1, GameConfig.getInstance().getMaxLevel(1));
			
			// back tries again, once however often it is pressed
			phone.waitUntil(() -> !menuSliding(phone), 5000);
			phone.backTwice();
			assertTrue(phone.waitUntil(() -> phone.topState() instanceof StatePlay, 5000));
			phone.waitMillis(1000);
			assertTrue(phone.topState() instanceof StatePlay);
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void finishingTheWorldsLastLevelOpensLevelsDone()
	{
		// The last level of World 1 ends on Levels Done instead of Next Level.
		Start phone = loadSaved(GameConfig.DEF_WORLD1_MAX_LEVELS, "11");
		try
		{
			phone.tapFieldUntil(0, 0, () -> phone.topState() instanceof StateLevelsDone);
		}
		finally
		{
			phone.close();
		}
	}
	
	/** Launches with a saved game of the given level and board, and resumes it from the menu. */
	private static Start loadSaved(int level, String... rows)
	{
		// The save is written before the launch, so the menu offers it on Play.
		Start.writeSave(level, rows);
		Start phone = Start.launch();
		phone.playSaved();
		return phone;
	}
	
	/** Whether the menu of the screen on top is still sliding in or out. */
	private static boolean menuSliding(Start phone)
	{
		// Reads the screen's private field mMenu; renaming the field breaks this helper.
		return ReflectionHelpers.<Menu>getField(phone.topState(), "mMenu").areModifiersActive();
	}
	
	/** Where the first world of the choose world screen is now (read from the outside, as a debugger would). */
	private static float firstWorldY(Start phone)
	{
		ScrollPanel panel = ReflectionHelpers.getField(phone.topState(), "mScrollPanel");
		return panel.getPanel().getFirst().getCoordsY();
	}
	
	private static boolean settled(BoardNormal board)
	{
		// The fields are read under the core's lock so the game thread does not change them
		// midway.
		synchronized (Core.getLock())
		{
			for (FieldSprite[] row : board.getCurrentFields())
			{
				for (FieldSprite field : row)
				{
					if (!field.isDone())
					{
						return false;
					}
				}
			}
			// Still means every field is done and no particles are left.
			return !board.areParticlesActive();
		}
	}
	
	private static int[] find(BoardNormal board, int type)
	{
		FieldSprite[][] fields = board.getCurrentFields();
		for (int r = 0; r < fields.length; r++)
		{
			for (int c = 0; c < fields[r].length; c++)
			{
				if (fields[r][c].getFieldType() == type)
				{
					return new int[] {r, c};
				}
			}
		}
		// A missing type fails the test with its number instead of giving a null.
		throw new AssertionError("no jewel of type " + type);
	}
}
