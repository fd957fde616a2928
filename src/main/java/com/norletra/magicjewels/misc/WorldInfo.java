/*
 * A circular sprite that can show a grey bold status label. The label's size and transparency
 * depend on the bitmap scale and on whether the item is hovered. The constructor stores the
 * hovered flag and text offset before building the label, because initStatus reads both.
 */
package com.norletra.magicjewels.misc;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;
import com.norletra.magicjewels.SpriteCircle;

public class WorldInfo extends SpriteCircle
{
    private boolean mHovered;
    private Vector2d mStatusOffset;

    public WorldInfo(int resId, float coordsX, float coordsY,
                     float radius, boolean useTextInfo, boolean hovered,
                     String textInfo, Vector2d statusTextOffset)
    {
        super(resId, coordsX, coordsY, radius);
        mHovered = hovered;
        // The offset vector is stored by reference and later passed to setText along with the
        // label.
        mStatusOffset = statusTextOffset;
        if (useTextInfo)
            initStatus(textInfo);
    }

    private void initStatus(String str)
    {
        // The font size follows the bitmap scale, and the cast truncates: a scale of 1.5 gives 39.
        int fontSize = (int)getScaled(26);
        Text text = new Text(str, 0, 0,
                fontSize, Color.rgb(150, 150, 150));
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setStrokeEnable(false);
        text.setStrokeWidth(1);
        text.setStrokeColor(Color.DKGRAY);
        // A hovered item gets a slightly transparent label (alpha 210). Otherwise the label is
        // fully opaque.
        if (mHovered)
            text.setAlpha(210);
        else
            text.setAlpha(255);
        setText(text, mStatusOffset);
    }

    private float getScaled(int value)
    {
        return value * Core.getBitmapScale();
    }
}
