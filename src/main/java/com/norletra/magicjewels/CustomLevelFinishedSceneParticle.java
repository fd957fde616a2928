/*
 * Star particle for the level-finished scene. reset keeps the parent's star sprite and sets a
 * lifespan speed of 1 to 5, no acceleration, and a velocity that heads toward the bottom edge.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

/**
 * 
 * Custom scene particle for level finished scene type.
 * 
 */
public class CustomLevelFinishedSceneParticle extends CustomSceneParticle {

	public CustomLevelFinishedSceneParticle(Vector2d initLocation) {
		super(initLocation);
	}

	/*
	 * (non-Javadoc)
	 * @see com.norletra.core.scene.SceneParticle#reset()
	 */
	@Override
	public void reset() {
		super.reset();
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(1, 5));
		setOrgAcceleration(0, 0);
		// Y is drawn from 1 to 3 bitmap-scale units, all positive, so it points down. X spans plus
		// or minus 2.
		setOrgVelocity(Misc.nextFloatMinMax(-2*Core.getBitmapScale(), 2*Core.getBitmapScale()), 
					   Misc.nextFloatMinMax(1*Core.getBitmapScale(), 3*Core.getBitmapScale()));
		
		resetWithOrgs();
	}

}
