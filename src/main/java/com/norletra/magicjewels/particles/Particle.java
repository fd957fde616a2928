/*
 * A scene node that shows a small field icon, moves it by a fixed random speed on each update and
 * fades it out. Alpha drops by 20 per update: starting at 255, it falls below 140 after six
 * updates, when done() is signalled, and reaches 0 on the thirteenth update, when the node is
 * marked finished.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicjewels.boards.BoardSkin;

import java.util.Random;

public class Particle extends SceneNode {
    private static final String TAG                = "Particle";
    private static final int DEF_MAX_SPEED_X       = 4;
    private static final int DEF_MAX_SPEED_Y       = 4;
    private static final int DEF_ALPHA_SPEED       = 20;
    /**
     * Shared by all instances, so every Particle draws from one random sequence.
     */
    private static Random mRandom                  = new Random();
    private static BoardSkin mSkin                 = BoardSkin.getInstance();

    private float mSpeedX;
    private float mSpeedY;
    private Sprite mPic;

    public Particle(float x, float y, int type) {
        super(new Vector3d(x, y, 0));
        Debug.inf(TAG, "CONSTRUCTOR");

        // Starts fully opaque; each onUpdate lowers this value and copies it to the sprite.
        mAlpha = 255;
        // Each axis gets a speed of ±2 to ±5 before scaling, since getRandom returns ±1 to ±4 and
        // one is added away from zero. For -4 that gives -5.
        float speedX = getRandom(DEF_MAX_SPEED_X);
        float speedY = getRandom(DEF_MAX_SPEED_Y);
        mSpeedX = (speedX + Math.signum(speedX)) * Core.getBitmapScale();
        mSpeedY = (speedY + Math.signum(speedY)) * Core.getBitmapScale();

        mPic = new Sprite(x, y);
        mPic.setTexture(mSkin.getFieldIconSmall(type));
    }

    @Override
    public int onUpdate() {
        // From 255 the values run 235, 215 and so on down to 135, then -5.
        mAlpha -= DEF_ALPHA_SPEED;

        // Once alpha drops below 140, done() is called again on every later update.
        if (mAlpha < 140) {
            done();
        }

        // Clamped and finished before the sprite is touched, so the final frame neither moves nor
        // changes alpha.
        if (mAlpha <= 0) {
            mAlpha = 0;
            setFinish(true);

            return 0;
        }

        mPic.setAlpha(mAlpha);
        mPic.updateCoordsXY(mSpeedX, mSpeedY);

        return 0;
    }

    @Override
    public int onRender() {
        mPic.render();

        return 0;
    }

    private int getRandom(int max) {
        boolean choice = mRandom.nextBoolean();
        // nextInt(max) yields 0 to max-1, so r ranges from 1 to max and is never zero; the boolean
        // then picks the sign.
        int r = (mRandom.nextInt(max) + 1);

        return (choice) ? r : -r;
    }
}
