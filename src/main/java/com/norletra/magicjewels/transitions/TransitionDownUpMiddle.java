/*
 * Reveals rows from both edges toward the centre, one top row and one bottom row per update call,
 * sharing one alpha modifier.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.magicjewels.ModifierAlpha;
import com.norletra.magicjewels.boards.FieldSprite;

public class TransitionDownUpMiddle extends Transition
{
	protected int mCurrentRow;
	protected int mCurrentLowerRow;
	protected int mMiddleRow;
	protected int mMiddleLowerRow;
	
	public TransitionDownUpMiddle(FieldSprite fields[][], int rows, int cols) 
	{
		super(fields, rows, cols);
	}
	
	/**
	 * The counters are set only by start and stop, so start must run before update.
	 */
	public void start()
	{
		setFieldsVisible(false);
		init();
	}
	
	public void stop()
	{
		init();
	}
	
	/**
	 * One call after the last rows appear still returns true; the call after that returns false.
	 */
	public boolean update()
	{
		if (mCurrentRow > mMiddleRow &&
			mCurrentLowerRow < mMiddleLowerRow)
			return false;
		
		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();
		
		if (mCurrentRow < mMiddleRow)
		for (int x = 0; x < mCols; ++x)
		{
			mFields[mCurrentRow][x].setVisible(true);
			mFields[mCurrentRow][x].notDone();
			mFields[mCurrentRow][x].addModifier(mod);
		}
		
		if (mCurrentLowerRow >= mMiddleLowerRow)
			for (int x = 0; x < mCols; ++x)
			{
			mFields[mCurrentLowerRow][x].setVisible(true);
			mFields[mCurrentLowerRow][x].notDone();
			mFields[mCurrentLowerRow][x].addModifier(mod);
			}
		
		++mCurrentRow;
		--mCurrentLowerRow;
		
		return true;
	}
	
	/**
	 * With 7 rows, mMiddleRow 3 becomes 4, so the top side reveals rows 0-3 and the bottom side
	 * rows 6-4; with 8 rows, top 0-3 and bottom 7-4.
	 */
	private void init()
	{
		mCurrentRow = 0;
		mCurrentLowerRow = mRows - 1;	
		mMiddleRow = mRows / 2;
		mMiddleLowerRow = mRows - mMiddleRow;
		if (mMiddleRow != mMiddleLowerRow) ++mMiddleRow;
	}
}
