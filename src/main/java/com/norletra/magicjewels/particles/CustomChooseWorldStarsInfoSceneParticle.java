/*
 * Sets up the slowest drifting particles for the world-choice stars-info panel, with a lifespan
 * speed of 3 to 5 and at most one bitmap-scale unit of speed per axis, on top of the sprite picked
 * by the base reset.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Vector2d;

public class CustomChooseWorldStarsInfoSceneParticle extends CustomSceneParticle {

    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    public CustomChooseWorldStarsInfoSceneParticle(Vector2d location) {
        super(location);
    }

    /*###########################################################################
    ############################### METHODS #####################################
    ###########################################################################*/

    @Override
    public void reset() {
        // Picks the sprite; the values below then replace the base lifespan and velocity.
        super.reset();

        setLifeSpanSpeed(Misc.nextFloatMinMax(3.0f, 5.0f));
        setOrgAcceleration(0.0f, 0.0f);

        // Half the range of the level-choice particle: with a bitmap scale of 2, each axis lies
        // between -2 and 2.
        setOrgVelocity(Misc.nextFloatMinMax(-1.0f * Core.getBitmapScale(), 1.0f * Core.getBitmapScale()),
                Misc.nextFloatMinMax(1.0f * Core.getBitmapScale(), -1.0f * Core.getBitmapScale()));

        // Needed again since super.reset() applied the base values first.
        resetWithOrgs();
    }
}
