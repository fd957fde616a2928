package com.norletra.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * The engine's window: the surface that Core draws into. It hands the surface's life cycle to
 * Core and turns touches and keys into pooled InputEvents for Core's input queue; the core thread
 * returns each event to this pool once it has copied it.
 */
public class CoreView extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = CoreView.class.getSimpleName();
	/**
	 * At most 50 events can wait for the core thread at once; further input is dropped until some
	 * come back.
	 */
	private static final int INPUT_POOL_SIZE = 50;
	
	private ArrayBlockingQueue<InputEvent> mInputPool;
	
	public CoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		getHolder().addCallback(this);
		// Focus is needed for key events to reach onKeyDown and onKeyUp.
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		mInputPool = new ArrayBlockingQueue<InputEvent>(INPUT_POOL_SIZE);
		for (int i = 0; i < INPUT_POOL_SIZE; i++)
		{
			// Each event holds its pool so the core thread can hand it back.
			mInputPool.add(new InputEvent(mInputPool));
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Core.screenCreated(holder);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Core.screenChanged(holder, width, height);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Core.screenDestroyed(holder);
	}
	
	/**
	 * When every pooled event is still waiting in the queue, the touch is dropped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// poll() never blocks the UI thread; it returns null when the pool is empty.
		InputEvent input = mInputPool.poll();
		if (input == null)
		{
			Debug.warn(TAG, "Input pool empty, touch dropped");
			// This still returns true: returning false for a down event would stop the rest of
			// that gesture from arriving.
			return true;
		}
		
		input.useEvent(event);
		Core.feedInput(input);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		feedKey(keyCode, event);
		// Core gets the key either way; super keeps the platform's default handling, such as Back.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		feedKey(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}
	
	private void feedKey(int keyCode, KeyEvent event)
	{
		InputEvent input = mInputPool.poll();
		if (input == null)
		{
			Debug.warn(TAG, "Input pool empty, key dropped");
			return;
		}
		
		input.useEvent(keyCode, event);
		Core.feedInput(input);
	}
}
