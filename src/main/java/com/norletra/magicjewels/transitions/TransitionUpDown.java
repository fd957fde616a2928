/*
 * Reveals the grid one row per update call, top row first, fading each row in with one alpha
 * modifier shared by its fields.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.magicjewels.ModifierAlpha;
import com.norletra.magicjewels.boards.FieldSprite;

public class TransitionUpDown extends Transition
{
	protected int mCurrentRow;
	
	public TransitionUpDown(FieldSprite fields[][], int rows, int cols) 
	{
		super(fields, rows, cols);
		mCurrentRow = 0;	
		setFieldsVisible(false);
	}
	
	public void start()
	{
		setFieldsVisible(false);
		mCurrentRow = 0;
	}
	
	public void stop()
	{
		mCurrentRow = 0;
	}
	
	/**
	 * Returns false on the call that reveals the last row; mCurrentRow then equals mRows, and
	 * later calls do nothing.
	 */
	public boolean update()
	{
		if (mCurrentRow == mRows) return false;
		
		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();
		
		for (int x = 0; x < mCols; ++x)
		{
			mFields[mCurrentRow][x].setVisible(true);
			mFields[mCurrentRow][x].notDone();
			mFields[mCurrentRow][x].addModifier(mod);
		}
		
		++mCurrentRow;
		return mCurrentRow != mRows;
	}
}
