/*
 * Base for reveal effects over a grid of field sprites indexed [row][column]; subclasses show part
 * of the grid on each update call.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.magicjewels.boards.FieldSprite;

public class Transition
{
	protected FieldSprite mFields[][];
	protected int mRows;
	protected int mCols;
	
	public Transition(FieldSprite fields[][], int rows, int cols)
	{
		mFields = fields;
		mRows = rows;
		mCols = cols;
	}
	
	public void start()
	{
		
	}
	
	public void stop()
	{
		
	}
	
	public void restart()
	{
		stop();
		start();
	}
	
	public boolean update()
	{
		return false;
	}
	
	/**
	 * True while any field is not done; once all are done it disables the transition on every
	 * field and returns false.
	 */
	public boolean isActive()
	{
		for (int y = 0; y < mRows; ++y)
			for (int x = 0; x < mCols; ++x)
				if (!mFields[y][x].isDone()) return true;

		for (int x = 0; x < mCols; ++x)
			for (int y = 0; y < mRows; ++y)
			{
				mFields[y][x].disableTransition();
			}
		
		return false;
	}
	
	protected void setFieldsVisible(boolean visible)
	{
		for (int y = 0; y < mRows; ++y)
			for (int x = 0; x < mCols; ++x)
			{
				mFields[y][x].setVisible(visible);
				mFields[y][x].notDone();
				mFields[y][x].activateTransition();
			}		
	}
}
