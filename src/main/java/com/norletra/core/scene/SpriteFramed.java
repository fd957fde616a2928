package com.norletra.core.scene;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.Timer;

/**
 * Class for animated sprite image (frame case).
 *
 */
public class SpriteFramed extends SceneNode {

    /** Tag name for logs. */
    private final static String TAG = "SpriteFramed";

    /** Animation textures. */
    private Texture[] mTextureFrames;

    /** Current texture. */
    private Texture mCurrentTexture;

    /** Current frame. */
    private int mCurrentFrame;

    /** Index of the last frame. */
    private int mLastFrame;

    /** Frames size. */
    private int mFrameWidth;
    private int mFrameHeight;

    /** Frames per second. */
    private int mFps;

    /** Animation repeat timer. */
    private Timer mTimer;

    /** Time of last frame, internal use. */
    private long mFrameTime;

    /** Time between two frames (cache). */
    private int mFramePeriod;

    /**
     * Constructor.
     *
     * @param res - Resource array.
     * @param coordx - X location.
     * @param coordy - Y location.
     * @param fps - Frames per second (speed of animation).
     * @param frames - Count of frames.
     * @param timer - Animation repeat timer.
     */
    public SpriteFramed(int[] res, float coordx, float coordy, int fps, int frames, Timer timer) {
        super(new Vector3d(coordx, coordy, 0.0f));

        // On failure this returns before the timer and period are set, and with no current frame:
        // the sprite then neither animates nor draws, and its size reads 0.
        if(loadFrames(res) != 0) {

            Debug.err(TAG, "Problem with loading frames!");
            return;
        }

        // This is stored as the last index and clamped to the array: 3 resources with 5 frames
        // requested gives index 2.
        mLastFrame = frames - 1;
        if(mLastFrame > res.length - 1) {

            Debug.inf(TAG, "Wrong frames count, setting it to: " + res.length);
            mLastFrame = res.length - 1;
        }

        mFps = fps;
        mTimer = timer;

        // The period is in whole milliseconds through integer division: 20 fps gives 50 ms.
        mFramePeriod = 1000/mFps;

        mCurrentFrame = 0;
        mFrameTime = mTimer.getTimeElapsedMillis();

        calcBounds();

        // The frame size is the first frame's.
        mFrameWidth = getWidth();
        mFrameHeight = getHeight();
    }

    protected int loadFrames(int[] res) {

        if(res == null || res.length == 0) {

            Debug.err(TAG, "Wrong parameter!");
            return 2;
        }

        // There is one texture per resource id. The first id that fails to load stops the loop
        // with code 1.
        mTextureFrames = new Texture[res.length];
        int i = 0;
        for(i = 0; i < res.length; i ++) {

            mTextureFrames[i] = TextureManager.load(res[i]);
            if(mTextureFrames[i] == null) {

                Debug.err(TAG, "Problem with loading texture, res: " + res[i] + "!");
                return 1;
            }

        }

        // The first frame is made current before calcBounds, because width and height come from
        // the current texture.
        mCurrentTexture = mTextureFrames[0];

        calcBounds();

        return 0;
    }

    @Override
    public int onUpdate() {

        if(mCurrentTexture != null && mTimer.getTimeElapsedMillis() > (mFrameTime + mFramePeriod)) {

            mFrameTime = mTimer.getTimeElapsedMillis();

            mCurrentFrame++;
            if(mCurrentFrame > mLastFrame) {

                mCurrentFrame = 0;
            }

            // The texture changes only when the frame advances.
            mCurrentTexture = mTextureFrames[mCurrentFrame];
        }

        return 0;
    }

    @Override
    public int onRender() {

        if(isVisible() && mCurrentTexture != null) {

            Renderer.setAlpha(mAlpha);
            Renderer.drawTexture(mCurrentTexture, mCoords.x, mCoords.y);
        }

        return 0;
    }

    @Override
    public int getWidth() {
        if(mCurrentTexture != null) return mCurrentTexture.getWidth();
        else return 0;
    }

    @Override
    public int getHeight() {
        if(mCurrentTexture != null) return mCurrentTexture.getHeight();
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
        mFrameTime = mTimer.getTimeElapsedMillis();
    }

    @Override
    protected void calcBounds() {
        mBounds.left = (int)mCoords.x;
        mBounds.top = (int) mCoords.y;
        // The bounds follow whichever frame is current when this runs. Frames of different sizes
        // do not update them on their own.
        mBounds.right = mBounds.left + getWidth();
        mBounds.bottom = mBounds.top + getHeight();
    }
}
