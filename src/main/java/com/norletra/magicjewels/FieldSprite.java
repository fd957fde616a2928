package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;
import com.norletra.magicjewels.boards.BoardSkin;

/**
 * 
 * This class is extension of sprite. Manages field movement.
 * 
 */
public class FieldSprite extends Sprite {
	private final static String TAG = FieldSprite.class.getSimpleName();
	
	public int 						mFieldType;
	public int 						mStatus;				/** field status on the board */
	private boolean 				mDoneX;					/** Transition flag used on X axis. It's needed, because transitions can be specified on both axis */
	private boolean					mDoneY;					/** Transition flag used on Y axis. */
	private float 					mStepX;					/** Step for transition in X direction. */
	private float 					mStepY;					/** Step for transition in Y direction. */
	private float 					mDestX;					/** Destination X coordinate. */
	private float 					mDestY;					/** Destination Y coordinate. */
	private boolean					mTransitionActive;		/** Flag that tells the sprite whether the transition has started. */
	private Vector2d 				mOriginalCoords;		/** Original field coordinates. */
	private float 					mStepYAcc;				/** Movement step on Y axis. */
	private float					mStepXAcc;				/** Movement step on X axis. */
	private long					mStartTime;				/** Absolute time of transition start. */
	private long					mDelay;					/** Time delay, that must pass before the transition starts. */
	// flags whether the sprite already moved right or left
	public boolean					mMovedRight;
	public boolean					mMovedLeft;
	// available directions flags
	public boolean					mDirLeft;
	public boolean					mDirRight;
	public boolean					mDirUp;
	public boolean					mDirDown;
	public boolean					mDirUpLeft;
	public boolean					mDirUpRight;
	public boolean					mDirDownLeft;
	public boolean					mDirDownRight;
	// field speed factor
	private float					mSpeedFactor;			/** Field movement speed factor */
	
	public int	mRow;
	public int	mCol;
	public boolean  mMoving;
	
	public FieldSprite(float coordsX, float coordsY) {
		super(coordsX, coordsY);
		setFieldType(0);
		mStatus = 0;
		// Starts as done, so onUpdate does nothing until calcSteps sets up a move.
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
		
		mSpeedFactor = 4.0f;
		mMoving = false;
		
		// movement flags
		mDirLeft = mDirRight = mDirUp = mDirDown = mDirUpLeft = mDirUpRight = mDirDownLeft = mDirDownRight = true;
	}

	/**
	 * Activate sprites transition.
	 * @return none
	 */
	public void activateTransition() {
		mTransitionActive = true;
	}
	
	/**
	 * Disable sprites transition.
	 * @return none
	 */
	public void disableTransition() {
		mTransitionActive = false;
	}
	
	/**
	 * Get field type.
	 * @return field type
	 */
	public int getFieldType() {
		return mFieldType;
	}
	
	/**
	 * Set field type and the matching field icon.
	 * @param fieldType field type
	 */
	public void setFieldType(int fieldType) {
		mFieldType = fieldType;
		setTexture(BoardSkin.getInstance().getFieldIcon(mFieldType));			// set new texture
	}
	/**
	 * Get field status.
	 * @return field status
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * Sets field status.
	 * @param status new status
	 * @return none
	 */
	public void setStatus(int status) {
		mStatus = status; 
	}
	
	/**
	 * Sets destination coordinates for field sprite. No automatic calculations are done.
	 * @param x destination X coordinate
	 * @param y destination Y coordinate
	 * @return none
	 */
	public void setDestCoords(float x, float y) {
		mDestX = x;
		mDestY = y;
		Debug.inf(TAG, "mDestX: " + mDestX + ", mDestY: " + mDestY);
	}

