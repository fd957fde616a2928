/*
 * Sets up logo particles with a short lifespan speed of 1 to 3 and a small drift, on top of the
 * sprite picked by the base reset.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomLogoSceneParticle extends CustomSceneParticle {

    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    public CustomLogoSceneParticle(Vector2d location) {
        super(location);
    }

    /*###########################################################################
    ############################### METHODS #####################################
    ###########################################################################*/

    @Override
    public void reset() {
        // Supplies the sprite; the values below replace the base ones.
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(1.0f, 3.0f));
        setOrgAcceleration(0.0f, 0.0f);

        // The horizontal range of ±1 is not multiplied by the bitmap scale, but the vertical range
        // of 0 to 2 is, so only the vertical drift grows with the scale.
        setOrgVelocity(Misc.nextFloatMinMax(-1.0f, 1.0f),
                Misc.nextFloatMinMax(0.0f, 2.0f * Core.getBitmapScale()));

        // Repeated so the overridden values replace those applied by super.reset().
        resetWithOrgs();
    }
}
