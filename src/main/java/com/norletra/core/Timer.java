/*
 * Timer is a frame timer that records the time between update() calls and the total time elapsed,
 * using System.currentTimeMillis. The lifecycle is start(), then update() once per frame, with
 * pause() and resume() in between; stop() resets all values. Each instance gets an id from a
 * counter shared by all instances, starting at 1.
 */
package com.norletra.core;

/**
 * Timer class
 *
 */
public class Timer {
    private static int mNextId = 0;
    private static final float MILLIS_PER_SECOND = 1000.0f;

    private int mId;
    private boolean mStarted;
    private boolean mPaused;

    private long mLastFrame;
    private long mCurrentFrame;
    private long mDelta;
    private float mDeltaSecs;
    private long mTimeElapsed;

    /**
     * Creates timer, but don't start it. You need call start() method.
     */
    public Timer() {
        mNextId++;
        mId = mNextId;

        mPaused = false;
        mStarted = false;
        mLastFrame = 0;
        mCurrentFrame = 0;
        mDeltaSecs = 0;
        mTimeElapsed = 0;
    }

    /**
     * Starts timer. If timer is already running, a warning is logged and nothing is done.
     *
     * @return 0
     */
    public int start() {
        if (isStarted() == false) {
            // Both frame stamps are set to now, so the first update() measures from start().
            mCurrentFrame = mLastFrame = System.currentTimeMillis();
            mTimeElapsed = 0;
            mDelta = 0;
            mDeltaSecs = 0;
            mStarted = true;
            mPaused = false;
            return 0;
        } else {
            Debug.warn(getClass().getName(), "Timer already started!");
            return 0;
        }
    }

    /**
     * Stops timer and resets all its values.
     *
     * @return 0
     */
    public int stop() {
        mCurrentFrame = 0;
        mLastFrame = 0;
        mDelta = 0;
        mDeltaSecs = 0;
        mTimeElapsed = 0;
        mPaused = false;
        mStarted = false;
        return 0;
    }

    /**
     * Pauses timer - deltas are zeroed, time elapsed is same.
     *
     * @return 0 if success, otherwise 1.
     */
    public int pause() {
        if (isPaused() != true && isStarted() == true) {
            mPaused = true;
            // While paused, update() does nothing, so the deltas stay at zero and the elapsed time
            // does not change.
            mDelta = 0;
            mDeltaSecs = 0;
            Debug.inf(getClass().getName(), "Timer paused.");
        } else if (isPaused() == true) {
            Debug.warn(getClass().getName(), "Timer already paused");
            return 0;
        } else {
            Debug.err(getClass().getName(), "Timer must be started!");
            return 1;
        }
        return 0;
    }

    /**
     * Resumes timer.
     *
     * @return 0 if success, otherwise 1.
     */
    public int resume() {
        if (isPaused() == true && isStarted() == true) {
            // The frame stamp is reset to now so the paused span is not counted. Example: pause at
            // 1000 ms, resume at 5000 ms, update at 5016 ms gives a delta of 16, not 4016.
            mCurrentFrame = System.currentTimeMillis();
            mPaused = false;
            Debug.inf(getClass().getName(), "Timer resumed.");
        } else if (isStarted() == true) {
            Debug.warn(getClass().getName(), "Timer alredy running");
            return 0;
        } else {
            Debug.err(getClass().getName(), "Can't resume not paused timer!");
            return 1;
        }
        return 0;
    }

    /**
     * Updates timer. Should be called before calling methods for querying timer attributes.
     *
     * @return 0
     */
    public int update() {
        if (isStarted() == true && isPaused() == false) {
            mLastFrame = mCurrentFrame;
            mCurrentFrame = System.currentTimeMillis();
            mDelta = mCurrentFrame - mLastFrame;
            // A clock that moves backwards gives a delta of 0 instead of a negative one, so the
            // elapsed time never shrinks.
            if (mDelta < 0) {
                mDelta = 0;
            }
            mTimeElapsed += mDelta;
            mDeltaSecs = mDelta / MILLIS_PER_SECOND;
        }
        return 0;
    }

    public void restart() {
        stop();
        start();
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public int getId() {
        return mId;
    }

    public long getTimeElapsedMillis() {
        return mTimeElapsed;
    }

    public float getTimeElapsedSecs() {
        // Example: 2500 elapsed ms gives 2.5 seconds.
        return mTimeElapsed / MILLIS_PER_SECOND;
    }

    public float getTimeDeltaSecs() {
        return mDeltaSecs;
    }

    public long getTimeDeltaMillis() {
        return mDelta;
    }
}
