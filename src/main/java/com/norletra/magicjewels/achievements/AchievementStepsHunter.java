/*
 * Counts moves toward a 10000 total. init seeds the total from the saved move records of worlds 1
 * to 6, and each finished or failed level adds the player's moves. The running total lives only in
 * memory and is rebuilt by the next init.
 */
package com.norletra.magicjewels.achievements;

import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;

public class AchievementStepsHunter extends Achievement {

	private static final int DEF_MAX_STEPS = 10000;
	
	private int mSteps = 0;
	
	public AchievementStepsHunter(String id) {
		super(id, AchievementStepsHunter.class.getSimpleName());
	}
	
	@Override
	public void init() {
		super.init();
		
		// Seeds the total even when the achievement is already unlocked, though notify then
		// ignores it.
		mSteps = getSteps(1);
		mSteps += getSteps(2);
		mSteps += getSteps(3);
		mSteps += getSteps(4);
		mSteps += getSteps(5);
		mSteps += getSteps(6);
	}	
	
	@Override
	public void notify(GameManager gameMgr, int eventType) {
		if(isUnlocked()) {
			return;
		}
		
		if(eventType == GameManager.STATE_LEVEL_FINISHED ||
				eventType == GameManager.STATE_LEVEL_FAILED) {
			// Failed levels count too, so the moves of every attempt add up. For example, 9990
			// plus 12 moves reaches 10002 and unlocks.
			mSteps += GameManager.getInstance().getPlayer().getMoves();
			if(mSteps >= DEF_MAX_STEPS) {
				doUnlock();
			}
		}
	}

	private int getSteps(int worldIdx) {
		int steps = 0;
		int maxLevel = GameConfig.getInstance().getMaxLevel(worldIdx);
		// Levels 1 up to the saved max level, the highest one open; records of 0 or below are
		// skipped.
		for(int i = 1; i <= maxLevel; i ++) {
			int moves = GameConfig.getInstance().getMovesRecord(worldIdx, i);
			if(moves > 0) {
				steps += moves;
			}
		}
		return steps;
	}
}
