package com.norletra.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;

/**
 * Draws every scene node into the surface's canvas. The canvas exists between lock() and
 * unlock(), which Core.render() calls around each frame; a surface destroyed mid-frame drops it,
 * and the draw calls that follow draw nothing. One Paint is shared by all draw calls:
 * its colour, alpha, style, stroke, text size, typeface, shadow and anti-alias stay as the last
 * setter left them, so each node sets what it needs before it draws.
 */
public class Renderer
{
	private static final String TAG = "Renderer";
	/**
	 * The screen size that the game's art and layout are made for; the scale factors compare the
	 * real screen with it.
	 */
	private static final float REFERENCE_WIDTH = 480.0f;
	private static final float REFERENCE_HEIGHT = 800.0f;
	
	private static SurfaceHolder mHolder;
	private static Canvas mCanvas;
	private static Paint mPaint = new Paint();
	private static int mWidth;
	private static int mHeight;
	private static float mScaleFactor = 1.0f;
	private static float mBitmapScaleFactor = 1.0f;
	
	public static int init()
	{
		mHolder = null;
		mCanvas = null;
		// A new Paint here keeps a restarted engine from inheriting the previous paint settings.
		mPaint = new Paint();
		Debug.inf(TAG, TAG + " initialized");
		return 0;
	}
	
	public static int term()
	{
		mHolder = null;
		mCanvas = null;
		Debug.inf(TAG, TAG + " terminated");
		return 0;
	}
	
	public static void setSurfaceHolder(SurfaceHolder holder)
	{
		// This keeps the holder without touching the size; screenCreated and screenChanged set
		// both.
		mHolder = holder;
	}
	
	public static void screenCreated(SurfaceHolder holder)
	{
		mHolder = holder;
		// The frame can still be empty at creation, and the size then waits for screenChanged.
		Rect frame = holder.getSurfaceFrame();
		if (frame != null && !frame.isEmpty())
		{
			setSize(frame.width(), frame.height());
		}
	}
	
	public static void screenChanged(SurfaceHolder holder, int width, int height)
	{
		mHolder = holder;
		setSize(width, height);
	}
	
	public static void screenDestroyed()
	{
		// The holder stays. Until the surface returns, lockCanvas() gives null and frames draw
		// nothing.
		mCanvas = null;
	}
	
	/**
	 * Sizes are measured against the 480x800 reference screen: the scale follows the width (as
	 * Core.getScaledX does), bitmaps take the smaller of both ratios so that they fit either way.
	 */
	private static void setSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
		// Example: 800x1280 gives a scale of 800/480 = 1.67 but a bitmap scale of min(1.67,
		// 1280/800 = 1.6) = 1.6.
		mScaleFactor = width / REFERENCE_WIDTH;
		mBitmapScaleFactor = Math.min(width / REFERENCE_WIDTH, height / REFERENCE_HEIGHT);
	}
	
	public static void lock()
	{
		if (mHolder != null)
		{
			// lockCanvas() returns null when the surface cannot be drawn, and the draw calls then
			// skip.
			mCanvas = mHolder.lockCanvas();
		}
	}
	
	public static void unlock()
	{
		Canvas canvas = mCanvas;
		// The field is cleared before posting, so no draw call can use a canvas that was already
		// handed back.
		mCanvas = null;
		if (canvas != null)
		{
			mHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	public static Canvas getCanvas()
	{
		return mCanvas;
	}
	
	public static int getWidth()
	{
		return mWidth;
	}
	
	public static int getHeight()
	{
		return mHeight;
	}
	
	public static float getScaleFactor()
	{
		return mScaleFactor;
	}
	
	public static float getBitmapScaleFactor()
	{
		return mBitmapScaleFactor;
	}
	
	public static void clearScreen(int color)
	{
		// The canvas is read once into a local, because the surface can be destroyed on the UI
		// thread between the check and the draw.
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			canvas.drawColor(color);
		}
	}
	
	/**
	 * The alpha runs from 0 to 255. setColor also takes the alpha from the colour's top byte, so
	 * set the alpha after the colour.
	 */
	public static void setAlpha(int alpha)
	{
		mPaint.setAlpha(alpha);
	}
	
	public static void setColor(int color)
	{
		mPaint.setColor(color);
	}
	
	public static void setStyle(Paint.Style style)
	{
		mPaint.setStyle(style);
	}
	
	public static void setStrokeWidth(float width)
	{
		mPaint.setStrokeWidth(width);
	}
	
	public static void setAntiAlias(boolean antiAlias)
	{
		mPaint.setAntiAlias(antiAlias);
	}
	
	public static void setTextSize(float size)
	{
		mPaint.setTextSize(size);
	}
	
	public static void setTypeface(Typeface typeface)
	{
		mPaint.setTypeface(typeface);
	}
	
	public static void setShadowLayer(float radius, float dx, float dy, int color)
	{
		// The shadow stays on every later draw until disableShadowLayer().
		mPaint.setShadowLayer(radius, dx, dy, color);
	}
	
	public static void disableShadowLayer()
	{
		mPaint.clearShadowLayer();
	}
	
	public static Rect getTextBounds(String text)
	{
		Rect bounds = new Rect();
		getTextBounds(text, bounds);
		return bounds;
	}
	
	public static void getTextBounds(String text, Rect bounds)
	{
		// Bounds are relative to the drawing point on the baseline, so top is negative for text
		// above it. text must not be null.
		mPaint.getTextBounds(text, 0, text.length(), bounds);
	}
	
	public static int measureText(String text)
	{
		// The width is truncated; for example, 12.7 px becomes 12.
		return (int) mPaint.measureText(text);
	}
	
	public static void drawText(String text, float x, float y)
	{
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			// y is the text's baseline, not its top.
			canvas.drawText(text, x, y, mPaint);
		}
	}
	
	public static void drawLine(float startX, float startY, float stopX, float stopY)
	{
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			canvas.drawLine(startX, startY, stopX, stopY, mPaint);
		}
	}
	
	public static void drawRect(Rect rect)
	{
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			canvas.drawRect(rect, mPaint);
		}
	}
	
	public static void drawRect(float left, float top, float right, float bottom)
	{
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
	}
	
	public static void drawCircle(float x, float y, float radius)
	{
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			canvas.drawCircle(x, y, radius, mPaint);
		}
	}
	
	/**
	 * The bitmap is drawn at its own pixel size, and the paint's alpha applies.
	 */
	public static void drawBitmap(Bitmap bitmap, int x, int y)
	{
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			canvas.drawBitmap(bitmap, x, y, mPaint);
		}
	}
	
	public static void drawTexture(Texture texture, float x, float y)
	{
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			canvas.drawBitmap(texture.getBitmap(), x, y, mPaint);
		}
	}
	
	public static void drawTextureMtx(Texture texture, Matrix matrix)
	{
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			canvas.drawBitmap(texture.getBitmap(), matrix, mPaint);
		}
	}
	
	public static void drawTexturePart(Texture texture, Rect src, Rect dst)
	{
		Canvas canvas = mCanvas;
		if (canvas != null)
		{
			// src picks a part of the texture, which is stretched to fill dst.
			canvas.drawBitmap(texture.getBitmap(), src, dst, mPaint);
		}
	}
}
