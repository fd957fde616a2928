package com.norletra.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawables at their own pixel size: the engine scales bitmaps itself (see
 * TextureManager.load and Core.getBitmapScale), so the density scaling of the platform is off.
 */
public class UnscaledBitmapLoader
{
	public static Bitmap loadFromResource(Resources resources, int id, BitmapFactory.Options options)
	{
		if (options == null)
		{
			options = new BitmapFactory.Options();
		}
		// This also changes the caller's options object. Without it, the bitmap would be scaled to
		// the screen density.
		options.inScaled = false;
		
		return BitmapFactory.decodeResource(resources, id, options);
	}
}
