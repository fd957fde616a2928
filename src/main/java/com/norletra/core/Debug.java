package com.norletra.core;

import android.util.Log;

/**
 * Logging for the engine and the game: every message goes to android.util.Log under its tag.
 */
public class Debug
{
	/**
	 * Debug mode is a developer switch: with it on, TextureManager first looks for images in the
	 * external image directory (see Core.addImageMapping). Release builds keep it off.
	 */
	private static final boolean DEBUG_ACTIVE = false;
	
	public static void inf(String tag, String msg)
	{
		Log.i(tag, msg);
	}
	
	public static void warn(String tag, String msg)
	{
		Log.w(tag, msg);
	}
	
	public static void err(String tag, String msg)
	{
		Log.e(tag, msg);
	}
	
	public static boolean isDebugActive()
	{
		// This is a static final constant, so turning debug mode on means changing DEBUG_ACTIVE
		// and rebuilding.
		return DEBUG_ACTIVE;
	}
}
