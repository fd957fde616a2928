/*
 * On each finished level, unlocks when every one of worlds 1 to 6 has its saved max level equal to
 * that world's configured level count. The check stops at the first world that falls short.
 */
package com.norletra.magicjewels.achievements;

import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;

public class AchievementLevelKiller extends Achievement {

	public AchievementLevelKiller(String id) {
		super(id, AchievementLevelKiller.class.getSimpleName());
	}

	@Override
	public void notify(GameManager gameMgr, int eventType) {
		if(isUnlocked()) {
			return;
		}
		
		if(eventType == GameManager.STATE_LEVEL_FINISHED &&
				isWorldDone100(1, GameConfig.DEF_WORLD1_MAX_LEVELS) &&
				isWorldDone100(2, GameConfig.DEF_WORLD2_MAX_LEVELS) &&
				isWorldDone100(3, GameConfig.DEF_WORLD3_MAX_LEVELS) &&
				isWorldDone100(4, GameConfig.DEF_WORLD4_MAX_LEVELS) &&
				isWorldDone100(5, GameConfig.DEF_WORLD5_MAX_LEVELS) &&
				isWorldDone100(6, GameConfig.DEF_WORLD6_MAX_LEVELS)) {
			doUnlock();
		}
	}

	/**
	 * Treats a world as done when its highest open level equals maxLevel, so the world's last
	 * level must be reached.
	 */
	private boolean isWorldDone100(int worldIdx, int maxLevel) {
		return GameConfig.getInstance().getMaxLevel(worldIdx) == maxLevel;
	}
}
