/*
 * A sprite that turns by a fixed angle each update and is drawn rotated about its own centre at
 * its current position.
 */
package com.norletra.magicjewels;

import android.graphics.Matrix;

import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

public class SpriteRotated extends Sprite {
	private float mAngle;
	private float mSpeedAngle;
	private Matrix mMatrix;
	
	public SpriteRotated(float speedAngle) {
		super(0, 0);
		mSpeedAngle = speedAngle;
		mMatrix = new Matrix();
	}

	@Override
	public int onUpdate() {
		// Adds the per-update speed.
		mAngle += mSpeedAngle;
		// The wrap keeps the overshoot, either way round, e.g. 361 becomes 1 and -361 becomes -1.
		if (Math.abs(mAngle) > 360.0f) {
			mAngle %= 360.0f;
		}

		return 0;
	}
	
	@Override
	public int onRender() {
		mMatrix.reset();
		// Rotation is about the sprite's local centre and the translation comes after it, so the
		// sprite spins in place rather than around the screen origin.
		mMatrix.setRotate(mAngle, getWidth()/2, getHeight()/2);
        mMatrix.postTranslate(mCoords.x, mCoords.y);
        
        Renderer.setAlpha(mAlpha);
        Renderer.drawTextureMtx(getTexture(), mMatrix);

		return 0;
	}
	
	public float getSpeedAngle() {
		return mSpeedAngle;
	}
}
