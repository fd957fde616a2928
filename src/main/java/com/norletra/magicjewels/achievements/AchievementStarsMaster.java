package com.norletra.magicjewels.achievements;

import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;

public class AchievementStarsMaster extends Achievement {

	private int mMaxStars;
	
	private int mStarsCount;
	
	public AchievementStarsMaster(String id) {
		super(id, AchievementStarsMaster.class.getSimpleName());
	}
	
	@Override
	public void init() {
		super.init();
		
		// Locked only: totals stay zero once unlocked, and notify returns early then anyway.
		if(isUnlocked()) {
			return;
		}
		
		// Three stars per level over 70+63+63+62+65+63 = 386 levels, 1158 stars.
		mMaxStars = 70 * 3;
		mMaxStars += 63 * 3;
		mMaxStars += 63 * 3;
		mMaxStars += 62 * 3;
		mMaxStars += 65 * 3;
		mMaxStars += 63 * 3;
		
		mStarsCount = getStars(1);
		mStarsCount += getStars(2);
		mStarsCount += getStars(3);
		mStarsCount += getStars(4);
		mStarsCount += getStars(5);
		mStarsCount += getStars(6);
	}
	
	@Override
	public void notify(GameManager gameMgr, int eventType) {
		if(isUnlocked()) {
			return;
		}
		
		if(eventType == 1) {
			if(GameManager.getInstance().getPlayer().getStars() == 3) {
				// Adds 3 for every three-star finish, even when replaying a level already counted,
				// so the total can pass mMaxStars; the equality then never matches.
				mStarsCount += 3;
				if(mStarsCount == mMaxStars) {
					doUnlock();
				}
			}
		}
	}

	private int getStars(int worldIdx) {
		int stars = 0;
		int worldSize = GameConfig.getInstance().getMaxLevel(worldIdx);
		for(int i = 0; i < worldSize; i ++) {
			stars += GameConfig.getInstance().getStarsCount(worldIdx, i);
		}
		return stars;
	}
}
