/*
 * Reveals rows from both ends toward the middle, one row from the top and one from the bottom on
 * each update, sharing one fade modifier per step.
 */
package com.norletra.magicjewels;

public class TransitionDownUpMiddle extends Transition {
	protected int mCurrentRow;
	protected int mCurrentLowerRow;
	
	protected int mMiddleRow;
	protected int mMiddleLowerRow;
	
	public TransitionDownUpMiddle(FieldSprite[][] fields, int rows, int cols) {
		super(fields, rows, cols);
	}
	
	public void start() {
		setFieldsVisible(false);
		
		init();
	}
	
	public void stop() {
		init();
	}
	
	/**
	 * With 8 rows, updates reveal rows 0 and 7, then 1 and 6, 2 and 5, 3 and 4. A fifth update
	 * reveals nothing, and the sixth returns false.
	 */
	public boolean update() {
		boolean ret = true;
		if (mCurrentRow > mMiddleRow && mCurrentLowerRow < mMiddleLowerRow) {
			ret = false;
		} else {
			ModifierAlpha modAlpha = new ModifierAlpha(20);
			modAlpha.start();

			if (mCurrentRow < mMiddleRow) {
				for (int col = 0; col < mCols; col++) {
					mFields[mCurrentRow][col].setVisible(true);
					mFields[mCurrentRow][col].notDone();
					mFields[mCurrentRow][col].addModifier(modAlpha);
				}
			}
			
			if (mCurrentLowerRow >= mMiddleLowerRow) {
				for (int col = 0; col < mCols; col++) {
					mFields[mCurrentLowerRow][col].setVisible(true);
					mFields[mCurrentLowerRow][col].notDone();
					mFields[mCurrentLowerRow][col].addModifier(modAlpha);
				}
			}
			
			mCurrentRow++;
			mCurrentLowerRow--;
		}
		
		return ret;
	}

	private void init() {
		mCurrentRow = 0;
		mCurrentLowerRow = mRows-1;
		
		mMiddleRow = mRows/2;
		// With an odd count, e.g. 7 rows, mMiddleRow becomes 4 and mMiddleLowerRow 4, so the top
		// side covers 0 to 3 and the bottom side 6 to 4.
		mMiddleLowerRow = mRows-mMiddleRow;
		
		if (mMiddleRow != mMiddleLowerRow) {
			mMiddleRow ++;
		}
	}
}
