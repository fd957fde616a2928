/*
 * On each finished level, adds up the saved stars of worlds 1 to 3 and unlocks once the sum
 * reaches 50. The sum is recomputed from GameConfig each time rather than kept.
 */
package com.norletra.magicjewels.achievements;

import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;

import java.util.Vector;

public class AchievementStarsCollector extends Achievement {

	private static final int DEF_MAX_STARS = 50;
	
	public AchievementStarsCollector(String id) {
		super(id, AchievementStarsCollector.class.getSimpleName());
	}
	
	@Override
	public void notify(GameManager gameMgr, int eventType) {
		if(isUnlocked()) {
			return;
		}
		
		if(eventType == GameManager.STATE_LEVEL_FINISHED) {
			Vector<Integer> worlds = new Vector<Integer>();
			worlds.add(1);
			worlds.add(2);
			worlds.add(3);
			int stars = 0;
			// Checks the running sum after each world and stops early. For example, 30 stars in
			// world 1 plus 22 in world 2 gives 52, which unlocks before world 3 is read.
			for(int i : worlds) {
				stars += getStars(i);
				if(stars >= DEF_MAX_STARS) {
					doUnlock();
					return;
				}
			}
		}
	}

	/**
	 * Levels above the saved max level are not counted.
	 */
	private int getStars(int worldIdx) {
		int stars = 0;
		// Counts stars for levels 1 up to the saved max level, the highest one open.
		int maxLevel = GameConfig.getInstance().getMaxLevel(worldIdx);
		for(int i = 1; i <= maxLevel; i ++) {
			stars += GameConfig.getInstance().getStarsCount(worldIdx, i);
		}
		return stars;
	}
}
