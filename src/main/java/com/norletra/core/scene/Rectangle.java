package com.norletra.core.scene;

import android.graphics.Paint;
import android.graphics.Rect;

import com.norletra.core.Renderer;

/**
 * Rectangle
 * 
 */
public class Rectangle extends SceneNode {

	protected Rect mRect;
	protected int mColor;
	protected Paint.Style mStyle;
	protected int mStrokeWidth;

	public Rectangle(Rect rect, int color) {
		super();

		// The rect is stored, not copied. mRect and mBounds are the same object, so bounds updates
		// also move what drawRect draws.
		mCoords.x = rect.left;
		mCoords.y = rect.top;
		mRect = rect;

		/* Just the rect */
		mBounds = rect;
		setType(NODE_TYPE_RECT);

        /* Set the color & style */
        mColor = color;
		mStyle = Paint.Style.FILL;
		mStrokeWidth = 1;
	}

	public Rectangle(Rect rect) {
		super();

		mCoords.x = rect.left;
		mCoords.y = rect.top;
		mRect = rect;

		/* Just the rect */
		mBounds = rect;
		setType(NODE_TYPE_RECT);

        /* Set the color & style */
		mColor = 0xff000000;
		mStyle = Paint.Style.FILL;
		mStrokeWidth = 1; 
	}

	public Rectangle(int x, int y, int width, int height) {
		// Rect takes right and bottom, not a size: (10, 20, 30, 40) gives Rect(10, 20, 40, 60).
		this(new Rect(x, y, width + x, height + y));
	}

	/**
	 * @return the color
	 */
	public int getColor() {
		return mColor;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(int color) {
		mColor = color;
	}

	/**
	 * @return left
	 */
	public int getLeft() {
		return mRect.left;
	}

	/**
	 * @return right
	 */
	public int getRight() {
		return mRect.right;
	}

	/**
	 * @return top
	 */
	public int getTop() {
		return mRect.top;
	}

	/**
	 * @return bottom
	 */
	public int getBottom() {
		return mRect.bottom;
	}

	@Override
	public int getWidth() {
		return mRect.width();
	}

	@Override
	public int getHeight() {
		return mRect.height();
	}

	/*
	 * @see com.norletra.core.scene.SceneNode#onRender()
	 */
	@Override
	public int onRender() {

		// Renderer calls are static, so style, stroke, color and alpha are all set again each
		// frame to replace the previous node's values.
		Renderer.setStyle(mStyle);
		Renderer.setStrokeWidth(mStrokeWidth);
		Renderer.setColor(mColor);
		Renderer.setAlpha(mAlpha);
		Renderer.drawRect(mRect);

		return 0;
	}

	/**
	 * Set the rect.
	 * 
	 * @param rect
	 */
	public void setRect(Rect rect) {
		/* Get the new rect */
		mRect = rect;
		// Keeps bounds and rect as the same object, as the constructors do.
		mBounds = rect;

	}

	public Rect getRect() {
		return mRect;
	}

	/**
	 * Fill style for rect
	 * 
	 * @param style
	 */
	public void setStyle(Paint.Style style) {
		mStyle = style;
	}

	public Paint.Style getStyle() {
		return mStyle;
	}

}
