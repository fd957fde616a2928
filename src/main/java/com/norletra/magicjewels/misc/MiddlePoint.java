package com.norletra.magicjewels.misc;

/**
 * The centre of the fields that one touch removed: the middle of the box around them, where the
 * score popup is placed.
 */
public class MiddlePoint
{
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;
    private float mX;
    private float mY;

    public MiddlePoint()
    {
        reset();
    }

    public void reset()
    {
        mLeft = mTop = mRight = mBottom = 0;
        mX = mY = 0;
    }

    /**
     * Starts the box with the touched field.
     */
    public void init(float x, float y, int width, int height)
    {
        // Call this before check. check only widens the box, so after reset a box at 0,0 would
        // pull the centre toward the origin.
        mLeft = x;
        mTop = y;
        mRight = x + width;
        mBottom = y + height;
    }

    /**
     * Widens the box to hold a removed field.
     */
    public void check(float x, float y, int width, int height)
    {
        mLeft = Math.min(mLeft, x);
        mTop = Math.min(mTop, y);
        mRight = Math.max(mRight, x + width);
        mBottom = Math.max(mBottom, y + height);
    }

    /**
     * Call this after the last check; getX and getY return the result of the last calc. For
     * example, 50x50 fields at (0,0) and (100,0) give a box of 0..150 by 0..50 and a centre of
     * (75, 25).
     */
    public void calc()
    {
        mX = (mLeft + mRight) / 2;
        mY = (mTop + mBottom) / 2;
    }

    public float getX()
    {
        return mX;
    }

    public float getY()
    {
        return mY;
    }
}
