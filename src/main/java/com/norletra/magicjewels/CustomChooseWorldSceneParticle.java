/*
 * Star particle for the choose-world scene. After the parent picks a star sprite, reset sets a
 * lifespan speed of 5 to 10, no acceleration, and a velocity of up to 8 bitmap-scale units per
 * axis.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

/**
 * 
 * Custom scene particle for choose world scene type.
 * 
 */
public class CustomChooseWorldSceneParticle extends CustomSceneParticle {

	public CustomChooseWorldSceneParticle(Vector2d initLocation) {
		super(initLocation);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticle#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(5f, 10f));
		// With a bitmap scale of 1.5, each component falls between -12 and 12 before the sign
		// flips below.
		float velX = Misc.nextFloatMinMax(-8, 8) * Core.getBitmapScale();
		float velY = Misc.nextFloatMinMax(-8, 8) * Core.getBitmapScale();
		
		setOrgAcceleration(0, 0);
		
		// random directions
		if( Misc.nextBoolean() == false ) {
			velX = -velX;
		}
		if( Misc.nextBoolean() == false ) {
			velY = -velY;
		}
		
		setOrgVelocity(velX, velY);
		
		resetWithOrgs();
	}

}
