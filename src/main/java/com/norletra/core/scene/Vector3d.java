package com.norletra.core.scene;

/**
 * Three-dimensional vector with public float components; z orders nodes and does not move them.
 */
public class Vector3d
{
	public float x;
	public float y;
	public float z;
	
	/**
	 * All components start at 0.
	 */
	public Vector3d()
	{
	}
	
	public Vector3d(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
