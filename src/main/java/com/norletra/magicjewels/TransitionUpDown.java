/*
 * Reveals the grid one row per update call from the top down, after hiding every field, and fades
 * each row in with one shared alpha modifier.
 */
package com.norletra.magicjewels;

/**
 * Up to bottom.
 */
public class TransitionUpDown extends Transition {
	
	protected int mCurrentRow = 0;

	public TransitionUpDown(FieldSprite[][] fields, int rows, int cols) {
		super(fields, rows, cols);
		setFieldsVisible(false);
	}

	@Override
	public void start() {
		setFieldsVisible(false);
		mCurrentRow = 0;
	}

	@Override
	public void stop() {
		mCurrentRow = 0;
	}

	@Override
	public boolean update() {
		boolean active = false;
		
		// With 3 rows the calls reveal rows 0, 1 and 2 and return true, true, false. Later calls
		// find mCurrentRow equal to mRows and do nothing.
		if (mCurrentRow != mRows) {
			active = true;
			
			/* Modifier */ 
			ModifierAlpha modAlpha = new ModifierAlpha(20);
			modAlpha.start();
			
			for (int i = 0; i < mCols; ++i) {
				mFields[mCurrentRow][i].setVisible(true);
				mFields[mCurrentRow][i].notDone();
				mFields[mCurrentRow][i].addModifier(modAlpha);
			}
			
			mCurrentRow++;
			
			if (mCurrentRow == mRows) {
				active = false;
			}
		}	    
		return active;
	}	
}
