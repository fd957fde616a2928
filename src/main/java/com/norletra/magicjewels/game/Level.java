/*
 * Holds the settings of one level: id, board size, how many field types it uses and an optional
 * per-type count array.
 */
package com.norletra.magicjewels.game;

public class Level {
	
	
	/**
	 * Shared by all instances; each constructor bumps it first, so the first Level gets id 1 and
	 * the second id 2, unless setId overrides them.
	 */
	private static int mNextId = 0;
	
	private int mId;
	private int mRows;
	private int mCols;
	private int mTypesCount;
	private int mMaxTypesCount;
	private int[] mFieldsTypesCount;
	
	public Level() {
		++mNextId;
		mId = mNextId;
		mRows = 5;
		mCols = 5;
		mTypesCount = 3;
		mMaxTypesCount = 3;
		mFieldsTypesCount = null;
	}
	
	public void setId(int id) {
		mId = id;
	}
	
	public int getId() {
		return mId;
	}
	
	public void setRows(int rows) {
		mRows = rows;
	}
	
	public int getRows() {
		return mRows;
	}
	
	public void setCols(int cols) {
		mCols = cols;
	}
	
	public int getCols() {
		return mCols;
	}
	
	public void setTypesCount(int count) {
		mTypesCount = count;
	}
	
	public int getTypesCount() {
		return mTypesCount;
	}
	
	public void setMaxTypesCount(int max) {
		mMaxTypesCount = max;
	}
	
	public int getMaxTypesCount() {
		return mMaxTypesCount;
	}

	public void setFieldsTypesCount(int[] blocksTypesCount) {
		// An array whose length differs from the types count is dropped without notice, so
		// setTypesCount must come first.
		if (blocksTypesCount.length != mTypesCount) return;
		mFieldsTypesCount = blocksTypesCount;
	}
	
	public int[] getFieldsTypesCount() {
		return mFieldsTypesCount;
	}
}
