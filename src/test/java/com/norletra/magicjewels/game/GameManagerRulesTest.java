package com.norletra.magicjewels.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norletra.core.Core;
import com.norletra.core.InputEvent;
import com.norletra.magicjewels.Start;
import com.norletra.magicjewels.boards.FieldSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * GameManager's rules, driven as StatePlay drives it (a saved game loaded, touches, frames): the
 * score of a removed group, the star bands and failing on a dead board. Each board holds a pair of
 * jewels to remove first and, in its last column, a stack of jewels that cannot be removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameManagerRulesTest
{
	private Start mPhone;
	
	/** calcScores: the group's size over (max types - types + 1), divided again for 2 and 3 types, at least 1. */
	@Test
	public void scoreOfARemovedGroupFollowsTheLevelsJewelTypes()
	{
		mPhone = Start.launch();
		try
		{
			assertEquals(1.0f, scoreOf(1, "11", "0000"), 0.0f);
			assertEquals(1.0f, scoreOf(2, "1111", "1111", "1000"), 0.0f);
			assertEquals(4.0f, scoreOf(9, "1111111", "1000000"), 0.0f);
			assertEquals(5.0f, scoreOf(22, "11111"), 0.0f);
		}
		finally
		{
			mPhone.close();
		}
	}
	
	@Test
	public void starsFollowTheJewelsLeftAndADeadBoardPastTheBandFails()
	{
		mPhone = Start.launch();
		try
		{
			// world 1, 2 types: 0, 1 or 2 jewels left give 3, 2 or 1 stars, more fail
			assertStars(GameManager.STATE_LEVEL_FINISHED, 2, play(1, 1, 4, 1));
			assertStars(GameManager.STATE_LEVEL_FINISHED, 1, play(1, 1, 4, 2));
			assertEquals(GameManager.STATE_LEVEL_FAILED, play(1, 1, 4, 3).getState());
			// world 1, 4 types: bands by the board's area, and finished below 6 left
			assertStars(GameManager.STATE_LEVEL_FINISHED, 3, play(1, 9, 7, 1));
			assertStars(GameManager.STATE_LEVEL_FINISHED, 0, play(1, 9, 7, 5));
			assertEquals(GameManager.STATE_LEVEL_FAILED, play(1, 9, 7, 6).getState());
			// world 2, 6 types: at most 4 left
			assertStars(GameManager.STATE_LEVEL_FINISHED, 0, play(2, 33, 11, 4));
			assertEquals(GameManager.STATE_LEVEL_FAILED, play(2, 33, 11, 5).getState());
		}
		finally
		{
			mPhone.close();
		}
	}
	
	private static void assertStars(int state, int stars, GameManager game)
	{
		assertEquals(state, game.getState());
		assertEquals(stars, game.getPlayer().getStars());
	}
	
	/** Plays a level of the world whose board has `left` jewels that cannot be removed. */
	private GameManager play(int world, int level, int cols, int left)
	{
		String[] rows = new String[left];
		for (int r = 0; r < left; r++)
		{
			rows[r] = String.format("%-" + (cols - 1) + "s%d", r == 0 ? "11" : "", 2 + r % 2).replace(' ', '0');
		}
		GameConfig.getInstance().setCurrentWorld(world);
		removeFirstPair(level, rows);
		GameManager game = GameManager.getInstance();
		assertTrue(mPhone.waitUntil(() -> frames(game) != GameManager.STATE_LEVEL_STARTED, 20000));
		return game;
	}
	
	private float scoreOf(int level, String... rows)
	{
		GameManager game = GameManager.getInstance();
		float before = removeFirstPair(level, rows);
		return game.getPlayer().getScores() - before;
	}
	
	/** Loads the level as a saved game and touches its first field until a move is made; answers the score before. */
	private float removeFirstPair(int level, String... rows)
	{
		GameManager game = GameManager.getInstance();
		Start.writeSave(level, rows);
		synchronized (Core.getLock())
		{
			game.loadGame();
		}
		float before = game.getPlayer().getScores();
		FieldSprite field = Start.board().getCurrentFields()[0][0];
		InputEvent touch = new InputEvent();
		touch.mAction = InputEvent.ACTION_TOUCH_DOWN;
		touch.setX(field.getOriginalCoordsX() + field.getWidth() / 2);
		touch.setY(field.getOriginalCoordsY() + field.getHeight() / 2);
		assertTrue(mPhone.waitUntil(() ->
		{
			synchronized (Core.getLock())
			{
				game.onTouchEvent(touch);
			}
			return game.getPlayer().getMoves() == 1 || frames(game) < 0;
		}, 20000));
		return before;
	}
	
	/** Runs a few of the game's frames; answers its state. */
	private static int frames(GameManager game)
	{
		synchronized (Core.getLock())
		{
			for (int i = 0; i < 5; i++)
			{
				game.update();
			}
			return game.getState();
		}
	}
}
