/*
 * Holds one background sprite shared by all callers through static state. setActiveBkg picks an
 * image and scales it to the renderer size, releasing the previous texture first. render draws it,
 * or clears to black when none has been set.
 */
package com.norletra.magicjewels;

import com.norletra.core.BitmapHandler;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.scene.Sprite;

public class Theme {
	protected static Sprite mBkg = null;
	/**
	 * Starts at -1, so the first call to setActiveBkg with any other id loads an image.
	 */
	protected static int mBkgId = -1;
	
	public static void render() {
		if (mBkg != null) {
			mBkg.render();
		} else {
			Renderer.clearScreen(0xff000000);
		}
	}
	
	public static void setActiveBkg(int bkgId) {
		// Reloading happens only when the id changes.
		if (mBkgId != bkgId) {
			mBkgId = bkgId;
			activate();
		}
	}
	
	public static int getCurrentBkgId() {
		return mBkgId;
	}
	
	private static void activate() {
		int bkgResId;
		switch(mBkgId) {
		case 0:
			bkgResId = R.drawable.bkg_1;
			break;
		case 1:
			bkgResId = R.drawable.bkg_2;
			break;
		case 2:
			bkgResId = R.drawable.bkg_3;
			break;
		case 3:
			bkgResId = R.drawable.bkg_4;
			break;
		// Ids outside 0 to 3 fall back to the first image, e.g. 7 is stored but bkg_1 is shown.
		default:
			bkgResId = R.drawable.bkg_1;
			break;
		}

		// remove previous bkg
		if (mBkg != null) {
			System.gc();
			Runtime.getRuntime().gc();

			BitmapHandler handler = mBkg.getTexture().getHandler();
			mBkg.getTexture().release();
			TextureManager.removeHandler(handler);
		} else {
			mBkg = new Sprite(0, 0);
		}
		
		// scale bkg to texture
		Texture rawBkgTex = TextureManager.loadRaw(bkgResId);
		// Only the screen-sized copy is kept; the raw bitmap and its handler are released right
		// after scaling.
		Texture bkgTexture = rawBkgTex.scaleToTexture(Renderer.getWidth(), Renderer.getHeight());

		// release raw bitmap
		TextureManager.removeHandler(rawBkgTex.getHandler());
		rawBkgTex.release();
		System.gc();
		Runtime.getRuntime().gc();

		mBkg.setTexture(bkgTexture);
	}
}
