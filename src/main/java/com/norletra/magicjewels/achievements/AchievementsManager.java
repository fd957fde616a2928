/*
 * Holds the registered achievements, wires each into GameManager's listeners, and resends saved
 * unlocks to Play Games when sign-in succeeds.
 */
package com.norletra.magicjewels.achievements;

import com.norletra.core.Debug;
import com.norletra.magicjewels.game.GameHelper;
import com.norletra.magicjewels.game.GameManager;

import java.util.Vector;

public class AchievementsManager implements GameHelper.GameHelperListener {
	
	private static final String TAG = AchievementsManager.class.getSimpleName();
	
	private Vector<Achievement> mAchievements = new Vector<Achievement>();

	/**
	 * Resends every achievement unlocked locally. Each send is dropped again if the helper is
	 * missing or not signed in.
	 */
	public void load() {
		for(Achievement a : mAchievements) {
			if(a.isUnlocked()) {
				a.unlock();
			}
		}
	}
	
	public void add(Achievement a) {
		if(a == null) {
			Debug.err(TAG, "Couldn't add null achievement.");
			return;
		}
		
		// Achievement does not override equals, so an object counts as a duplicate only if it is
		// the same object. An equal id does not count.
		if(!mAchievements.contains(a)) {
			// Registers the listener, then calls init to load saved state, and only then stores
			// the achievement.
			GameManager.getInstance().addListener(a);
			a.init();
			mAchievements.add(a);
		}
		else {
			Debug.inf(TAG, "Achievement already added, id: " + a.getId());
		}
	}
	
	public void remove(Achievement a) {
		if(a == null) {
			Debug.err(TAG, "Couldn't remove null achievement.");
			return;
		}
		
		if(mAchievements.contains(a)) {
			GameManager.getInstance().removeListener(a);
			// The achievement's saved config keys are left untouched.
			mAchievements.remove(a);
		}
		else {
			Debug.inf(TAG, "Achievement not in the list, id: " + a.getId());
		}
	}
	
	@Override
	public void onSignInSucceeded() {
		load();
	}

	@Override
	public void onSignInFailed() { }
}