	/**
	 * This function calculates steps used in transition.
	 * @return none
	 */
	public void calcSteps() {
		// Records the start of the delay window that onUpdate compares against mDelay.
		mStartTime = Core.getTimer().getTimeElapsedMillis();
		// The acceleration points toward the destination on each axis, so the step grows every
		// frame; with a scale of 1 it adds 0.5 pixels per frame.
		mStepXAcc = (directionX() * 0.5f) * Core.getScale();
		mStepYAcc = (directionY() * 0.5f) * Core.getScale();
		
		if( mDestX != mCoords.x ) {
			// The X step also uses getHeight, so fields are taken as square; with a height of 40
			// and the default factor of 4 the first step is 10 pixels.
			mStepX = directionX()*getHeight()/mSpeedFactor;	// compute step X
			mDoneX = false;
		} else {
			mStepX = 0;
			mDoneX = true;
		}
		
		if( mDestY != mCoords.y ) {
			mStepY = directionY()*getHeight()/mSpeedFactor;
			mDoneY = false;
		} else {
			mStepY = 0;
			mDoneY = true;
		}

		// When the sprite is already at its destination, mDone is set at once and no frames are
		// spent.
		if( mDoneX && mDoneY ) {
			Debug.inf(TAG, "Nothing to animate!");
			mDone = true;
		} else {
			Debug.inf(TAG, "Going to animate!");
			mDone = false;
		}	
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.Sprite#onUpdate()
	 */
	@Override
	public int onUpdate() {
		// no movement while a transition is active or the movement is done
		if( mTransitionActive || true == mDone ) {
			return 0;
		}
		
		// wait delay time
		if( Core.getTimer().getTimeElapsedMillis() - mStartTime < mDelay ) {
			return 0;
		}
		
		if( mDone ) {
			return 0;
		}
		
		if( mDoneX == false ) {
			mStepX += mStepXAcc;
			updateCoordsXY(mStepX, 0);
			// Arrival is tested against the sign of the acceleration, so an overshoot snaps back
			// to the exact destination.
			if( (mStepXAcc > 0 && mCoords.x >= mDestX) || (mStepXAcc < 0 && mCoords.x <= mDestX) ) {	// if smoothed out
				setCoordsX(mDestX);												// set coordinate directly to destination (avoiding rounding errors)
				mDoneX = true;
			}
		}
		
		if( mDoneY == false ) {
			mStepY += mStepYAcc;
			updateCoordsXY(0, mStepY);
			if(  (mStepYAcc > 0 && mCoords.y >= mDestY) || (mStepYAcc < 0 && mCoords.y <= mDestY) ) {
				setCoordsY(mDestY);
				mDoneY = true;
			}
		}
			
		// Both axes must finish before the move counts as done, because X and Y can run together
		// with different lengths.
		if (mDoneX && mDoneY) {
			Debug.inf(TAG, "Animation finished!");
			mDone = true;
		} else {
			mDone = false;
		}
		
		return 0;
	}

	public boolean isDoneX() {
		return mDoneX;
	}
	
	public boolean isDoneY() {
		return mDoneY;
	}

	/**
	 * Set original coordinates for sprite.
	 * @param x original X coordinate
	 * @param y original Y coordinate
	 * @return none
	 */
	public void setOriginalCoordsXY(float x, float y) {
		mOriginalCoords.x = x;
		mOriginalCoords.y = y;
	}
	
	/**
	 * Returns X coordinate that this sprite originally had. 
	 * @return original X coordinate
	 */
	public float getOriginalCoordsX() {
		return mOriginalCoords.x;
	}
	
	/**
	 * Returns Y coordinate that this sprite originally had. 
	 * @return original Y coordinate
	 */
	public float getOriginalCoordsY() {
		return mOriginalCoords.y;
	}
	
	/**
	 * Sets transition delay.
	 * @param delay Delay time in millis
	 * @return none
	 */
	public void setDelay(long delay) {
		mDelay = delay;
	}

	/**
	 * Sets directions.
	 * @param left left direction
	 * @param up top direction
	 * @param right right direction
	 * @param down down direction
	 * @param upLeft top-left direction
	 * @param upRight top-right direction
	 * @param downLeft down-left direction
	 * @param downRight down-right direction
	 */
	public void setDirs(boolean left, boolean up, boolean right, boolean down, boolean upLeft, boolean upRight, boolean downLeft, boolean downRight ) {
		mDirLeft = left;
		mDirUp = up;
		mDirRight = right;
		mDirDown = down;
		mDirUpLeft = upLeft;
		mDirUpRight = upRight;
		mDirDownLeft = downLeft;
		mDirDownRight = downRight;
	}
	
	/**
	 * Enables all directions.
	 * @return none
	 */
	public void enableDirs() {
		setDirs(true, true, true, true, true, true, true, true);
	}
	
	/**
	 * Set movement speed factor. The larger the number, the slower the movement.
	 * @param speedFactor speed factor value
	 * @return none
	 */
	public void setSpeedFactor(float speedFactor) {
		mSpeedFactor = speedFactor;
	}
	
	/**
	 * Calculates Y-direction using destination coordinate and current coordinate.
	 * @return returns direction (-1, 1)
	 */
	private float directionY() {
		// When the coordinates are equal this returns -1; calcSteps then sets that axis as done,
		// so the sign has no effect.
		return mDestY > mCoords.y ? 1 : -1;
	}
	
	/**
	 * Calculates X-direction using destination coordinate and current coordinate.
	 * @return returns direction (-1, 1)
	 */
	private float directionX() {
		return mDestX > mCoords.x ? 1 : -1;
	}
}
