package com.norletra.core;

import java.util.Vector;

/**
 * The engine's timers, updated by Core in each frame before the scenes and the top state.
 */
public class TimerManager
{
	private static final String TAG = "TimerManager";
	private static Vector<Timer> mTimers;
	
	public static int init()
	{
		mTimers = new Vector<Timer>();
		Debug.inf(TAG, TAG + " initialized");
		return 0;
	}
	
	public static int term()
	{
		mTimers.clear();
		mTimers = null;
		Debug.inf(TAG, TAG + " terminated");
		return 0;
	}
	
	public static int updateAll()
	{
		// A timer must not add or remove timers during its update, or the Vector's iterator throws
		// ConcurrentModificationException.
		for (Timer timer : mTimers)
		{
			timer.update();
		}
		
		return 0;
	}
}
