/*
 * Keeps a stack of board snapshots for undo, each a rows-by-cols grid of field types copied out of
 * the sprites, so later tile changes do not alter saved states.
 */
package com.norletra.magicjewels.boards;

import com.norletra.core.Debug;

import java.util.EmptyStackException;
import java.util.Stack;

public class UndoManager {
	private static final String TAG = "UndoManager";
	
	private int mRows;
	private int mCols;
	private Stack<int[][]> mElements;	
	
	public void push(FieldSprite[][] elements) {
		if (null == elements) {
			Debug.err(TAG, "Bada parameters!");
			return; // Error
		}
		
		// Create board copy
		int[][] savedBoard = new int[mRows][mCols];
		// Reads the first mRows by mCols entries, indexed row then column, so the grid passed in
		// must be at least that large.
		for (int i = 0; i < mRows; ++i) {
			for (int j = 0; j < mCols; ++j) {
				savedBoard[i][j] = elements[i][j].getFieldType();
			}
		}
		
		mElements.push(savedBoard);
	}
	
	/**
	 * An empty stack gives null instead of an exception, so callers check for null or call
	 * isAvailable first.
	 */
	public int[][] pop() {
		int[][] result = null;
		try {
			result = mElements.pop();
		} catch (EmptyStackException e) {
			Debug.err(TAG, "No elements!");
			result = null;
		}
		return result;
	}
	
	public int size() {
		return mElements.size();
	}
	
	public boolean isAvailable() {
		return size() > 0;
	}
	
	public void clean() {
		mElements.clear();
	}

	public UndoManager(int rows, int cols) {
		mRows = rows;
		mCols = cols;
		
		mElements = new Stack<int[][]>();
	}

}
