/*
 * Runs MainActivity through Start and checks its Play Games, rating and cookies services from the
 * outside: it taps the screen, reads dialogs through shadows, and reads results from preferences,
 * GameConfig flags, started intents and log lines tagged "Games". Each test closes its launch in a
 * finally block, and tearDown restores refused sign-in and clears the SIM countries. finishLevel
 * saves a one-row board and taps its first field until the level is no longer in the started
 * state.
 */
package com.norletra.magicjewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.norletra.core.Core;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;


/**
 * The activity's services, through the start: Play Games sign-in, leaderboard and score, the
 * rating question and the cookies notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityServicesTest
{
	@After
	public void tearDown()
	{
		GoogleApiClient.setSignInAllowed(false);
		ShadowTelephonyManager.resetAllSimCountryIsos();
	}
	
	@Test
	public void signInRefusedThenAllowedOpensTheLeaderboardAndAFinishedLevelSubmitsTheScore()
	{
		Start phone = Start.launch();
		try
		{
			phone.waitForMenu();
			// This tap asks to sign in; while sign-in is refused, the player stays signed out.
			phone.tap(240, 372);
			phone.waitMillis(500);
			assertFalse(signedIn());
			
			// not signed in, top scores offers to sign in instead
			phone.tap(441, 292);
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 5000));
			assertEquals(Core.getString(R.string.IDS_MSG_GPS_LEADERBOARD),
					shadowOf((AlertDialog) phone.showingDialog()).getMessage().toString());
			phone.clickDialog("negative");
			// Declining the dialog's offer starts no activity.
			assertNull(shadowOf(phone.getActivity()).getNextStartedActivity());
			
			GoogleApiClient.setSignInAllowed(true);
			phone.tap(240, 372);
			assertTrue(phone.waitUntil(() -> signedIn(), 5000));
			phone.tap(441, 292);
			assertTrue(phone.waitUntil(() -> shadowOf(phone.getActivity()).peekNextStartedActivity() != null, 5000));
			Intent intent = shadowOf(phone.getActivity()).getNextStartedActivity();
			assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", intent.getAction());
			// Once signed in, the same tap starts the leaderboard intent carrying the total
			// leaderboard's id.
			assertEquals(Core.getString(R.string.leaderboard_total), intent.getStringExtra("leaderboardId"));
			
			assertEquals(0, scoresSubmitted());
			finishLevel(phone);
			assertTrue(phone.waitUntil(() -> scoresSubmitted() == 1, 5000));
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void threeStarsOnTheOneLevelLeftUnlockTheStarsMaster()
	{
		// a player with three stars on every level of every world but the first comes back to it
		Start phone = Start.launch();
		// The progress is written between a launch and a relaunch, so the second launch finds it
		// in place.
		GameConfig config = GameConfig.getInstance();
		for (int world = 1; world <= 6; world++)
		{
			config.setMaxLevel(world, config.getMaxLevels(world));
			// World 1 starts at level 2, so its level 1, the one finishLevel plays, is the only
			// one without three stars.
			for (int level = world == 1 ? 2 : 1; level <= config.getMaxLevels(world); level++)
			{
				config.setStarsCount(world, level, 3);
			}
		}
		phone.close();
		phone = Start.launch();
		try
		{
			phone.waitForMenu();
			finishLevel(phone);
			assertTrue(phone.waitUntil(() -> config.getBoolean("AchievementStarsMaster_unlocked", false), 5000));
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void finishingALevelAtTheThresholdsAsksForARatingAndLaterPutsItOff()
	{
		// one start and 24 games saved: this start and the next game reach init(2, 25, 5)
		SharedPreferences rating = RuntimeEnvironment.getApplication().getSharedPreferences("rating", Context.MODE_PRIVATE);
		rating.edit().putInt("starts", 1).putInt("games", 24).commit();
		Start phone = Start.launch();
		try
		{
			phone.waitForMenu();
			finishLevel(phone);
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 5000));
			assertEquals(Core.getString(R.string.IDS_RATING_TITLE), shadowOf((AlertDialog) phone.showingDialog()).getTitle().toString());
			
			phone.clickDialog("neutral");
			assertNull(phone.showingDialog());
			// Neutral puts the question off until 25 + 5 = 30 games: the 25 reached plus the 5 of
			// init(2, 25, 5); stopped is read with true as its default, so a missing key fails.
			assertEquals(25 + 5, rating.getInt("postponedUntil", 0));
			assertFalse(rating.getBoolean("stopped", true));
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void cookiesNoticeShowsAtStartOnlyInTheEu()
	{
		TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSimCountryIso("de");
		Start phone = Start.launch();
		try
		{
			phone.waitMillis(500);
			assertTrue(cookiesNoticeShowing());
		}
		finally
		{
			phone.close();
		}
		
		// Clears the dialogs shown during the first launch, so the notice shown then cannot
		// satisfy the second check.
		ShadowDialog.reset();
		shadowOf(telephony).setSimCountryIso("us");
		phone = Start.launch();
		try
		{
			phone.waitMillis(500);
			assertFalse(cookiesNoticeShowing());
		}
		finally
		{
			phone.close();
		}
	}
	
	private static boolean cookiesNoticeShowing()
	{
		// Looks through every dialog shown, not just the latest, for a showing AlertDialog titled
		// "Cookies"; String.valueOf turns a null title into "null".
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& "Cookies".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
			{
				return true;
			}
		}
		return false;
	}
	
	private static boolean signedIn()
	{
		return GameManager.getInstance().getGameHelper().isSignedIn();
	}
	
	/** The scores the Play Games stand-in logged as submitted. */
	private static int scoresSubmitted()
	{
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games"))
		{
			// Only submissions to the total leaderboard count; any other line in the tag adds 0.
			count += item.msg.startsWith("Score submitted to " + Core.getString(R.string.leaderboard_total)) ? 1 : 0;
		}
		return count;
	}
	
	/** From the main menu: a saved game of one pair of jewels, played to its end. */
	private static void finishLevel(Start phone)
	{
		// Level 1 with one row "11": two type-1 jewels side by side and every other field empty,
		// so tapping field 0,0 removes the only group on the board.
		Start.writeSave(1, "11");
		phone.playSaved();
		phone.tapFieldUntil(0, 0, () -> GameManager.getInstance().getState() != GameManager.STATE_LEVEL_STARTED);
	}
}
