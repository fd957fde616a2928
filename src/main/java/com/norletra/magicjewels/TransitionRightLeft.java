/*
 * Reveals the grid one column per update call, from the rightmost column to the leftmost, and
 * fades each column in with one alpha modifier shared by its fields.
 */
package com.norletra.magicjewels;

public class TransitionRightLeft extends Transition {
	
	protected int mCurrentCol = mCols - 1;

	public TransitionRightLeft(FieldSprite[][] fields, int rows, int cols) {
		super(fields, rows, cols);
		setFieldsVisible(false);
	}

	@Override
	public void start() {
		setFieldsVisible(false);
		mCurrentCol = mCols - 1;
	}

	@Override
	public void stop() {
		mCurrentCol = mCols - 1;
	}

	@Override
	public boolean update() {
		boolean active = false;
		
		if (mCurrentCol >= 0) {
			active = true;
			
			/* Modifier */ 
			ModifierAlpha modAlpha = new ModifierAlpha(20);
			modAlpha.start();
			
			for (int i = 0; i < mRows; ++i) {
				mFields[i][mCurrentCol].setVisible(true);
				mFields[i][mCurrentCol].notDone();
				mFields[i][mCurrentCol].addModifier(modAlpha);
			}
			
			mCurrentCol--;
			
			// false comes on the same call that reveals column 0. With 3 columns the calls return
			// true, true, false.
			if (mCurrentCol < 0) {
				active = false;
			}
		}	    
		return active;
	}
}
