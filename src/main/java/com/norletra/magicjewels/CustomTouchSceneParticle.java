/*
 * Star particle for touch effects. reset keeps the parent's star sprite and sets a lifespan speed
 * of 15 to 20, no acceleration, and a velocity of up to 4 bitmap-scale units per axis.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

/**
 * 
 * Custom scene particle for touch effects.
 * 
 */
public class CustomTouchSceneParticle extends CustomSceneParticle {

	public CustomTouchSceneParticle(Vector2d initLocation) {
		super(initLocation);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticle#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(15, 20));
		setOrgAcceleration(0, 0);
		// With a bitmap scale of 2, each velocity component lies between -8 and 8.
		setOrgVelocity(Misc.nextFloatMinMax(-4*Core.getBitmapScale(), 4*Core.getBitmapScale()), 
					   Misc.nextFloatMinMax(-4*Core.getBitmapScale(), 4*Core.getBitmapScale()));
		
		resetWithOrgs();
	}

}
