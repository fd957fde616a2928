package com.norletra.core.scene;

import android.graphics.Rect;

import com.norletra.core.Renderer;

/**
 * Circle
 *
 */
public class Circle extends SceneNode {

	protected float mRadius;
	protected int mColor;

	/**
	 * Bounds are the square centred on vec: vec (100, 50) with radius 10 gives (90, 40, 110, 60).
	 * vec itself becomes the node's coords, so moving the node changes the caller's vector.
	 */
	public Circle(Vector3d vec, float radius, int color) {
		super(vec);

        this.setType(NODE_TYPE_CIRCLE);

		mColor = color;
		mRadius = radius;

        /* Create the bound */
		mBounds = new Rect((int) (vec.x - mRadius),
				(int) (vec.y - mRadius),
				(int) (vec.x + mRadius),
				(int) (vec.y + mRadius));
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public float getRadius() {
		return mRadius;
	}

	/**
	 * Bounds keep the previous size until a setCoords call runs calcBounds again.
	 */
	public void setRadius(float radius) {
		mRadius = radius;
	}

	@Override
	public int onRender() {

		Renderer.setColor(mColor);
		Renderer.setAlpha(mAlpha);
		Renderer.drawCircle(mCoords.x, mCoords.y, mRadius);

		return 0;
	}

    /**
     * Check whether the point lies inside the circle.
     *
     * @param x
     * @param y
     * @return
     */
    @Override
	public boolean isCollisionPoint(float x, float y) {

		// Squared distances avoid a square root. Points exactly on the edge count as inside.
		if (mRadius * mRadius >= (mCoords.x - x) * (mCoords.x - x) + (mCoords.y - y) * (mCoords.y - y))
			return true;

		return false;
	}

	/**
	 * TODO: change this code to the real collision circle/rect.
	 * 
	 * @param rect
	 * @return
	 */
	@Override
	public boolean isCollisionRect(Rect rect) {

		// True only when one of the rect's four corners lies in the circle.
		if (this.isCollisionPoint(rect.left, rect.top))
			return true;

		if (this.isCollisionPoint(rect.right, rect.top))
			return true;

		if (this.isCollisionPoint(rect.left, rect.bottom))
			return true;

		if (this.isCollisionPoint(rect.right, rect.bottom))
			return true;

		return false;
	}

	/**
	 * Coords are the centre, so the bounds are the square around them, as the constructor sets.
	 */
	@Override
	protected void calcBounds() {
		mBounds.set((int) (mCoords.x - mRadius),
				(int) (mCoords.y - mRadius),
				(int) (mCoords.x + mRadius),
				(int) (mCoords.y + mRadius));
	}

	@Override
	public int getWidth() {
		// Truncated to int, so radius 2.7 gives a width of 5.
		return (int) (mRadius * 2.0f);
	}

	@Override
	public int getHeight() {
		return (int) (mRadius * 2.0f);
	}

}
