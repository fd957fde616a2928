/*
 * Star particle for the choose-world stars info scene. It keeps the parent's star sprite and sets
 * a lifespan speed of 3 to 5, no acceleration, and a drift of at most one bitmap-scale unit per
 * axis.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

/**
 * 
 * Custom scene particle for choose world star info scene type.
 * 
 */
public class CustomChooseWorldStarsInfoSceneParticle extends CustomSceneParticle {

	public CustomChooseWorldStarsInfoSceneParticle(Vector2d initLocation) {
		super(initLocation);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticle#reset()
	 */
	@Override
	public void reset() {
		// Runs first because the lines below overwrite the lifespan and velocity that the parent
		// sets.
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(3, 5));
		setOrgAcceleration(0, 0);
		setOrgVelocity(Misc.nextFloatMinMax(-1*Core.getBitmapScale(), 1*Core.getBitmapScale()), 
					   Misc.nextFloatMinMax(1*Core.getBitmapScale(), -1*Core.getBitmapScale()));
		
		resetWithOrgs();
	}

}
