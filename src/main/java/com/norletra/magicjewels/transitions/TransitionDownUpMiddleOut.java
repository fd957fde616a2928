/*
 * Reveals rows from the centre outward, one row above and one below per update call, both fading
 * with one shared alpha modifier.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.magicjewels.ModifierAlpha;
import com.norletra.magicjewels.boards.FieldSprite;

public class TransitionDownUpMiddleOut extends Transition
{
	protected int mCurrentRow;
	protected int mCurrentLowerRow;
	
	public TransitionDownUpMiddleOut(FieldSprite fields[][], int rows, int cols) 
	{
		super(fields, rows, cols);
	}
	
	/**
	 * Only start and stop set the row counters, so start must run before update.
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
		if (mCurrentRow < 0 &&
			mCurrentLowerRow > mRows)
			return false;
		
		ModifierAlpha mod = new ModifierAlpha(20);
		mod.start();
		
		if (mCurrentRow >= 0)
			for (int x = 0; x < mCols; ++x)
			{
				mFields[mCurrentRow][x].setVisible(true);
				mFields[mCurrentRow][x].notDone();
				mFields[mCurrentRow][x].addModifier(mod);
			}
		
		if (mCurrentLowerRow < mRows)
			for (int x = 0; x < mCols; ++x)
			{
				mFields[mCurrentLowerRow][x].setVisible(true);
				mFields[mCurrentLowerRow][x].notDone();
				mFields[mCurrentLowerRow][x].addModifier(mod);
			}
		
		--mCurrentRow;
		++mCurrentLowerRow;
		
		return true;
	}
	
	/**
	 * With 8 rows, 4 and 4 are equal, so mCurrentRow drops to 3 and the pairs run 3/4 out to 0/7;
	 * with 7 rows, 3 and 4, ending with row 0 alone.
	 */
	private void init()
	{
		mCurrentRow = mRows / 2;
		mCurrentLowerRow = mRows - mCurrentRow;
		if (mCurrentRow == mCurrentLowerRow)
			--mCurrentRow;
	}
}
