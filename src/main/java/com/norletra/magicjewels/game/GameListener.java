package com.norletra.magicjewels.game;

/**
 * <p>Mechanizm subskrypcji zdarzeń obiektu GameManager.</p>
 * 
 */
public interface GameListener {
	
	/**
	 * <p>Notification message receiver.</p>
	 * 
	 * @param object - sender object reference
	 * @param messageCode - message code
	 */
	public void notify(GameManager object, int messageCode);
	
	/**
	 * <p>Notification of game has been successfully loaded.</p>
	 */
	public void gameLoadingSuccess();
	
	/**
	 * <p>Notification of game loading failed.</p>
	 */
	public void gameLoadingFailed();
	
	/**
	 * <p>Notification of game has been successfully saved.</p>
	 */
	public void gameSavedSuccess();
	
	/**
	 * <p>Notification of game saving failed.</p>
	 */
	public void gameSavedFailed();
	
}
