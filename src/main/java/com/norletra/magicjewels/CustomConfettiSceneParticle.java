/*
 * Confetti particle. reset replaces the parent's star setup entirely: it loads one of seven
 * confetti images at random, then launches the particle sideways and upward with a constant
 * downward pull and a lifespan speed of 5 to 8.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

/**
 * 
 * Particle used to draw confetti animation.
 *
 */
public class CustomConfettiSceneParticle extends CustomSceneParticle {

	public CustomConfettiSceneParticle(Vector2d initLocation) {
		super(initLocation);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticle#reset()
	 */
	@Override
	public void reset() {
		final int []  confettiIds = { 
				R.drawable.particle_confetti_1,
				R.drawable.particle_confetti_2,
				R.drawable.particle_confetti_3,
				R.drawable.particle_confetti_4,
				R.drawable.particle_confetti_5,
				R.drawable.particle_confetti_6,
				R.drawable.particle_confetti_7,
		};
		
		// The sprite is built once and reloaded on later resets. super.reset is not called here,
		// so no star image is loaded first.
		if( mSprite == null ) {
			mSprite = new Sprite(0, 0);
		}
		int resId = confettiIds[Misc.nextInt(confettiIds.length)];
		mSprite.load(resId);
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(5, 8));
		// Positive Y points down the screen, as the bottom-edge test in CustomSceneParticle shows,
		// so this acts as a pull toward the bottom.
		setOrgAcceleration(0, 0.3f);
		// The Y bounds run from 0 to -4 scaled units, so a particle starts level or moving up.
		setOrgVelocity(Misc.nextFloatMinMax(-4*Core.getBitmapScale(), 4*Core.getBitmapScale()), 
					   Misc.nextFloatMinMax(0*Core.getBitmapScale(), -4*Core.getBitmapScale()));
		
		resetWithOrgs();
	}

}
