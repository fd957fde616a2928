/*
 * A scene node that draws a full-size field icon spinning about its centre while it fades. Each
 * update turns it by 20 degrees in a direction picked at construction and lowers alpha by 20.
 * onRender builds a fresh matrix that rotates about the icon's centre and then moves it to the
 * node's coordinates.
 */
package com.norletra.magicjewels.particles;

import android.graphics.Matrix;

import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicjewels.boards.BoardSkin;

public class Particle2 extends SceneNode {
    private static final int DEF_ALPHA_SPEED = 20;
    private static BoardSkin mSkin = BoardSkin.getInstance();

    private Texture mPic;
    private Matrix mMatrix;
    private float mAngle;
    private float mSpeedAngle;
    private int mHalfWidth;
    private int mHalfHeight;

    public Particle2(float x, float y, int type, boolean rev) {
        super(new Vector3d(x, y, 0));

        mPic = mSkin.getFieldIcon(type);
        mAlpha = 255;
        mMatrix = new Matrix();

        mAngle = 0.0f;
        // Turns by 20 degrees per update; a coin flip decides whether it spins the other way.
        mSpeedAngle = 20.0f;
        if (Core.getRandom().nextBoolean()) {
            mSpeedAngle = -mSpeedAngle;
        }

        // Half the texture size, used as the rotation pivot so the icon spins in place.
        mHalfWidth = mPic.getWidth() / 2;
        mHalfHeight = mPic.getHeight() / 2;
    }

    @Override
    public int onUpdate() {
        mAngle += mSpeedAngle;
        if (mAngle >= 360.0f) {
            mAngle = 0.0f;
        }

        mAlpha -= DEF_ALPHA_SPEED;

        // From 255, alpha falls below 80 after nine updates (to 75), when done() is signalled; it
        // reaches 0 on the thirteenth.
        if (mAlpha < 80) {
            done();
        }

        if (mAlpha <= 0) {
            mAlpha = 0;
            setFinish(true);
        }

        return 0;
    }

    @Override
    public int onRender() {
        mMatrix.reset();
        // The rotation comes first so it happens around the icon's own centre, and the translation
        // then moves the result to the node's coordinates.
        mMatrix.postRotate(mAngle, mHalfWidth, mHalfHeight);
        mMatrix.postTranslate(mCoords.x, mCoords.y);

        Renderer.setAlpha(mAlpha);
        Renderer.drawTextureMtx(mPic, mMatrix);

        return 0;
    }
}
