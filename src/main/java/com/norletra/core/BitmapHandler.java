package com.norletra.core;

import android.graphics.Bitmap;

/**
 * Simple helper class for handling bitmaps with reference counters
 */
public class BitmapHandler {
	private static final String TAG = BitmapHandler.class.getSimpleName();

	private int mRefCount = 0;
	private Bitmap mBitmap;
	
	/**
	 * Create a new BitmapHandler object using bitmap.
	 * @param bitmap Bitmap to manage.
	 */
	public BitmapHandler(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}
	
	/**
	 * Raise reference counter. Should be once per bitmap user
	 */
	public void allocate() {
		this.mRefCount++;
	}
	
	/**
	 * Lower reference counter. If reference counter goes to 0,
	 * bitmap will be recycled.
	 */
	public void deallocate() {
		// Every deallocate must pair with an earlier allocate; with no prior allocate the count
		// drops below zero and the bitmap is never recycled.
		this.mRefCount--;
		if (this.mRefCount == 0) {
			if (this.mBitmap != null) {
				// Once recycled the bitmap is dropped, so getBitmap returns null for any user
				// still holding this handler.
				this.mBitmap.recycle();
				this.mBitmap = null;
			} else {
				Debug.err(TAG, "Deallocated bitmap is not initialized!");
			}
		}
	}
	
	/**
	 * Get number of references for this bitmap.
	 * @return Number of references.
	 */
	public int getRefCount() {
		return this.mRefCount;
	}
	
	/**
	 * Get managed bitmap.
	 * @return Bitmap.
	 */
	public Bitmap getBitmap() {
		return this.mBitmap;
	}
}
