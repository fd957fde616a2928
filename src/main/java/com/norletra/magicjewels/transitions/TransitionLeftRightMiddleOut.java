/*
 * Reveals columns from the centre outward, one column to each side per update call, both fading
 * with one shared alpha modifier.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.magicjewels.ModifierAlpha;
import com.norletra.magicjewels.boards.FieldSprite;

public class TransitionLeftRightMiddleOut extends Transition
{
	protected int mCurrentCol;
	protected int mCurrentRightCol;
	
	public TransitionLeftRightMiddleOut(FieldSprite fields[][], int rows, int cols) 
	{
		super(fields, rows, cols);
	}
	
	/**
	 * Only start and stop set the column counters, so start must run before update.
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
	
	public boolean update()
	{
		if (mCurrentCol < 0 &&
			mCurrentRightCol > mCols)
			return false;
		
		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();
		
		if (mCurrentCol >= 0)
			for (int y = 0; y < mRows; ++y)
			{
				mFields[y][mCurrentCol].setVisible(true);
				mFields[y][mCurrentCol].notDone();
				mFields[y][mCurrentCol].addModifier(mod);
			}
		
		if (mCurrentRightCol < mCols)
			for (int y = 0; y < mRows; ++y)
			{
				mFields[y][mCurrentRightCol].setVisible(true);
				mFields[y][mCurrentRightCol].notDone();
				mFields[y][mCurrentRightCol].addModifier(mod);
			}
		
		--mCurrentCol;
		++mCurrentRightCol;
		
		return true;
	}
	
	/**
	 * With 8 columns, 4 and 4 are equal, so mCurrentCol drops to 3 and the pairs run 3/4 out to
	 * 0/7; with 7 columns, 3 and 4, ending with column 0 alone.
	 */
	private void init()
	{
		mCurrentCol = mCols / 2;
		mCurrentRightCol = mCols - mCurrentCol;
		if (mCurrentCol == mCurrentRightCol)
			--mCurrentCol;
	}
}
