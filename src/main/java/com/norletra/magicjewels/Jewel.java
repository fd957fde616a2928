package com.norletra.magicjewels;

import android.graphics.Matrix;

import com.norletra.core.BitmapHandler;
import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.scene.SceneNode;
import com.norletra.magicjewels.boards.BoardSkin;

/**
 * 
 * Default jewel implementation for animation.
 * 
 */
public class Jewel extends SceneNode {

	private static final float DEF_MIN_SPEEDY = 0.5f;
	private static final float DEF_MAX_SPEEDY = 1.0f;
	private static final float DEF_MIN_ANGLE = 0.5f;
	private static final float DEF_MAX_ANGLE = 2.5f;
	private static final int DEF_ICON_SIZE_MIN = 20;
	private static final int DEF_ICON_SIZE_MAX = 40;
	private float 	mAngle;			/** Angle of jewel */
	private float 	mSpeedAngle;	/** Speed of angle change */
	private float	mSpeedY;		/** Vertical movement speed */
	private int 	mWidth;			/** Max animation width */
	private int 	mHeight;		/** Max animation height */
	private int		mHalfWidth;		/** Half jewel width */
	private int 	mHalfHeight;	/** Half jewel height */
	private int 	mAlphaInit;		/** Initial alpha value */
	private Matrix 	mMatrix;		/** Matrix to create rotation */
	private Texture	mTex;			/** Jewel texture */
	
	public Jewel(int width, int height) {
		mWidth = width;
		mHeight = height;
		
		mMatrix = new Matrix();
		mTex = null;
		generate(true);
	}
	
	public int onUpdate() {
		mAngle += mSpeedAngle;
		mCoords.y += mSpeedY;
		// if out of bounds, then start with initial position
		if( mCoords.y > mHeight ) {
			generate(false);
		}
		
		// alpha
		if( mCoords.y < 0 ) {
			mAlpha  = mAlphaInit;
		} else {
			// Fades linearly to zero as the jewel reaches the bottom; zero alpha starts it again
			// from the top.
			mAlpha = (int)(mAlphaInit * (1.0f - (mCoords.y/mHeight)));
		}
		
		// if not visible, then regenerate, cause it's not dead yet
		if( mAlpha == 0 ) {
			generate(false);
		}

		return 0;
	}
	
	public int onRender() {
		
		// use matrix for rotation
		mMatrix.reset();
		mMatrix.setRotate(mAngle, mHalfWidth, mHalfHeight);						// rotate
		mMatrix.postTranslate(mCoords.x, mCoords.y);							// put it to current position

		Renderer.setAlpha(mAlpha);
		Renderer.drawTextureMtx(mTex, mMatrix);		
		return 0;
	}
	
	/**
	 * Releases the jewel's texture, as when the jewel is dropped from the animation.
	 */
	public void release() {
		if( mTex != null ) {
			BitmapHandler tmpHandler = mTex.getHandler();
			mTex.release();
			TextureManager.removeHandler(tmpHandler);
			mTex = null;
		}
	}
	
	/**
	 * Generates new jewel.
	 * @param first if set to true, this jewel is first on the screen. This means it can be random positioned in Y coordinate
	 * @return none 
	 */
	private void generate(boolean first) {
		// Field icons 1..6 are used; nextInt(6) yields 0..5.
		int fieldId = Core.getRandom().nextInt(6)+1;
		Texture icon = BoardSkin.getInstance().getFieldIcon(fieldId);
		// The size is 20..39 before scaling, since the upper bound of nextInt is excluded.
		int size = Core.getRandom().nextInt(DEF_ICON_SIZE_MAX - DEF_ICON_SIZE_MIN) + DEF_ICON_SIZE_MIN;
		size *= Core.getScale();

		// remove existing texture
		if( mTex != null ) {
			BitmapHandler tmpHandler = mTex.getHandler();
			mTex.release();
			TextureManager.removeHandler(tmpHandler);
			mTex = null;
		}
		mTex = icon.scaleToTexture(size, size);
		
		mHalfWidth = mTex.getWidth()/2;
		mHalfHeight = mTex.getHeight()/2;
		// Keeps the whole texture inside the width; mWidth must be larger than the texture, or
		// nextInt throws.
		mCoords.x = Core.getRandom().nextInt(mWidth - mTex.getWidth());
		// if first, then initialize the all screen, otherwise just the part on top for natural smooth animation
		if( first == true ) {
			// On the first run jewels start spread across a screen height above the top, so they
			// do not all enter together.
			mCoords.y = -Core.getRandom().nextInt(mHeight) - mTex.getHeight();
		}else {
			mCoords.y = -mTex.getHeight();
		}

		// setup movement, from the minimum to the maximum
		mSpeedY = Core.getRandom().nextFloat()*(DEF_MAX_SPEEDY - DEF_MIN_SPEEDY) + DEF_MIN_SPEEDY;
		mSpeedAngle = Core.getRandom().nextFloat()*(DEF_MAX_ANGLE - DEF_MIN_ANGLE) + DEF_MIN_ANGLE;
		if( Core.getRandom().nextBoolean() ) {
			mSpeedAngle = -mSpeedAngle;
		}
		// setup alpha
		mAlphaInit = Core.getRandom().nextInt(255-100) + 100;
		if( mAlphaInit > 200 ) {
			mAlphaInit = 255;
		}
		mAngle = 0;
		mAlpha = mAlphaInit;
	}
}
