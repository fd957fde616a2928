/*
 * Registers as an achievement, but notify does nothing past its unlocked check, so nothing here
 * calls doUnlock.
 */
package com.norletra.magicjewels.achievements;

import com.norletra.magicjewels.game.GameManager;

public class AchievementWalker extends Achievement {

	public AchievementWalker(String id) {
		super(id, AchievementWalker.class.getSimpleName());
	}

	@Override
	public void notify(GameManager gameMgr, int eventType) {
		if(isUnlocked()) {
			return;
		}
	}

}
