/*
 * Holds a mutable x, y pair; add and addXY shift it in place, returning nothing.
 */
package com.norletra.core.scene;

/**
 * Two-dimensional vector with public float components.
 */
public class Vector2d
{
	public float x;
	public float y;
	
	/**
	 * Starts at (0, 0).
	 */
	public Vector2d()
	{
	}
	
	public Vector2d(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public void add(Vector2d vec)
	{
		x += vec.x;
		y += vec.y;
	}
	
	public void addXY(float x, float y)
	{
		this.x += x;
		this.y += y;
	}
}
