/*
 * A circular sprite for a world entry that, only when unlocked, carries a bold grey status label
 * at a given offset, with a lower alpha when hovered.
 */
package com.norletra.magicjewels;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

public class WorldInfo extends SpriteCircle {
	private boolean mHovered;
	private Vector2d mStatusOffset;
	
	public WorldInfo(int resId, float cx, float cy, float radius, 
			boolean unlocked, boolean hovered, String status, Vector2d statusOffset) {
		super(resId, cx, cy, radius);
		// Both fields are set before initStatus runs, because it reads them to pick the alpha and
		// place the label.
		mHovered = hovered;
		mStatusOffset = statusOffset;
		if (unlocked) {
			initStatus(status);
		}
		
	}
	
	private void initStatus(String status) {
		// The size scales with Core.getBitmapScale, so 26 becomes 39 at a scale of 1.5.
		int textSize = (int) getScaled(26);
		Text text = new Text(status, 0.0f, 0.0f, textSize, Color.rgb(150, 150, 150));
		text.setTypeface(Typeface.DEFAULT_BOLD);
		text.setStrokeEnable(false);
		text.setStrokeWidth(1);
		text.setStrokeColor(Color.DKGRAY);  
		if (mHovered) {
			text.setAlpha(210);
		} else {
			text.setAlpha(255);
		}
		setText(text, mStatusOffset);
	}
	
	private float getScaled(int value) {
		return value * Core.getBitmapScale();
	}
}
