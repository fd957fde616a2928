package com.norletra.magicjewels.game;

/**
 * <p>Stan gracza w grze.</p>
 * 
 */
public class Player {
	
	private int mLevel;			// zaawansowanie gracza w grze
	private int mMoves;			// liczba ruchów wykonanych przez gracza
	/**
	 * Exposed through getRemainedFields even though the setter is named after blocks.
	 */
	private int mRemainedBlocks;	// liczba pozostałych do zniszczenia bloczków
	private int mStars;			// liczba zdobytych gwiazdek
	private float mScores;	// zdobyte wyniki
	
	/**
	 * <p>Parametryzacja gracza poziomem.</p>
	 * 
	 * @param level
	 */
	public void setCurrentLevel(int level) {
		mLevel = level;
	}
	
	public int getLevel() {
		return mLevel;
	}
	
	/**
	 * <p>Parametryzuje liczbę ruchów.</p>
	 * 
	 * @param moves
	 */
	public void setMoves(int moves) {
		mMoves = moves;
	}
	
	public int getMoves() {
		return mMoves;
	}
	
	/**
	 * Adds a delta rather than replacing the count; a negative value reduces it.
	 */
	public void updateMoves(int moves) {
		mMoves += moves;
	}
	
	public void setRemainedBlocks(int blocks) {
		mRemainedBlocks = blocks;
	}
	
	public int getRemainedFields() {
		return mRemainedBlocks;
	}
	
	public int getStars() {
		return mStars;
	}
	
	public void setStars(int stars) {
		mStars = stars;
	}
	
	
	/**
	 * Scores accumulate as a float, so repeated fractional points can carry rounding error.
	 */
	public void updateScores(float points) {
		mScores += points;
	}
	
	public void setScores(float points) {
		mScores = points;
	}
	
	public float getScores() {
		return mScores;
	}
	
	public Player() {
		// Levels start at 1 here, while stars are left at zero by default.
		mLevel = 1;
		mMoves = 0;
		mRemainedBlocks = 0;
		mScores = 0;
	}
	
}
