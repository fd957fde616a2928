/*
 * The base class for reveal animations over a grid of FieldSprite. Subclasses call
 * setFieldsVisible(false) to hide every field, then show rows or columns step by step from update.
 * isActive polls whether every field has finished its transition.
 */
package com.norletra.magicjewels;

public class Transition {
	protected FieldSprite mFields[][];
	protected int mRows;
	protected int mCols;
	
	public Transition(FieldSprite[][] fields, int rows, int cols) {
		mFields = fields;
		mRows = rows;
		mCols = cols;
	}
	
	public void start() {
		
	}
	
	public void stop() {
		
	}
	
	public void restart() {
		stop();
		start();
	}
	
	public boolean update() {
		return false;
	}
	
	/**
	 * Returns true as soon as any field is not done. When all are done, it turns off each field's
	 * transition and returns false; an empty grid counts as finished.
	 */
	public boolean isActive() {
		boolean ret = false;
		
		// check if all fields has finished their transition
		ret = true;
		for (int row = 0; row < mRows; row++) {
			for (int col = 0; col < mCols; col++) {
				if (!mFields[row][col].isDone()) {
					ret = false;
					return true;
				}
			}
		}
		
		if (ret) {
			// disable transition for each field
			for (int col = 0; col < mCols; col++) {
				for (int row = 0; row < mRows; row++) {
					mFields[row][col].disableTransition();
				}
			}
		}
		
		return false;
	}

	/**
	 * Besides visibility, every field is marked not done and its transition is turned on, so
	 * isActive keeps reporting true until each one finishes.
	 */
	protected void setFieldsVisible(boolean visible) {
		for (int row = 0; row < mRows; row++) {
			for (int col = 0; col < mCols; col++) {
				mFields[row][col].setVisible(visible);
				mFields[row][col].notDone();
				mFields[row][col].activateTransition();
			}
		}
	}
}
