/*
 * Stand-in for Google Play Games' Games entry point, which no registry here serves. It reaches no
 * server: unlocks and scores are logged, and the games screens are plain Intents.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games
{
	private static final String TAG = "Games";
	
	public static final Achievements Achievements = new Achievements()
	{
		@Override
		public Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
		
		@Override
		public void unlock(GoogleApiClient client, String id)
		{
			// The client is ignored, so this works unconnected, where the real call throws.
			Log.i(TAG, "Achievement unlocked: " + id);
		}
	};
	
	public static final Leaderboards Leaderboards = new Leaderboards()
	{
		@Override
		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}
		
		@Override
		public void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			Log.i(TAG, "Score submitted to " + leaderboardId + ": " + score);
		}
	};
	
	public static Intent getSettingsIntent(GoogleApiClient client)
	{
		return new Intent("com.google.android.gms.games.SHOW_SETTINGS");
	}
}
