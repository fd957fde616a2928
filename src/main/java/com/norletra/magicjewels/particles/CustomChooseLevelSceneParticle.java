/*
 * Sets up particles for the level-choice scene: the shared base reset picks a random sprite, then
 * this reset gives a lifespan speed of 3 to 5 and a slow drift with no acceleration.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomChooseLevelSceneParticle extends CustomSceneParticle {

    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    public CustomChooseLevelSceneParticle(Vector2d location) {
        super(location);
    }

    /*###########################################################################
    ############################### METHODS #####################################
    ###########################################################################*/

    @Override
    public void reset() {
        // Loads the sprite and base-class values first; everything set below replaces those
        // values.
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(3.0f, 5.0f));
        setOrgAcceleration(0.0f, 0.0f);

        // Both axes are drawn from the span between -2 and 2 times the bitmap scale, so the drift
        // grows with the bitmap scale.
        setOrgVelocity(Misc.nextFloatMinMax(-2.0f * Core.getBitmapScale(), 2.0f * Core.getBitmapScale()),
                Misc.nextFloatMinMax(2.0f * Core.getBitmapScale(), -2.0f * Core.getBitmapScale()));

        // Runs again because super.reset() already applied the base-class values before they were
        // replaced here.
        resetWithOrgs();
    }
}
