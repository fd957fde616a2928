/*
 * Reveals the grid column by column from both outer edges toward the middle, one left and one
 * right column per update call. start hides every field and computes the sweep bounds. Each step
 * makes a column visible, calls notDone on its fields and attaches one fade modifier shared by
 * that step. update returns false once both sweeps have passed the middle.
 */
package com.norletra.magicjewels;

/**
 * Left to right and right to left at middle col.
 */
public class TransitionLeftRightMiddle extends Transition {
	protected int mCurrentCol;
	protected int mCurrentRightCol;
	protected int mMiddleCol;
	protected int mMiddleRightCol;

	public TransitionLeftRightMiddle(FieldSprite[][] fields, int rows, int cols) {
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
		
		// With 7 columns the left sweep shows 0 to 3 and the right sweep 6 to 4. After column 3
		// one more call reveals nothing and returns true, and the next returns false.
		if (mCurrentCol > mMiddleCol 
				&& mCurrentRightCol < mMiddleRightCol) {
			active = false;
			
		} else {
			/* Modifier */ 
			ModifierAlpha modAlpha = new ModifierAlpha(20);
			modAlpha.start();
			
			/* Left side */
			if (mCurrentCol < mMiddleCol) {
				for (int i = 0; i < mRows; ++i) {
					mFields[i][mCurrentCol].setVisible(true);
					mFields[i][mCurrentCol].notDone();
					mFields[i][mCurrentCol].addModifier(modAlpha);
				}				
			}
			
			/* Right side */
			// The right sweep moves down to and includes the right middle column.
			if (mCurrentRightCol >= mMiddleRightCol) {
				for (int i = 0; i < mRows; ++i) {
					mFields[i][mCurrentRightCol].setVisible(true);
					mFields[i][mCurrentRightCol].notDone();
					mFields[i][mCurrentRightCol].addModifier(modAlpha);
				}
			}
			
			mCurrentCol++;
			mCurrentRightCol--;
	    }	    
		return active;
	}
	
	private void init() {
		mCurrentCol = 0;
		mCurrentRightCol = mCols - 1;
		mMiddleCol = mCols / 2;
		mMiddleRightCol = mCols - mMiddleCol;
		// For an odd count the two halves differ, so mMiddleCol is raised to keep the centre
		// column on the left sweep only: 7 columns give 3 and 4, then 4 and 4.
		if (mMiddleCol != mMiddleRightCol) {
			mMiddleCol++; 
		}
	}
}
