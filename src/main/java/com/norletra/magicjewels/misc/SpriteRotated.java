package com.norletra.magicjewels.misc;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

/**
 * Sprite rotating continuously around its center.
 */
public class SpriteRotated extends Sprite
{
    private float mAngle;
    //Szybkosc obracania sie obrazka.
    private float mSpeedAngle;

    private Matrix mMatrix;

    public SpriteRotated(float speedAngle)
    {
        super(0, 0);
        mSpeedAngle = speedAngle;

        mMatrix = new Matrix();
    }

    public int onUpdate()
    {
        // Adds a fixed step per update, so the spin speed depends on the update rate.
        mAngle += mSpeedAngle;
        // The wrap keeps the overshoot, either way round, e.g. 361 becomes 1 and -361 becomes -1.
        if (Math.abs(mAngle) > 360.0f)
            mAngle %= 360.0f;

        return 0;
    }

    public int onRender()
    {
        mMatrix.reset();
        // Rotation is about the sprite's own center, then the sprite is moved to its coordinates.
        mMatrix.setRotate(mAngle, getWidth()/2, getHeight()/2);
        mMatrix.postTranslate(mCoords.x, mCoords.y);
        Renderer.setAlpha( mAlpha );
        Renderer.drawTextureMtx(getTexture(), mMatrix);

        return 0;
    }

    public float getSpeedAngle() { return mSpeedAngle; }
}
