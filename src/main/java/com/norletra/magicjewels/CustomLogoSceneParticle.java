/*
 * Star particle for the logo scene. reset keeps the parent's star sprite and sets a lifespan speed
 * of 1 to 3, no acceleration, and a drift that leans downward.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

/**
 * 
 * Custom scene particle for logo scene type.
 * 
 */
public class CustomLogoSceneParticle extends CustomSceneParticle {

	public CustomLogoSceneParticle(Vector2d initLocation) {
		super(initLocation);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticle#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(1, 3));
		setOrgAcceleration(0, 0);
		// Unlike Y, the X range of -1 to 1 is not multiplied by the bitmap scale, so the sideways
		// speed does not change with screen scale.
		setOrgVelocity(Misc.nextFloatMinMax(-1, 1), 
					   Misc.nextFloatMinMax(0, 2*Core.getBitmapScale()));
		
		resetWithOrgs();
	}

}
