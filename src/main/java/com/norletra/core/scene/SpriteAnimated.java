package com.norletra.core.scene;

import android.graphics.Rect;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.Timer;

/**
 * Class for animated sprite.
 *
 */
public class SpriteAnimated extends SceneNode {

    /** Tag name for logs. */
    private final static String TAG = "SpriteAnimated";

    /** Animation texture. */
    private Texture mTexture;

    /** Current frame. */
    private int mCurrentFrame;

    /** Index of the last frame. */
    private int mLastFrame;

    /** Frame Width. */
    private int mFrameWidth;

    /** Frame Height. */
    private int mFrameHeight;

    /** Frames per second. */
    private int mFps;

    /** Animation repeat timer. */
    private Timer mTimer;

    /** Time of last frame, internal use. */
    private long mFrameTime;

    /** Time between two frames (cache). */
    private int mFramePeriod;

    /** Rectangle of src texture used on creating texture. */
    private Rect mSrcRect;

    /** Rectangle of dst texture used on creating texture. */
    private Rect mDstRect;

    /**
     * Constructor.
     *
     * @param res - Resource id.
     * @param coordx - X location.
     * @param coordy - Y location.
     * @param fps - Frames per second (speed of animation).
     * @param frames - Count of frames.
     * @param timer - Animation repeat timer.
     */
    public SpriteAnimated(int res, float coordx, float coordy, int fps, int frames, Timer timer) {
        super(new Vector3d(coordx, coordy, 0.0f));

        // 4 frames give 3. It is set before load because load calls calcBounds, which divides by
        // mLastFrame + 1.
        mLastFrame = frames - 1;
        if(load(res) != 0) {

            Debug.err(TAG, "Problem with loading texture!");
        }

        mFps = fps;
        mTimer = timer;

        Debug.inf(TAG, "width: " + getWidth());

        // Frames sit side by side in one strip. A strip 256 px wide with 4 frames gives frames 64
        // px wide.
        mFrameWidth = getWidth() / (mLastFrame + 1);
        Debug.inf(TAG, "frameWidth: " + mFrameWidth);

        mFrameHeight = getHeight();

        // The period is in whole milliseconds through integer division: 20 fps gives 50 ms, and 30
        // fps gives 33 ms.
        mFramePeriod = 1000/mFps;

        Debug.inf(TAG, "frameWidth: " + mFrameWidth + ", frameHeight: " + mFrameHeight);

        /** Setup rectangles (m*Rest). */
        mSrcRect = new Rect(0, 0, mFrameWidth, mFrameHeight);
        mDstRect = new Rect(0, 0, mFrameWidth, mFrameHeight);

        mCurrentFrame = 0;

        /** Setup timers. */
        mFrameTime = timer.getTimeElapsedMillis();

        calcBounds();
    }

    /**
     * Method for loading texture for animation.
     *
     * @param res - Resource id.
     *
     * @return - 0 if OK.
     */
    public int load(int res) {

        if(mTexture != null) {

            Debug.warn(TAG, "Going to override existing texture!");
        }

        mTexture = TextureManager.load(res);
        if(mTexture == null) {

            Debug.err(TAG, "Problem with loading texture, res: " + res + "!");
            return 1;
        }
        else {

            calcBounds();
        }

        return 0;
    }

    @Override
    public int onUpdate() {

        /** If time elapsed, it is time to switch animation frame. */
        if(mTimer.getTimeElapsedMillis() > (mFrameTime + mFramePeriod)) {

            // The frame time is taken when the switch happens, so a late update pushes the next
            // switch later instead of catching up.
            mFrameTime = mTimer.getTimeElapsedMillis();

            mCurrentFrame++;
            // After the last index the animation wraps back to frame 0, so it loops.
            if(mCurrentFrame > mLastFrame) {

                mCurrentFrame = 0;
            }
        }

        /** Set left side of current frame. */
        mSrcRect.left = mCurrentFrame * mFrameWidth;
        /** Set right side of current frame. */
        mSrcRect.right = mSrcRect.left + mFrameWidth;

        return 0;
    }

    @Override
    public int onRender() {
        if(isVisible() && mTexture != null) {

            Renderer.setAlpha(mAlpha);
            // The destination is rebuilt on every render from the current coordinates, so a moved
            // sprite is drawn in the right place without further calls.
            mDstRect.left = (int) mCoords.x;
            mDstRect.top = (int) mCoords.y;
            mDstRect.right = mDstRect.left + mFrameWidth;
            mDstRect.bottom = mDstRect.top + mFrameHeight;
            Renderer.drawTexturePart(mTexture, mSrcRect, mDstRect);
        }
        return 0;
    }

    @Override
    public int getWidth() {
        // With no texture, as after a failed load, the size is 0, as for Sprite.
        if(mTexture != null) return mTexture.getWidth();
        else return 0;
    }

    @Override
    public int getHeight() {
        if(mTexture != null) return mTexture.getHeight();
        else return 0;
    }

    /**
     * Method for getting width of frame.
     *
     * @return Frame width.
     */
    public int getFrameWidth() {
        return mFrameWidth;
    }

    /**
     * Method for getting height of frame.
     *
     * @return Frame height.
     */
    public int getFrameHeight() {
        return mFrameHeight;
    }

    /**
     * Reset animation.
     */
    public void reset() {

        mCurrentFrame = 0;
        // The elapsed time is the start, the same as in the constructor.
        mFrameTime = mTimer.getTimeElapsedMillis();
    }


    @Override
    protected void calcBounds() {
        mBounds.left = (int)mCoords.x;
        mBounds.top = (int) mCoords.y;
        // The bounds cover one frame, not the whole strip.
        mBounds.right = mBounds.left + (getWidth()/(mLastFrame + 1));
        mBounds.bottom = mBounds.top + getHeight();
    }
}
