/*
 * Unlocks after five three-star level finishes in a row. A lower finish or a failed level resets
 * the streak, which is kept only in memory.
 */
package com.norletra.magicjewels.achievements;

import com.norletra.magicjewels.game.GameManager;

import java.util.Vector;

public class Achievement5inRow extends Achievement {

	private int mRounds = 0;
	
	private Vector<Integer> mLevels = new Vector<Integer>();
	
	public Achievement5inRow(String id) {
		super(id, Achievement5inRow.class.getSimpleName());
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
				// A repeated level restarts the streak with that level as its first entry. The
				// count ends at 1, not 0.
				if(!unique) {
					reset();
				}
				
				mLevels.add(level);
				mRounds++;
				
				// The exact match holds because notify returns early once the achievement is
				// unlocked.
				if(mRounds == 5) {
					doUnlock();
				}
			}
			else {
				reset();
			}
		}
		else if(eventType == GameManager.STATE_LEVEL_FAILED) {
			reset();
		}
	}

	private void reset() {
		mRounds = 0;
		mLevels.clear();
	}	
}
