/*
 * Runs a randomly chosen reveal effect over a shared field grid, one step per mDelay milliseconds
 * of timer time. The constructor builds eight effects on the same array, and four of them hide
 * every field as they are built.
 */
package com.norletra.magicjewels.transitions;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.Timer;
import com.norletra.magicjewels.boards.FieldSprite;

import java.util.Vector;

public class TransitionManager
{
	private static final String TAG = "TransitionManager";
	
	protected FieldSprite mFields[][];
	protected int mRows;
	protected int mCols;
	protected int mDelay;
	protected Transition mCurrent;
	protected boolean mActive;
	protected Timer mTimer;
	protected Vector<Transition> mTransitions;
	
	public TransitionManager(FieldSprite[][] fields, int rows, 
								int cols, int delay)
	{
		mFields = fields;
		mRows = rows;
		mCols = cols;
		mDelay = delay;
		mCurrent = null;
		mActive = false;
		mTimer = new Timer();
		mTransitions = new Vector<Transition>();
		mTransitions.add(new TransitionUpDown(fields, rows, cols));
		mTransitions.add(new TransitionDownUp(fields, rows, cols));
		mTransitions.add(new TransitionRightLeft(fields, rows, cols));
		mTransitions.add(new TransitionLeftRight(fields, rows, cols));
		mTransitions.add(new TransitionDownUpMiddle(fields, rows, cols));
		mTransitions.add(new TransitionDownUpMiddleOut(fields, rows, cols));
		mTransitions.add(new TransitionLeftRightMiddle(fields, rows, cols));
		mTransitions.add(new TransitionLeftRightMiddleOut(fields, rows, cols));
	}
	
	public void start()
	{
		mTimer.start();
		mActive = true;
		if (mCurrent != null)
			mCurrent.start();
	}
	
	public void stop()
	{
		mTimer.stop();
		mActive = false;
		if (mCurrent != null)
			mCurrent.stop();
	}
	
	public void restart()
	{
		stop();
		start();
	}

	/**
	 * Only selects the effect; start or restart must follow so that it resets its counters and
	 * hides the fields.
	 */
	public void next()
	{
		if (mTransitions == null)
		{
			Debug.warn(TAG, "No active transitions!");
			return;
		}
				
		int index = Core.getRandom().nextInt(mTransitions.size());
		mCurrent = mTransitions.elementAt(index);				
	}
	
	/**
	 * Each elapsed delay runs one step and restarts the timer. When the effect has no step left,
	 * update keeps polling isActive until all fields are done, then calls stop, which also resets
	 * the effect. With no effect chosen, it stops at the first elapsed delay.
	 */
	public void update()
	{
		mTimer.update();
		if (mTimer.getTimeElapsedMillis() < mDelay) return;

		if (mCurrent != null && true == mCurrent.update())
			goNext();
		else
		if (mCurrent != null && mCurrent.isActive())
			goNext();
		else
			stop();
	}
	
	public boolean isActive()
	{
		return mActive;
	}

	public int getDelay() 
	{
		return mDelay;
	}

	public void setDelay(int delay) 
	{
		mDelay = delay;
	}	
	
	protected void goNext()
	{
		mTimer.stop();
		mTimer.start();
	}

	/**
	 * Sets the default effect only when none is chosen yet; a null input is logged and ignored.
	 */
	protected void add(Transition transition)
	{
		if (transition == null)
		{
			Debug.err(TAG, "Wrong parameter!");
			return;
		}
		else
		{
			mTransitions.add(transition);
			if (mCurrent == null)
			{
				Debug.warn(TAG, "Setting default transition");
				mCurrent = transition;
			}
		}
	}

	protected void clear()
	{
		mTransitions.clear();
	}
}
