/*
 * Checks when GameConfig reports a world unlocked, from the max and last levels it stores per
 * world. A fresh app is launched before each test and closed after it, and the config singleton is
 * taken only after the launch.
 */
package com.norletra.magicjewels.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norletra.magicjewels.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * World unlocking, over the progress the game saves for the running MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameConfigTest
{
	private Start mPhone;
	private GameConfig mConfig;
	
	@Before
	public void setUp()
	{
		mPhone = Start.launch();
		mConfig = GameConfig.getInstance();
	}
	
	@After
	public void tearDown()
	{
		mPhone.close();
	}
	
	@Test
	public void eachWorldUnlocksOnceThePreviousWorldReachesItsShare()
	{
		// {world, previous world's max level just short of its share, max level at it}:
		// 50 % of 70 levels, 60 % of 63, 70 % of 63, 80 % of 62, 80 % of 65
		int[][] worlds = { { 2, 34, 35 }, { 3, 37, 38 }, { 4, 44, 45 }, { 5, 49, 50 }, { 6, 51, 52 } };
		for (int[] world : worlds)
		{
			// world[0] - 1 is the previous world: its max level is set one short of the share,
			// then at it.
			mConfig.setMaxLevel(world[0] - 1, world[1]);
			assertFalse("world " + world[0], mConfig.isWorldUnlocked(world[0]));
			mConfig.setMaxLevel(world[0] - 1, world[2]);
			assertTrue("world " + world[0], mConfig.isWorldUnlocked(world[0]));
		}
	}
	
	@Test
	public void world2StaysOpenOncePlayedPastItsFirstLevel()
	{
		// Only world 2's own last level changes here: 1 keeps it locked, 2 opens it.
		mConfig.setLastLevel(GameConfig.DEF_WORLD_2, 1);
		assertFalse(mConfig.isWorldUnlocked(GameConfig.DEF_WORLD_2));
		mConfig.setLastLevel(GameConfig.DEF_WORLD_2, 2);
		assertTrue(mConfig.isWorldUnlocked(GameConfig.DEF_WORLD_2));
	}
}
