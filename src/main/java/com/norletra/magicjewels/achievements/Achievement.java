/*
 * Base class for an achievement that listens for game events and keeps its unlocked flag in
 * GameConfig under the key name + "_unlocked". Subclasses override notify and call doUnlock when
 * their condition is met. init must run before isUnlocked reflects the saved flag.
 */
package com.norletra.magicjewels.achievements;

import com.google.android.gms.games.Games;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameListener;
import com.norletra.magicjewels.game.GameManager;

public class Achievement implements GameListener {

	private boolean mUnlocked;
	
	private String mId;
	
	private String mName;
	
	public Achievement(String id, String name) {
		mId = id;
		mName = name;
		mUnlocked = false;
	}
	
	public void init() {
		mUnlocked = GameConfig.getInstance().getBoolean(mName + "_unlocked", false);
	}
	
	public String getId() {
		return mId;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * Sends the unlock to Play Games only when a game helper exists and is signed in, and
	 * otherwise drops it. AchievementsManager.load resends saved unlocks after sign-in.
	 */
	public void unlock() {
		if(GameManager.getInstance().getGameHelper() != null) {
			if(GameManager.getInstance().getGameHelper().isSignedIn()) {
				Games.Achievements.unlock(GameManager.getInstance().getGameHelper().getApiClient(),
										  getId());
			}
		}
	}
	
	/**
	 * Saves the flag before sending, so the unlock survives even when it cannot be sent now.
	 */
	protected void doUnlock() {
		GameConfig.getInstance().setBoolean(mName + "_unlocked", true);
		mUnlocked = true;
		unlock();
	}
	
	public boolean isUnlocked() {
		return mUnlocked;
	}
	
	@Override
	public void notify(GameManager gameMgr, int eventType) { }

	@Override
	public void gameLoadingFailed() { }

	@Override
	public void gameLoadingSuccess() { }

	@Override
	public void gameSavedFailed() { }

	@Override
	public void gameSavedSuccess() { }
}
