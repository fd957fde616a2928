package com.norletra.magicjewels;

public class TransitionDownUpMiddleOut extends Transition {
	protected int mCurrentRow;
	protected int mCurrentRow1;
	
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
	
	/**
	 * Reveals rows from the middle outward, one each way per call, and stops once both sweeps pass
	 * the edges.
	 */
	public boolean update() {
		boolean ret = true;
		if (mCurrentRow < 0 && mCurrentRow1 > mRows) {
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
			
			if (mCurrentRow1 < mRows) {
				for (int col = 0; col < mCols; col++) {
					mFields[mCurrentRow1][col].setVisible(true);
					mFields[mCurrentRow1][col].notDone();
					mFields[mCurrentRow1][col].addModifier(modAlpha);
				}
			}
			
			mCurrentRow--;
			mCurrentRow1++;
		}
		
		return ret;
	}

	private void init() {
		// For 8 rows the sweeps start at 4 and 4, so the first moves to 3 to avoid showing one row
		// twice; for 7 rows they start at 3 and 4.
		mCurrentRow = mRows/2;
		mCurrentRow1 = mRows-mCurrentRow;
		
		if (mCurrentRow == mCurrentRow1) {
			mCurrentRow--;
		}
	}
}
