package com.norletra.magicjewels.achievements;

import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameManager;

public class AchievementMagicJewel extends Achievement {

	public AchievementMagicJewel(String id) {
		super(id, AchievementMagicJewel.class.getSimpleName());
	}

	@Override
	public void notify(GameManager gameMgr, int eventType) {
		if(isUnlocked()) {
			return;
		}
		
		// Unlocks on a finished game only when the current world is the last one.
		if(eventType == GameManager.STATE_GAME_FINISHED) {
			if(GameConfig.getInstance().getCurrentWorld() == 
			   GameConfig.getInstance().getLastWorld()) {
				doUnlock();
			}
		}
	}
}
