/*
 * Reveals the grid one row per update call, bottom row first, fading each row in with one alpha
 * modifier shared by its fields.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.magicjewels.ModifierAlpha;
import com.norletra.magicjewels.boards.FieldSprite;

public class TransitionDownUp extends Transition
{
	protected int mCurrentRow;
	
	public TransitionDownUp(FieldSprite fields[][], int rows, int cols) 
	{
		super(fields, rows, cols);
		mCurrentRow = mRows - 1;	
		setFieldsVisible(false);
	}
	
	public void start()
	{
		setFieldsVisible(false);
		mCurrentRow = mRows - 1;
	}
	
	public void stop()
	{
		mCurrentRow  = mRows - 1;
	}
	
	/**
	 * Returns true even after revealing row 0; only the following call, with mCurrentRow at -1,
	 * returns false.
	 */
	public boolean update()
	{
		if (mCurrentRow < 0) return false;
		
		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();
		
		for (int x = 0; x < mCols; ++x)
		{
			mFields[mCurrentRow][x].setVisible(true);
			mFields[mCurrentRow][x].notDone();
			mFields[mCurrentRow][x].addModifier(mod);
		}
		--mCurrentRow;
		return true;
	}
}
