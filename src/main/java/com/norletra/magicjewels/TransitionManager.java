/*
 * Holds the grid reveal transitions and paces the current one with a timer, advancing it one step
 * each time mDelay milliseconds have elapsed. The constructor registers eight transitions over the
 * same field array. next or add chooses the current one, and start or restart resets it. update
 * must be called repeatedly: it restarts the timer after each step and stops the manager when the
 * transition neither advances nor reports itself active.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Timer;

import java.util.Vector;

public class TransitionManager {
	private static final String TAG = TransitionManager.class.getSimpleName();
	protected FieldSprite[][] mFields;
	protected int mRows;
	protected int mCols;
	/**
	 * Milliseconds the timer must reach before the current transition takes its next step.
	 */
	protected int mDelay;
	protected Transition mCurrent;
	protected boolean mActive;
	protected Timer mTimer;
	protected Vector<Transition> mTransitions;
	
	public TransitionManager(FieldSprite[][] fields, int rows, int cols, int delay) {
		mFields = fields;
		mRows = rows;
		mCols = cols;
		mDelay = delay;
		mCurrent = null;
		mActive = false;
		mTimer = new Timer();
		mTransitions = new Vector<Transition>();
		
		/* Add transitions */
		mTransitions.add(new TransitionUpDown(fields, rows, cols));
		mTransitions.add(new TransitionDownUp(fields, rows, cols));
		mTransitions.add(new TransitionRightLeft(fields, rows, cols));
		mTransitions.add(new TransitionLeftRight(fields, rows, cols));
		mTransitions.add(new TransitionDownUpMiddle(fields, rows, cols));
		mTransitions.add(new TransitionDownUpMiddleOut(fields, rows, cols));
		mTransitions.add(new TransitionLeftRightMiddle(fields, rows, cols));
		mTransitions.add(new TransitionLeftRightMiddleOut(fields, rows, cols));
	}

	public void start() {
		mTimer.start();
		mActive = true;
		if (mCurrent != null) {
			mCurrent.start();
		}
	}
	
	public void stop() {
		mTimer.stop();
		mActive = false;
		if (mCurrent != null) {
			mCurrent.stop();
		}
	}
	
	public void restart() {
		stop(); 
		start();
	}
	
	public void next() {
		if (mTransitions == null) {
			Debug.warn(TAG, "No active transitions!");
			
		} else {
			// Picks uniformly among the registered transitions. The chosen transition is not reset
			// here; start or restart does that.
			int nextId = Core.getRandom().nextInt(mTransitions.size());
			mCurrent = mTransitions.elementAt(nextId);
		}
	}
	
	public void update() {
		mTimer.update();
		// Each step runs at most once per delay window, because every branch that continues
		// restarts the timer.
		if (mTimer.getTimeElapsedMillis() >= mDelay) { 
			if (mCurrent != null && true == mCurrent.update()) {
				// Delay ended, just continue transition
				goNext();
			} else if (mCurrent != null && mCurrent.isActive()) {
				goNext();
			} else {
				// No transition
				stop();
			}
		}
	}
	
	public boolean isActive() {
		return mActive;
	}
	
	/**
	 * @return Time in ms
	 */
	public int getDelay() {
		return mDelay;
	}
	
	public void setDelay(int delay) {
		mDelay = delay;
	}
	
	/**
	 * Stopping and then starting the timer makes the elapsed time count again from zero for the
	 * next step.
	 */
	protected void goNext() {
		mTimer.stop();
		mTimer.start();
	}
	
	protected void add(Transition transition) {
		if (transition == null) {
			Debug.err(TAG, "Wrong parameter!");
			
		} else {
			mTransitions.add(transition);
			
			// The first transition added becomes current only when none has been chosen yet.
			if (mCurrent == null) {
				Debug.warn(TAG, "Setting default transition");
				mCurrent = transition;
			}
		}
	}
	
	protected void clear() {
		// mCurrent is left unchanged, so it can still point at a transition that is no longer in
		// the list.
		mTransitions.clear();
	}

}
