/*
 * Stand-in for Google Play Games' Leaderboards interface, which no registry here serves: only the
 * members the game calls. Games.Leaderboards implements it.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Leaderboards
{
	Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);
	
	void submitScore(GoogleApiClient client, String leaderboardId, long score);
}
