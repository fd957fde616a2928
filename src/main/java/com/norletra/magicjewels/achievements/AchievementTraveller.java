/*
 * Unlocks on any game event once GameConfig reports world 2 as unlocked. The event type is
 * ignored.
 */
package com.norletra.magicjewels.achievements;

import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;

public class AchievementTraveller extends Achievement {

	public AchievementTraveller(String id) {
		super(id, AchievementTraveller.class.getSimpleName());
	}

	@Override
	public void notify(GameManager gameMgr, int eventType) {
		if(isUnlocked()) {
			return;
		}
		
		if(GameConfig.getInstance().isWorldUnlocked(2)) {
			doUnlock();
		}
	}
}
