/*
 * Holds one key or touch event as a mutable, poolable record. A useEvent overload fills it from an
 * Android KeyEvent, a MotionEvent or another InputEvent, maps the platform action onto an ACTION_
 * code and tags the event as key or touch. returnToPool offers the object back to the bounded
 * queue given to its constructor. The key and touch overloads overwrite only their own fields, so
 * a key fill keeps the previous mX and mY, and a touch fill keeps the previous mKeyCode.
 */
package com.norletra.core;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Key or touch input event that can be returned to its pool
 */
public class InputEvent {
    // Input actions:
    public static final int ACTION_KEY_DOWN = 0x01;
    public static final int ACTION_KEY_UP = 0x02;
    public static final int ACTION_TOUCH_DOWN = 0x03;
    public static final int ACTION_TOUCH_MOVE = 0x04;
    public static final int ACTION_TOUCH_UP = 0x05;
    
    public static final byte EVENT_TYPE_KEY = 0x01;
    public static final byte EVENT_TYPE_TOUCH = 0x02;
    
    public byte mEventType;
    public int mAction;
    public long mTime;
    public int mKeyCode;
    public float mX, mY;
    
    public ArrayBlockingQueue<InputEvent> mPool;
    
    public byte getType() { return mEventType; }
    public long getTime() { return mTime; }
    public int getAction() { return mAction; }
    public int getKeyCode() { return mKeyCode; }
    
    public void setX(float x) { mX = x; }
    public float getX() { return mX; }
    public void setY(float y) { mY = y; }
    public float getY() { return mY; }
    
    public InputEvent(ArrayBlockingQueue<InputEvent> pool) {
    	mPool = pool;
    }
    /**
     * Leaves mPool null, so returnToPool only works for instances built with a pool.
     */
    public InputEvent() {
	}

    public void useEvent(int keyCode, KeyEvent event) {
    	mEventType = EVENT_TYPE_KEY;
    	switch (event.getAction()) {
    		case KeyEvent.ACTION_DOWN:
    			mAction = ACTION_KEY_DOWN;
    			break;
    		case KeyEvent.ACTION_UP:
    			mAction = ACTION_KEY_UP;
    			break;
    		// Key actions other than down and up become 0, which matches no ACTION_ code.
    		default:
    			mAction = 0;
    			break;
    	}
		mTime = event.getEventTime();
		mKeyCode = keyCode;
    }
    
    public void useEvent(MotionEvent event) {
    	mEventType = EVENT_TYPE_TOUCH;
    	// The full action value is compared, so ACTION_CANCEL and secondary-pointer down or up
    	// events become 0.
    	switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			mAction = ACTION_TOUCH_DOWN;
    			break;
    		case MotionEvent.ACTION_MOVE:
    			mAction = ACTION_TOUCH_MOVE;
    			break;
    		case MotionEvent.ACTION_UP:
    			mAction = ACTION_TOUCH_UP;
    			break;
    		default:
    			mAction = 0;
    			break;
    	}
		mTime = event.getEventTime();
		// Coordinates are truncated to whole pixels before being stored, so 12.7 becomes 12.0; no
		// input scale is applied here.
		mX = (int)event.getX();
		mY = (int)event.getY();
    }
    
    /**
     * Copies every field except mPool, so this object keeps its own pool.
     */
    public void useEvent(InputEvent event) {
    	mEventType = event.getType();
    	mAction = event.getAction();
    	mKeyCode = event.getKeyCode();
    	mTime = event.getTime();
    	mX = event.getX();
    	mY = event.getY();
    }
    
    public void returnToPool() {
    	// offer never blocks; when the queue is full, the event is dropped and only a warning is
    	// logged.
    	if (!mPool.offer(this)) {
    		Debug.warn("InputEvet", "Input lost due to full queue");
    	}
    }
}
