package com.norletra.magicjewels;

/**
 * This is interface, that user must implement in order to get updates from GameManager class.
 * 
 */
public interface GameListener {
	/**
	 * Called when game loading failed.
	 * @return none
	 */
	void gameLoadingFailed();
	
	/**
	 * Called when game loading succeed.
	 * @return none
	 */
	void gameLoadingSuccess();
	
	/**
	 * Called when game saving succeed.
	 * @return none
	 */
	void gameSavedSuccess();
	
	/**
	 * Called when game saving failed.
	 * @return none
	 */
	void gameSavedFailed();
	
	/**
	 * General notification about game state change.
	 * @param gameMgr Instance of game manager.
	 * @param state state of the game
	 * @return none
	 */
	void notify(GameManager gameMgr, int state);
}
