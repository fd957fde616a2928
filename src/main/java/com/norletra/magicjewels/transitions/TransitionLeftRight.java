/*
 * Reveals the grid one column per update call, left to right, fading each column in with one alpha
 * modifier shared by its fields.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.magicjewels.ModifierAlpha;
import com.norletra.magicjewels.boards.FieldSprite;

public class TransitionLeftRight extends Transition
{
	protected int mCurrentCol;
	
	public TransitionLeftRight(FieldSprite fields[][], int rows, int cols) 
	{
		super(fields, rows, cols);
		mCurrentCol = 0;	
		setFieldsVisible(false);
	}
	
	public void start()
	{
		setFieldsVisible(false);
		mCurrentCol = 0;
	}
	
	public void stop()
	{
		mCurrentCol = 0;
	}
	
	/**
	 * Returns false on the call that reveals the last column, so the manager goes straight to its
	 * isActive check.
	 */
	public boolean update()
	{
		if (mCurrentCol == mCols) return false;
		
		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();
		
		for (int y = 0; y < mRows; ++y)
		{
			mFields[y][mCurrentCol].setVisible(true);
			mFields[y][mCurrentCol].notDone();
			mFields[y][mCurrentCol].addModifier(mod);
		}
		
		++mCurrentCol;
		return mCurrentCol != mCols;
	}
}
