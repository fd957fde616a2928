/*
 * Reveals rows from the middle outward, one row upward and one row downward on each update,
 * sharing one fade modifier per step.
 */
package com.norletra.magicjewels;

public class TransitionDownUpMiddleOut extends Transition {
	protected int mCurrentRow;
	protected int mCurrentLowerRow;
	
	protected int mMiddleRow;
	protected int mMiddleRow1;
	
	public TransitionDownUpMiddleOut(FieldSprite[][] fields, int rows, int cols) {
		super(fields, rows, cols);
	}
	
	public void start() {
		setFieldsVisible(false);
		
		init();
	}
	
	public void stop() {
		init();
	}
	
	public boolean update() {
		boolean ret = true;
		// Returns false only once both cursors have gone past their ends. The lower cursor must
		// pass mRows, so after the last row is shown, one more update still returns true.
		if (mCurrentRow < 0 && mCurrentLowerRow > mRows) {
			ret = false;
		} else {
			ModifierAlpha modAlpha = new ModifierAlpha(20);
			modAlpha.start();

			if (mCurrentRow >= 0) {
				for (int col = 0; col < mCols; col++) {
					mFields[mCurrentRow][col].setVisible(true);
					mFields[mCurrentRow][col].notDone();
					mFields[mCurrentRow][col].addModifier(modAlpha);
				}
			}
			
			if (mCurrentLowerRow < mRows) {
				for (int col = 0; col < mCols; col++) {
					mFields[mCurrentLowerRow][col].setVisible(true);
					mFields[mCurrentLowerRow][col].notDone();
					mFields[mCurrentLowerRow][col].addModifier(modAlpha);
				}
			}
			
			mCurrentRow--;
			mCurrentLowerRow++;
		}
		
		return ret;
	}

	private void init() {
		// With 8 rows both cursors start at 4, so the upper one steps back to 3; with 7 rows they
		// start at 3 and 4 and cover every row.
		mCurrentRow = mRows/2;
		mCurrentLowerRow = mRows-mCurrentRow;
		
		if (mCurrentRow == mCurrentLowerRow) {
			mCurrentRow--;
		}
	}
}
