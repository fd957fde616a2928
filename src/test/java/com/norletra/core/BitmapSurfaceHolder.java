/*
 * Tests draw through Renderer as on a device, then read the pixels with getBitmap(). Posting is a
 * no-op and callbacks are neither stored nor called, so this holder never raises a surface event
 * itself.
 */
package com.norletra.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The device's screen for tests and the start: a SurfaceHolder whose canvas draws into a Bitmap.
 * Robolectric's own holder has no canvas, and creating the surface is the device's part.
 */
public class BitmapSurfaceHolder implements SurfaceHolder
{
	private final Bitmap mBitmap;
	/**
	 * Its isValid is overridden to answer true, though no display backs the surface.
	 */
	private final Surface mSurface = new Surface(new SurfaceTexture(0))
	{
		@Override
		public boolean isValid()
		{
			return true;
		}
	};
	
	public BitmapSurfaceHolder(int width, int height)
	{
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	public Bitmap getBitmap()
	{
		return mBitmap;
	}
	
	@Override
	public Canvas lockCanvas()
	{
		// Each lock makes a new Canvas over the same bitmap, so earlier frames' pixels remain
		// until overdrawn.
		return new Canvas(mBitmap);
	}
	
	@Override
	public Canvas lockCanvas(Rect dirty)
	{
		return lockCanvas();
	}
	
	@Override
	public void unlockCanvasAndPost(Canvas canvas)
	{
	}
	
	@Override
	public Surface getSurface()
	{
		return mSurface;
	}
	
	@Override
	public Rect getSurfaceFrame()
	{
		// A 480x800 holder yields a frame that gives Renderer.setSize both scale factors 1.0
		// (480/480, 800/800).
		return new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
	}
	
	@Override
	public boolean isCreating()
	{
		return false;
	}
	
	@Override
	public void addCallback(Callback callback)
	{
	}
	
	@Override
	public void removeCallback(Callback callback)
	{
	}
	
	@Override
	public void setType(int type)
	{
	}
	
	@Override
	public void setFixedSize(int width, int height)
	{
	}
	
	@Override
	public void setSizeFromLayout()
	{
	}
	
	@Override
	public void setFormat(int format)
	{
	}
	
	@Override
	public void setKeepScreenOn(boolean screenOn)
	{
	}
}
