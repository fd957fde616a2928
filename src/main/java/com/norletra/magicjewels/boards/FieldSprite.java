/*
 * A board tile sprite that holds a field type, whose texture comes from BoardSkin, plus grid
 * position, status and eight direction flags, and animates a move to a target point. A move runs
 * as setDestCoords, then calcSteps, then one onUpdate per frame. onUpdate stays idle while a
 * transition is active, while the inherited done flag is set, or until the delay has passed since
 * calcSteps. Each frame the per-axis step grows by a fixed increment, so the tile speeds up, and
 * it snaps onto the target once it reaches or passes it.
 */
package com.norletra.magicjewels.boards;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

/**
 * <p>Jednoelementowe pole reprezentujące kafelek planszy</p>
 * 
 */
public class FieldSprite extends Sprite {
	private static final String TAG = "FieldSprite";
	
	public int mFieldType; ///< Typ pola.
	public int mCol; ///< Kolumna na planszy.
	public int mRow; ///< Wiersz na planszy.
	public int mStatus; ///< Status pola.
	
	public boolean mDirLeft = true;
	public boolean mDirRight = true;
	public boolean mDirUp = true;
	public boolean mDirDown = true;
	
	public boolean mDirUpLeft = true;
	public boolean mDirUpRight = true;
	public boolean mDirDownLeft = true;
	public boolean mDirDownRight = true;
	
	public boolean mMoving;
	
	public boolean mMovedRight;
	public boolean mMovedLeft;
	
	/**
	 * Divisor of the sprite height giving the first step; the constructor sets 4, so a 64-pixel
	 * tile starts at 16 pixels per frame.
	 */
	private float mSpeedFactor;
	
	private boolean mDoneX;
	private boolean mDoneY;
	
	private Vector2d mOriginalCoords;
	
	private float mDestX;
	private float mDestY;
	/**
	 * Per-frame increase of the step; its sign is also what onUpdate checks to tell whether the
	 * target has been passed.
	 */
	private float mStepXAcc;
	private float mStepYAcc;
	private float mStepX;
	private float mStepY;
	
	/**
	 * The delay is counted from the time stamped by the last calcSteps call.
	 */
	private long mStartTime;
	private long mDelay;
	
	private boolean mTransitionActive;
	
	public void activateTransition() {
		this.mTransitionActive = true;
	}
	
	public void disableTransition() {
		this.mTransitionActive = false;
	}
	
	////////////////////////////////////////////////////////

	public int getFieldType() {
		return mFieldType;
	}

