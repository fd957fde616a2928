/*
 * Reveals the grid from the centre outwards, one column to each side per update call. start hides
 * every field first, and each step fades in its columns with a modifier shared by that step's
 * fields. update returns false only after both sweeps have left the grid.
 */
package com.norletra.magicjewels;

/**
 * From the middle col outwards to the left and right edges.
 */
public class TransitionLeftRightMiddleOut extends Transition {
	protected int mCurrentCol;
	protected int mCurrentRightCol;
	protected int mMiddleRow;
	protected int mMiddleRowOther;

	public TransitionLeftRightMiddleOut(FieldSprite[][] fields, int rows, int cols) {
		super(fields, rows, cols);
	}

	@Override
	public void start() {
		setFieldsVisible(false);
		init();
	}

	@Override
	public void stop() {
		init();
	}

	@Override
	public boolean update() {
		boolean active = true;
		int endCol = mCols;
		
		// The right index must pass mCols, not just reach it. With 8 columns the last pair, 0 and
		// 7, leaves the indices at -1 and 8, so one more call reveals nothing before false is
		// returned.
		if (mCurrentCol < 0 && mCurrentRightCol > endCol) {
			active = false;
			
		} else {
			/* Modifier */ 
			ModifierAlpha modAlpha = new ModifierAlpha(20);
			modAlpha.start();
	
			/* Left side */
			if (mCurrentCol >= 0) {
				for (int i = 0; i < mRows; ++i) {
					mFields[i][mCurrentCol].setVisible(true);
					mFields[i][mCurrentCol].notDone();
					mFields[i][mCurrentCol].addModifier(modAlpha);
				}
			}
			
			/* Right side */
			if (mCurrentRightCol < endCol) {
				for (int i = 0; i < mRows; ++i) {
					mFields[i][mCurrentRightCol].setVisible(true);
					mFields[i][mCurrentRightCol].notDone();
					mFields[i][mCurrentRightCol].addModifier(modAlpha);
				}
			}
			
			mCurrentCol--;
			mCurrentRightCol++;
	    }	    
		return active;
	}
	
	private void init() {
		mCurrentCol = mCols / 2;
		mCurrentRightCol = mCols - mCurrentCol;
		// With an even count both sides would start on the same column, so the left one steps
		// back: 8 columns give 3 and 4, while 7 columns give 3 and 4 directly.
		if (mCurrentCol == mCurrentRightCol) {
			mCurrentCol--;
		}
	}
}
