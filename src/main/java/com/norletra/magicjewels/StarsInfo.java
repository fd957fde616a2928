/*
 * A sprite with an optional caption centred below it and an optional particle system around its
 * centre. Every coordinate setter re-runs layout so both follow the sprite. Render draws
 * particles, then the sprite, then the text on top.
 */
package com.norletra.magicjewels;

import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

public class StarsInfo extends Sprite {
	protected Text mText;
	protected Vector2d mTextOffset;
	
	private boolean mParticlesEnabled;
	private CustomSceneParticleSystem mParticleSystem;
	
	public StarsInfo(int resId, float x, float y, boolean particlesEnabled) {
		super(resId, x, y);
		mTextOffset = new Vector2d();
		
		mParticlesEnabled = particlesEnabled;
		if (mParticlesEnabled) {
			mParticleSystem = new CustomSceneParticleSystem(
					getCoordsX() + getWidth()/2 + 50.0f, getCoordsY() + getHeight()/2,
					CustomSceneParticleSystem.ParticleType.PARTICLE_CHOOSE_WORLD_STARS_INFO);
			mParticleSystem.setParticlesCount((int)(15*Core.getScale()));
		}
	}
	
	public void setText(Text text, Vector2d offset) {
		mText = text;
		// The offset's values are copied, so later changes to the caller's vector have no effect.
		mTextOffset.x = offset.x;
		mTextOffset.y = offset.y;

		layout();
	}
	
	public void setTextString(String text, int textSize, Vector2d offset) {
		mTextOffset.x = offset.x;
		mTextOffset.y = offset.y;
		// The caption is white bold text with a one-pixel grey stroke at alpha 200.
		mText = new Text(text, 0, 0, textSize, 0xffffffff);
		mText.setTypeface(Typeface.DEFAULT_BOLD);
		mText.setStrokeEnable(true);
		mText.setStrokeWidth(1);
		mText.setStrokeColor(0xff444444);
		mText.setAlpha(200);

		layout();
	}
	
	@Override
	public int onRender() {
		if (isVisible()) {
			if (mParticlesEnabled && mParticleSystem != null) {
				mParticleSystem.render();
			}
			super.onRender();
			
			if (mText != null) {
				mText.render();
			}
		}
		
		return 0;
	}
	
	@Override
	public int onUpdate() {
		super.onUpdate();
		if (mParticlesEnabled && mParticleSystem != null) {
			mParticleSystem.update();
		}
		
		return 0;
	}
	
	@Override
	public void setCoordsX(float x) {
		mCoords.x = x;
		layout();
		// Bounds are recalculated after the move so hit areas match the new position.
		calcBounds();
	}
	
	@Override
	public void setCoordsY(float y) {
		mCoords.y = y;
		layout();
		calcBounds();
	}
	
	@Override
	public void setCoordsXY(float x, float y) {
		mCoords.x = x;
		mCoords.y = y;
		layout();
		calcBounds();
	}
	
	private void layout() {
		if (mText != null) {
			float h = mText.getHeight();
			float w = mText.getWidth();
			
			// The caption is centred on the sprite: a sprite at x 100, width 80, with text 40 wide
			// and no offset gives 100 + 40 - 20 = 120.
			float x = mTextOffset.x + mCoords.x + getWidth()/2;
			x += -w/2;
			// The caption's y is the sprite's bottom plus one and a half text heights plus the
			// offset.
			float y = mTextOffset.y + mCoords.y + getHeight() + 1.5f*h;
			
			mText.setCoordsXY(x, y);
		}
		
		// Particles follow the sprite, with a text or without.
		if (mParticlesEnabled) {
			if (mParticleSystem != null) {
				// The emitter sits 10 scaled pixels up and left of the sprite's centre, replacing
				// the position given in the constructor.
				mParticleSystem.setLocation(getCoordsX() + getWidth()/2 - 10*Core.getScale(),
						getCoordsY() + getHeight()/2 - 10*Core.getScale());
				mParticleSystem.update();
			}
		}
	}
}
