/*
 * Sets up particles for the level-finished scene, with a lifespan speed of 1 to 5, sideways speed
 * within ±2 bitmap-scale units and a vertical speed that is always positive, on top of the sprite
 * from the base reset.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomLevelFinishedSceneParticle extends CustomSceneParticle {

    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    public CustomLevelFinishedSceneParticle(Vector2d location) {
        super(location);
    }

    /*###########################################################################
    ############################### METHODS #####################################
    ###########################################################################*/

    @Override
    public void reset() {
        // Loads the random sprite; the values below override the base lifespan and velocity.
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(1.0f, 5.0f));
        setOrgAcceleration(0.0f, 0.0f);

        // Unlike the scene particles above, y is drawn only from 1 to 3 times the bitmap scale, so
        // every particle moves the same vertical way.
        setOrgVelocity(Misc.nextFloatMinMax(-2.0f * Core.getBitmapScale(), 2.0f * Core.getBitmapScale()),
                Misc.nextFloatMinMax(1.0f * Core.getBitmapScale(), 3.0f * Core.getBitmapScale()));

        // Applied again after the overrides because super.reset() already ran it.
        resetWithOrgs();
    }
}
