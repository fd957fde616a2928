/*
 * A scene node that draws a field icon shrinking, or growing when rev is true, by 0.05 of its size
 * per update, while it fades. Each update moves the position by half the size change, so the icon
 * stays centred. Alpha falls by 20 per update, with done() below 140 and the node finished at 0.
 */
package com.norletra.magicjewels.particles;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Vector3d;
import com.norletra.magicjewels.boards.BoardSkin;

public class Particle3 extends SceneNode {
    private static final int DEF_ALPHA_SPEED = 20;
    private static BoardSkin mSkin = BoardSkin.getInstance();

    private float mScale;
    private float mScaleSpeed;
    private float mSpeedX;
    private float mSpeedY;
    private Texture mPic;
    private Matrix mMatrix;

    public Particle3(float x, float y, int type, boolean rev) {
        super(new Vector3d(x, y, 0));

        mPic = mSkin.getFieldIcon(type);

        mScale = 1.0f;
        // Shrinks by default; with rev the icon grows. For a 64-wide icon that is shrinking, each
        // update moves the position by 1.6 while the drawn width loses 3.2.
        mScaleSpeed = -0.05f;
        if (rev) {
            mScaleSpeed = -mScaleSpeed;
        }

        // Shift so that scaling stays centred on the icon
        mSpeedX = (-mPic.getWidth() * mScaleSpeed) / 2;
        mSpeedY = (-mPic.getHeight() * mScaleSpeed) / 2;
        mAlpha = 255;

        mMatrix = new Matrix();
    }

    @Override
    public int onUpdate() {
        mScale += mScaleSpeed;
        mAlpha -= DEF_ALPHA_SPEED;
        mCoords.x += mSpeedX;
        mCoords.y += mSpeedY;

        // From 255, this is reached after six updates, when the scale is 0.7 if shrinking.
        if (mAlpha < 140) {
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
        // The scale applies around the matrix origin, and the translation then places the corner
        // at mCoords, which onUpdate has already shifted to keep the icon centred.
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mCoords.x, mCoords.y);

        Renderer.setAlpha(mAlpha);
        Renderer.drawTextureMtx(mPic, mMatrix);

        return 0;
    }
}
