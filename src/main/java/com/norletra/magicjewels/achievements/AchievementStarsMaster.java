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
		mMaxStars = GameConfig.DEF_WORLD1_MAX_LEVELS * 3;
		mMaxStars += GameConfig.DEF_WORLD2_MAX_LEVELS * 3;
		mMaxStars += GameConfig.DEF_WORLD3_MAX_LEVELS * 3;
		mMaxStars += GameConfig.DEF_WORLD4_MAX_LEVELS * 3;
		mMaxStars += GameConfig.DEF_WORLD5_MAX_LEVELS * 3;
		mMaxStars += GameConfig.DEF_WORLD6_MAX_LEVELS * 3;
		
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
		
		if(eventType == GameManager.STATE_LEVEL_FINISHED) {
			if(GameManager.getInstance().getPlayer().getStars() == 3) {
				// Recounted from the saved stars, which the level's end has just stored, so a
				// replayed level or one raised to three stars in steps counts once.
				mStarsCount = getStars(1) + getStars(2) + getStars(3)
						+ getStars(4) + getStars(5) + getStars(6);
				if(mStarsCount == mMaxStars) {
					doUnlock();
				}
			}
		}
	}

	private int getStars(int worldIdx) {
		int stars = 0;
		// Levels 1 up to the saved max level, the highest one open.
		int maxLevel = GameConfig.getInstance().getMaxLevel(worldIdx);
		for(int i = 1; i <= maxLevel; i ++) {
			stars += GameConfig.getInstance().getStarsCount(worldIdx, i);
		}
		return stars;
	}
}
