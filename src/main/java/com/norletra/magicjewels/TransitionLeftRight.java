/*
 * Reveals the grid one column per update from left to right, fading each column in.
 */
package com.norletra.magicjewels;

public class TransitionLeftRight extends Transition {
	protected int mCurrentCol = 0;
	
	public TransitionLeftRight(FieldSprite[][] fields, int rows, int cols) {
		super(fields, rows, cols);
		setFieldsVisible(false);
	}
	
	public void start() {
		setFieldsVisible(false);
		mCurrentCol = 0;
	}
	
	public void stop() {
		mCurrentCol = 0;
	}
	
	/**
	 * Returns true while columns remain after this step, so the update that reveals the last
	 * column already returns false.
	 */
	public boolean update() {
		boolean ret = false;
		
		if (mCurrentCol != mCols) {
			ModifierAlpha modAlpha = new ModifierAlpha(20);
			modAlpha.start();

			for (int row = 0; row < mRows; row++) {
				mFields[row][mCurrentCol].setVisible(true);
				mFields[row][mCurrentCol].notDone();
				mFields[row][mCurrentCol].addModifier(modAlpha);
			}
			mCurrentCol++;
			
			if (mCurrentCol != mCols) {
				ret = true;
			}
		}
		
		return ret;
	}
}
