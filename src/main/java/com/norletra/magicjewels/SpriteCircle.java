/*
 * Draws a sprite that is hit-tested as a circle and can carry a text label. The label is placed
 * relative to the sprite's position, and every coordinate setter re-runs layout so the text
 * follows the sprite.
 */
package com.norletra.magicjewels;

import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

public class SpriteCircle extends Sprite
{
    protected float mRadius;
    protected Text mText;
    protected Vector2d mTextOffset;

    public  SpriteCircle(int id, float x, float y, float radius)
    {
        super(id, x, y);
        mRadius = radius;
        mTextOffset = new Vector2d();
    }

    @Override
    public boolean isCollisionPoint(float x, float y)
    {
        // The center comes from the top-left coordinates plus half the sprite size, while the
        // radius is set separately.
        float centerX = mCoords.x + getWidth() / 2;
        float centerY = mCoords.y + getHeight() / 2;
        float radiusSquared = mRadius * mRadius;
        float vectorX = (centerX - x);
        float vectorY = (centerY - y);
        // Squared distances are compared, so no square root is needed and points on the edge count
        // as hits: center (10,10), radius 5, point (13,14) gives 9+16=25, a hit.
        float distanceSquared = vectorX * vectorX + vectorY * vectorY;

        return (radiusSquared >= distanceSquared);
    }

    public void setRadius(float radius)
    {
        mRadius = radius;
    }

    public void setText(Text text, Vector2d offset)
    {
        mText = text;
        // The offset components are copied, so later changes to the caller's vector do not move
        // the text.
        mTextOffset.x = offset.x;
        mTextOffset.y = offset.y;

        layout();
    }

    @Override
    public int onRender()
    {
        super.onRender();

        // The text is drawn after the sprite, so it appears on top, and only while the sprite is
        // visible.
        if (isVisible() && mText != null)
        {
            mText.render();
        }

        return 0;
    }

    @Override
    public void setCoordsX(float x)
    {
        super.setCoordsX(x);
        layout();
    }

    @Override
    public void setCoordsY(float y)
    {
        super.setCoordsY(y);
        layout();
    }

    @Override
    public void setCoordsXY(float x, float y)
    {
        super.setCoordsXY(x, y);
        layout();
    }

    @Override
    public void updateCoordsXY(float x, float y)
    {
        super.updateCoordsXY(x, y);
        layout();
    }

    protected void layout()
    {
        if (mText != null)
        {
            // The text is centered horizontally on the sprite and sits at its top, then shifted by
            // the offset: x 100, width 64, text width 20 gives 122.
            float textX = mCoords.x + (getWidth() - mText.getWidth()) / 2 + mTextOffset.x;
            float textY = mCoords.y + mTextOffset.y;
            mText.setCoordsXY(textX, textY);
        }
    }
}
