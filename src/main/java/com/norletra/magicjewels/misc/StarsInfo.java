/*
 * A sprite that can carry a text label centered below it and an optional particle effect around
 * its center. Every coordinate setter stores the new position, calls layout to move the label and
 * particles with the sprite, and then recalculates the bounds. onRender draws the particles first,
 * then the sprite, then the label. onUpdate advances the particles each frame.
 */
package com.norletra.magicjewels.misc;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;
import com.norletra.magicjewels.particles.CustomSceneParticleSystem;

/**
 * Single sprite with a text label placed below it.
 * Check mTextOffset variable dealing with positioning text
 * relative to the sprite.
 */
public class StarsInfo  extends Sprite
{
    protected Text mText;
    protected Vector2d mTextOffset = new Vector2d();
    private boolean mParticlesEnabled;
    /**
     * Created only when particles are enabled in the constructor. Otherwise it stays null, and
     * every use checks for that.
     */
    private CustomSceneParticleSystem mParticleSystem;

    public StarsInfo(int id, float coordsX, float coordsY, boolean particlesEnabled)
    {
        super(id, coordsX, coordsY);
        mParticlesEnabled = particlesEnabled;
        if (mParticlesEnabled)
        {
            // The starting point is 50 px right of the sprite's center. Any later move places the
            // effect by layout's rule instead, at the center less 10 × scale on both axes.
            mParticleSystem = new CustomSceneParticleSystem(
                    getCoordsX() + getWidth() / 2 + 50.0f,
                    getCoordsY() + getHeight() / 2,
                    CustomSceneParticleSystem.ParticleType.PARTICLE_CHOOSE_WORLD_STARS_INFO);
            // The particle count grows with screen scale, and the cast truncates: a scale of 2
            // gives 30 and 1.5 gives 22.
            mParticleSystem.setParticlesCount(
                    (int) (15.0f * Core.getScale()));
        }
    }

    /**
     * The offset values are copied, so later changes to the caller's vector do not move the label.
     * The Text itself is kept by reference.
     */
    public void setText(Text text, Vector2d offset)
    {
        mText = text;
        mTextOffset.x = offset.x;
        mTextOffset.y = offset.y;
        layout();
    }

    public void setTextString(String str, int fontSize, Vector2d offset)
    {
        mTextOffset.x = offset.x;
        mTextOffset.y = offset.y;
        // The label is created at the origin, and the layout call below places it.
        mText = new Text(str, 0.0f, 0.0f, fontSize, Color.WHITE);
        mText.setTypeface(Typeface.DEFAULT_BOLD);
        mText.setStrokeEnable(true);
        mText.setStrokeWidth(1);
        mText.setStrokeColor(Color.DKGRAY);
        mText.setAlpha(200);
        layout();
    }

    /**
     * An invisible sprite draws neither its particles nor its label, but onUpdate still advances
     * the particles.
     */
    public int onRender()
    {
        if (isVisible())
        {
            if (mParticlesEnabled && mParticleSystem != null)
                mParticleSystem.render();

            super.onRender();
            if (mText != null)
                mText.render();
        }

        return 0;
    }

    public int onUpdate()
    {
        super.onUpdate();
        if (mParticlesEnabled && mParticleSystem != null)
            mParticleSystem.update();
        return 0;
    }

    /**
     * These setters are overridden so the label, the particles and the bounds all follow every
     * move.
     */
    public void setCoordsX(float coords)
    {
        mCoords.x = coords;
        layout();
        calcBounds();
    }

    public void setCoordsY(float coords)
    {
        mCoords.y = coords;
        layout();
        calcBounds();
    }

    public void setCoordsXY(float x, float y)
    {
        mCoords.x = x;
        mCoords.y = y;
        layout();
        calcBounds();
    }

    private void layout()
    {
        if (mText != null)
        {
            float textHeight = mText.getHeight();
            float textWidth = mText.getWidth();

            // Example: a sprite at x 100 that is 80 wide, with text 40 wide and no offset, gives
            // 100 + 40 - 20 = 120, which centers the text. With the sprite at y 50, 80 high, and
            // text 20 high, the label's Y is 50 + 80 + 30 = 160.
            float textX = mTextOffset.x + mCoords.x +
                    getWidth() / 2 + -textWidth / 2.0f;
            float textY = mTextOffset.y + mCoords.y + (getHeight() +
                    1.5f * textHeight);
            mText.setCoordsXY(textX, textY);
        }

        // Particles follow the sprite, with a text or without.
        if (mParticlesEnabled && mParticleSystem != null)
        {
            mParticleSystem.setLocation(getCoordsX() + getWidth() / 2 -
                    Core.getScale() * 10.0f, getCoordsY() + getHeight() / 2 -
                    Core.getScale() * 10.0f
            );
            // Besides the per-frame update, the particles are also advanced one step each time the
            // sprite moves.
            mParticleSystem.update();
        }
    }
}
