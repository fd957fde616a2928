/*
 * Sets up the fastest-spreading particles for the world-choice scene, with a lifespan speed of 5
 * to 10 and speeds of up to 8 times the bitmap scale on each axis, on top of the random sprite
 * loaded by the base reset.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomChooseWorldSceneParticle extends CustomSceneParticle {

    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    public CustomChooseWorldSceneParticle(Vector2d location) {
        super(location);
    }

    /*###########################################################################
    ############################### METHODS #####################################
    ###########################################################################*/

    @Override
    public void reset() {
        // Supplies the sprite; the lifespan, acceleration and velocity set below override the base
        // values.
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(5.0f, 10.0f));

        float velocityX = Misc.nextFloatMinMax(-8.0f, 8.0f) * Core.getBitmapScale();
        float velocityY = Misc.nextFloatMinMax(-8.0f, 8.0f) * Core.getBitmapScale();
        setOrgAcceleration(0.0f, 0.0f);
        // Each axis already spans -8 to 8 before scaling, so the random sign flip only mirrors the
        // draw; for example, a drawn 3 may become -3.
        setOrgVelocity(((!Misc.nextBoolean()) ? -velocityX : velocityX),
                ((!Misc.nextBoolean()) ? -velocityY : velocityY));

        // Repeated after the overrides because the base reset already ran it with its own values.
        resetWithOrgs();
    }
}
