/*
 * Base particle that draws a Sprite at its location, with alpha taken from its lifespan. It dies
 * once the sprite leaves the screen to the right, below, or fully to the left. reset picks one of
 * seven star images and sets a default lifespan speed and velocity; every subclass except confetti
 * calls it and then overwrites those values.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneParticle;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

/*
 * 
 * Custom particle used in particle system.
 * 
 */
public class CustomSceneParticle extends SceneParticle {

	protected Sprite mSprite;
	
	public CustomSceneParticle(Vector2d initLocation) {
		super(initLocation);
	}

	@Override
	public void update() {
		// The bounds test reads the sprite's coordinates, which only render sets, so it checks the
		// last drawn position. mSprite exists only after reset has run. No test covers the top
		// edge.
		super.update();

		// particle is dead, if out of bounds
		if( mSprite.getCoordsX() > Renderer.getWidth() ||
			mSprite.getCoordsY() > Renderer.getHeight() ||
			mSprite.getCoordsX() + mSprite.getWidth() < 0 ) {
			die();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticle#render()
	 */
	@Override
	public void render() {
		// The lifespan is truncated to an int alpha; for example, 127.8 becomes 127.
		mSprite.setAlpha((int)mLifeSpan);
		mSprite.setCoordsXY(mLocation.x, mLocation.y);
		mSprite.render();
	}

	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticle#reset()
	 */
	@Override
	public void reset() {
		// get random star texture
		final int []  starsId = { 
				R.drawable.particle_1,
				R.drawable.particle_2,
				R.drawable.particle_3,
				R.drawable.particle_4,
				R.drawable.particle_5,
				R.drawable.particle_6,
				R.drawable.particle_7,
		};
		
		if( mSprite == null ) {
			mSprite = new Sprite(0, 0);
		}
		// Misc.nextInt is given the array length, seven, to pick an index into starsId.
		int resId = starsId[Misc.nextInt(starsId.length)];
		mSprite.load(resId);
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(1, 5));
		setOrgAcceleration(0, 0);
		setOrgVelocity(Misc.nextFloatMinMax(-2*Core.getBitmapScale(), 2*Core.getBitmapScale()), 
					   Misc.nextFloatMinMax(-2*Core.getBitmapScale(), 2*Core.getBitmapScale()));
		
		resetWithOrgs();		
	}

}
