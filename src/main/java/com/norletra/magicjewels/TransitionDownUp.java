/*
 * Reveals the grid one row per update from the bottom row upward, fading each row in with a new
 * ModifierAlpha.
 */
package com.norletra.magicjewels;

public class TransitionDownUp extends Transition {
	/**
	 * Field initializers run after the super constructor, so mRows is already set here.
	 */
	protected int mCurrentRow = mRows-1;
	
	public TransitionDownUp(FieldSprite[][] fields, int rows, int cols) {
		super(fields, rows, cols);
		setFieldsVisible(false);
	}
	
	public void start() {
		setFieldsVisible(false);
		mCurrentRow = mRows-1;
	}
	
	public void stop() {
		mCurrentRow = mRows-1;
	}
	
	/**
	 * Returns true on each update that reveals a row, including the top one, and false once the
	 * top row has been revealed.
	 */
	public boolean update() {
		boolean ret = true;
		if (mCurrentRow < 0) {
			ret = false;
		} else {
			ModifierAlpha modAlpha = new ModifierAlpha(20);
			modAlpha.start();

			for (int col = 0; col < mCols; col++) {
				mFields[mCurrentRow][col].setVisible(true);
				mFields[mCurrentRow][col].notDone();
				mFields[mCurrentRow][col].addModifier(modAlpha);
			}
			mCurrentRow--;
		}
		
		return ret;
	}
}
