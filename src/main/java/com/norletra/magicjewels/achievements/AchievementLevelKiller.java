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
		
		// Each world's saved max level must equal its fixed size: 70, 63, 63, 62, 65, 63.
		if(eventType == 1 &&
				isWorldDone100(1, 70) && isWorldDone100(2, 63) &&
				isWorldDone100(3, 63) && isWorldDone100(4, 62) &&
				isWorldDone100(5, 65) && isWorldDone100(6, 63)) {
			doUnlock();
		}
	}

	/**
	 * Exact match; a saved value above maxLevel never counts.
	 */
	private boolean isWorldDone100(int worldIdx, int maxLevel) {
		int world = GameConfig.getInstance().getMaxLevel(worldIdx);
		return (world == maxLevel);
	}
}
