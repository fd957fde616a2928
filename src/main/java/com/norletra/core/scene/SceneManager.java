package com.norletra.core.scene;

import com.norletra.core.Debug;

import java.util.Vector;

/**
 * The engine's scenes, updated and rendered by Core in each frame before the game states.
 */
public class SceneManager
{
	private static final String TAG = "SceneManager";
	private static Vector<Scene> mScenes;
	
	public static int init()
	{
		mScenes = new Vector<Scene>();
		Debug.inf(TAG, TAG + " initialized");
		return 0;
	}
	
	public static int term()
	{
		mScenes.clear();
		mScenes = null;
		Debug.inf(TAG, TAG + " terminated");
		return 0;
	}
	
	/**
	 * Returns the first error of a scene's update.
	 */
	public static int update()
	{
		// Scenes must not be added or removed during update or render, or the iterator throws
		// ConcurrentModificationException.
		for (Scene scene : mScenes)
		{
			int error = scene.update();
			if (error != 0)
			{
				return error;
			}
		}
		
		return 0;
	}
	
	public static int render()
	{
		for (Scene scene : mScenes)
		{
			// A hidden scene returns 0, so it never stops the loop.
			int error = scene.render();
			if (error != 0)
			{
				return error;
			}
		}
		
		return 0;
	}
}
