/*
 * Sets up touch particles, which have the highest lifespan speed here (15 to 20) and spread within
 * ±4 bitmap-scale units on both axes, on top of the sprite loaded by the base reset.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomTouchSceneParticle extends CustomSceneParticle {

    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    public CustomTouchSceneParticle(Vector2d location) {
        super(location);
    }

    /*###########################################################################
    ############################### METHODS #####################################
    ###########################################################################*/

    @Override
    public void reset() {
        // Loads the random sprite; the lifespan and velocity below replace the base values.
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(15.0f, 20.0f));
        setOrgAcceleration(0.0f, 0.0f);

        // Both axes use the same symmetric range, so the burst spreads evenly around the touch
        // point; a bitmap scale of 1.5 gives ±6.
        setOrgVelocity(Misc.nextFloatMinMax(-4.0f * Core.getBitmapScale(), 4.0f * Core.getBitmapScale()),
                Misc.nextFloatMinMax(-4.0f * Core.getBitmapScale(), 4.0f * Core.getBitmapScale()));

        // Needed again so the overridden values replace those from super.reset().
        resetWithOrgs();
    }
}
