/*
 * Reveals columns from both edges toward the centre, one left and one right column per update
 * call, sharing one alpha modifier.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.magicjewels.ModifierAlpha;
import com.norletra.magicjewels.boards.FieldSprite;

public class TransitionLeftRightMiddle extends Transition
{
	protected int mCurrentCol;
	protected int mCurrentRightCol;
	protected int mMiddleCol;
	protected int mMiddleRightCol;
	
	public TransitionLeftRightMiddle(FieldSprite fields[][], int rows, int cols) 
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
	 * One call after the last columns appear still returns true; the call after that returns
	 * false.
	 */
	public boolean update()
	{
		if (mCurrentCol > mMiddleCol &&
			mCurrentRightCol < mMiddleRightCol)
			return false;
		
		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();
		
		if (mCurrentCol < mMiddleCol)
		for (int y = 0; y < mRows; ++y)
		{
			mFields[y][mCurrentCol].setVisible(true);
			mFields[y][mCurrentCol].notDone();
			mFields[y][mCurrentCol].addModifier(mod);
		}
		
		if (mCurrentRightCol >= mMiddleRightCol)
			for (int y = 0; y < mRows; ++y)
			{
			mFields[y][mCurrentRightCol].setVisible(true);
			mFields[y][mCurrentRightCol].notDone();
			mFields[y][mCurrentRightCol].addModifier(mod);
			}
		
		++mCurrentCol;
		--mCurrentRightCol;
		
		return true;
	}
	
	/**
	 * With 7 columns, mMiddleCol 3 becomes 4, so the left side reveals columns 0-3 and the right
	 * side 6-4; with 8 columns, left 0-3 and right 7-4.
	 */
	private void init()
	{
		mCurrentCol = 0;
		mCurrentRightCol = mCols - 1;	
		mMiddleCol = mCols / 2;
		mMiddleRightCol = mCols - mMiddleCol;
		if (mMiddleCol != mMiddleRightCol) ++mMiddleCol;
	}
}