	/**
	 * Changing the type also swaps the texture, so the type and the drawn icon stay in step.
	 */
	public void setFieldType(int fieldType) {
		this.mFieldType = fieldType;
		setTexture(BoardSkin.getInstance().getFieldIcon(fieldType));
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	///////////////////////////////////////////////
	/**
	 * <p>Parametryzuje bloczek przesunięciem do docelowej pozycji.</p>
	 * 
	 * @param destX
	 * @param destY
	 */
	public void setDestCoords(float destX, float destY) {
		mDestX = destX;
		mDestY = destY;
		
		Debug.inf(TAG, "mDestX: " + mDestX + ", mDestY: " + mDestY);
	}
	
	/**
	 * <p>Kalkuluje zestaw kroków przemieszczenia z jednej lokacji do innej.</p>
	 */
	public void calcSteps() {
		// Example: height 64, speed factor 4, scale 2 and a target to the right give a start step
		// of 16 and an increment of 1.
		mStartTime = Core.getTimer().getTimeElapsedMillis();
		mStepXAcc = directionX() * 0.5F * Core.getScale();
		mStepYAcc = directionY() * 0.5F * Core.getScale();

		// An axis already at its target gets a zero step and counts as done; if both are, nothing
		// animates.
		if (mDestX != mCoords.x) {
			mStepX = directionX() * getHeight() / mSpeedFactor;
			mDoneX = false;
		} else {
			mStepX = 0;
			mDoneX = true;
		}
		if (mDestY != mCoords.y) {
			mStepY = directionY() * getHeight() / mSpeedFactor;
			mDoneY = false;
		} else {
			mStepY = 0;
			mDoneY = true;
		}

		if (mDoneX && mDoneY) {
			Debug.inf(TAG, "Nothing to animate!");
			mDone = true;
		} else {
			Debug.inf(TAG, "Going to animate!");
			mDone = false;
		}
	}
	
	/**
	 * <p>Przesuwa bloczek w kierunku wcześniej ustalonej pozycji.</p>
	 */
	@Override
	public int onUpdate() {
		// While a transition is active the tile holds still, but the delay clock keeps running
		// from the calcSteps time.
		if (true == mTransitionActive) return 0;
		
		if (true == mDone) return 0;

		if (Core.getTimer().getTimeElapsedMillis() - mStartTime < mDelay) {
			return 0;
		}

		if (!mDone) {
			if (!mDoneX) {
				// The step is raised before it is applied, so with the numbers above the moves are
				// 17, 18, 19 pixels per frame.
				mStepX = mStepX + mStepXAcc;
				updateCoordsXY(mStepX, 0);
				// Overshoot can happen for one frame and is then clamped to the exact target, so
				// the tile ends on its cell.
				if ((mStepXAcc > 0 && mCoords.x >= mDestX)
						|| (mStepXAcc < 0 && mCoords.x <= mDestX)) {
					setCoordsX(mDestX);
					mDoneX = true;
				}
			}

			if (!mDoneY) {
				mStepY = mStepY + mStepYAcc;
				updateCoordsXY(0, mStepY);
				if ((mStepYAcc > 0 && mCoords.y >= mDestY)
						|| (mStepYAcc < 0 && mCoords.y <= mDestY)) {
					setCoordsY(mDestY);
					mDoneY = true;
				}
			}

			if (mDoneX && mDoneY) {
				Debug.inf(TAG, "Animation finished!");
				mDone = true;
			} else {
				mDone = false;
			}
		}

		return 0;
	}
	
	public boolean isDoneX() {
		return mDoneX;
	}

	public boolean isDoneY() {
		return mDoneY;
	}
	
	public void setOriginalCoordsXY(float x, float y) {
		mOriginalCoords.x = x;
		mOriginalCoords.y = y;
	}

	public float getOriginalCoordsX() {
		return mOriginalCoords.x;
	}

	public float getOriginalCoordsY() {
		return mOriginalCoords.y;
	}
	
	public void setDelay(long delay) {
		mDelay = delay;
	}
	
	/**
	 * Arguments go left, up, right, down, then the four diagonals, which is not the order the
	 * fields are declared in.
	 */
	public void setDirs(boolean left, boolean up, boolean right, boolean down, 
			boolean diagUpLeft, boolean diagUpRight, boolean diagDownLeft, boolean diagDownRight) {
		mDirLeft = left;
		mDirUp = up;
		mDirRight = right;
		mDirDown = down;
		
		mDirUpLeft = diagUpLeft;
		mDirUpRight = diagUpRight;
		mDirDownLeft = diagDownLeft;
		mDirDownRight = diagDownRight;
	}
	
	public void enableDirs() {
		setDirs(true, true, true, true, true, true, true, true);
	}
	
	public void setSpeedFactor(float factor) {
		mSpeedFactor = factor;
	}
	
	//////////////////////////////////////////////
	private float directionX() {
		// Equal coordinates give -1, but calcSteps then zeroes that axis, so the sign only matters
		// while the axis still has to move.
		return (mDestX > mCoords.x) ? 1 : -1;
	}

	private float directionY() {
		return (mDestY > mCoords.y) ? 1 : -1;
	}
	
	////////////////////////////////////////////

	public FieldSprite(float x, float y) {
		super(x, y);

		// Type 0 is set through setFieldType, so BoardSkin must be ready before any tile is built.
		setFieldType(0);
		mStatus = 0;

		mDone = true;
		mDoneX = true;
		mDoneY = true;
		mStepX = 0;
		mStepY = 0;
		mDestX = 0;
		mDestY = 0;
		
		mTransitionActive = false;
		
		mOriginalCoords = new Vector2d();
		
		mStepYAcc = 0;
		mStepXAcc = 0;
		
		mStartTime = 0;
		mDelay = 0;
		
		mMovedRight = false;
		mMovedLeft = false;
		
		mSpeedFactor = 4.0F;
		
		mMoving = false;
		
	}
}
