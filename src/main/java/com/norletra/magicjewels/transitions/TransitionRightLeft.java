/*
 * Reveals the grid one column per update call, right to left, fading each column in with one alpha
 * modifier shared by its fields.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.magicjewels.ModifierAlpha;
import com.norletra.magicjewels.boards.FieldSprite;

public class TransitionRightLeft extends Transition
{
	protected int mCurrentCol;
	
	public TransitionRightLeft(FieldSprite fields[][], int rows, int cols) 
	{
		super(fields, rows, cols);
		mCurrentCol = mCols - 1;	
		setFieldsVisible(false);
	}
	
	public void start()
	{
		setFieldsVisible(false);		
		mCurrentCol = mCols - 1;
	}
	
	public void stop()
	{
		mCurrentCol  = mCols - 1;		
	}
	
	/**
	 * Returns false as soon as column 0 is revealed; any later call does nothing and also returns
	 * false.
	 */
	public boolean update()
	{
		if (mCurrentCol < 0) return false;
		
		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();
		
		for (int y = 0; y < mRows; ++y)
		{
			mFields[y][mCurrentCol].setVisible(true);
			mFields[y][mCurrentCol].notDone();
			mFields[y][mCurrentCol].addModifier(mod);
		}
		
		--mCurrentCol;
		return mCurrentCol >= 0;
	}
}
