/*
 * Star particle for the choose-level scene. reset keeps the parent's random star sprite but
 * replaces its timing and motion: a lifespan speed of 3 to 5, no acceleration, and a slow drift in
 * any direction.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

/**
 * 
 * Custom scene particle for choose level scene type.
 * 
 */
public class CustomChooseLevelSceneParticle extends CustomSceneParticle {

	public CustomChooseLevelSceneParticle(Vector2d initLocation) {
		super(initLocation);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticle#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(3, 5));
		setOrgAcceleration(0, 0);
		// Both axes span plus or minus 2 bitmap-scale units, and the Y bounds are passed high
		// first.
		setOrgVelocity(Misc.nextFloatMinMax(-2*Core.getBitmapScale(), 2*Core.getBitmapScale()), 
					   Misc.nextFloatMinMax(2*Core.getBitmapScale(), -2*Core.getBitmapScale()));
		
		resetWithOrgs();
	}

}
