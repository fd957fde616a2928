/*
 * Unlocks after three-star finishes on nine distinct levels, in any order and across sessions. The
 * level list is saved to GameConfig after each new entry and is reloaded by init while the
 * achievement is still locked.
 */
package com.norletra.magicjewels.achievements;

import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;

import java.util.Vector;

public class Achievement3on3 extends Achievement {

	/**
	 * The config keys are the name plus "_numOfLevels" for the count, and the name plus "_level_"
	 * plus an index for each entry.
	 */
	private static final String DEF_NUM_OF_LEVELS = "_numOfLevels";
	private static final String DEF_LEVEL = "_level_";
	private static final int DEF_MAX_LEVELS = 9;
	
	// Levels finished with three stars, kept in saved state
	private Vector<Integer> mLevels = new Vector<Integer>();
	
	public Achievement3on3(String id) {
		super(id, Achievement3on3.class.getSimpleName());
	}
	
	@Override
	public void init() {
		super.init();
		
		if(!isUnlocked()) {
			load();
		}
	}
	
	/**
	 * Reads the saved count and then each indexed entry. An entry missing from the config loads as
	 * -1. A count of 0 loads nothing.
	 */
	private void load() {
		int numOfLevels = GameConfig.getInstance().getInt(getName() + DEF_NUM_OF_LEVELS, 0);
		String levelId = getName() + DEF_LEVEL;
		
		for(int i = 0; i < numOfLevels; i ++) {
			int level = GameConfig.getInstance().getInt(levelId + i, -1);
			mLevels.add(level);
		}
	}
	
	/**
	 * Rewrites the count and every entry on each save, so load sees a list that matches the count.
	 */
	private void save() {
		int numOfLevels = mLevels.size();
		GameConfig.getInstance().setInt(getName() + DEF_NUM_OF_LEVELS, numOfLevels);
		
		String levelId = getName() + DEF_LEVEL;
		for(int i = 0; i < numOfLevels; i ++) {
			int value = mLevels.get(i);
			GameConfig.getInstance().setInt(levelId + i, value);
		}
	}

	@Override
	public void notify(GameManager gameMgr, int eventType) {
		if(isUnlocked()) {
			return;
		}
		
		if(eventType == GameManager.STATE_LEVEL_FINISHED) {
			// Perfect
			if(GameManager.getInstance().getPlayer().getStars() == 3) {
				// Check unique levels
				int level = GameManager.getInstance().getPlayer().getLevel();
				boolean unique = true;
				for(int i : mLevels) {
					if(level == i) {
						unique = false;
						break;
					}
				}
				// A repeated level is neither added nor saved, so it cannot count twice.
				if(unique) {
					mLevels.add(level);
					save();
				}
				
				// The size check also runs when nothing was added. A list loaded at nine or more
				// entries unlocks on the next three-star finish only if its size is exactly nine.
				if(mLevels.size() == DEF_MAX_LEVELS) {
					doUnlock();
				}
			}
		}
	}
}
