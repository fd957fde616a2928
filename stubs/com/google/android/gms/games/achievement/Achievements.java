/*
 * Stand-in for Google Play Games' Achievements interface, which no registry here serves: only the
 * members the game calls. Games.Achievements implements it.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Achievements
{
	Intent getAchievementsIntent(GoogleApiClient client);
	
	void unlock(GoogleApiClient client, String id);
}
