/*
 * Gives confetti particles one of seven confetti images and a toss that is slowed by a constant
 * positive y acceleration. This reset replaces the base reset entirely instead of calling it, so
 * the regular particle images are never loaded for confetti.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;
import com.norletra.magicjewels.R;

public class CustomConfettiSceneParticle extends CustomSceneParticle {

    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    public CustomConfettiSceneParticle(Vector2d location) {
        super(location);
    }

    /*###########################################################################
    ############################### METHODS #####################################
    ###########################################################################*/

    @Override
    public void reset() {
        // Seven confetti images; one is picked at random on each reset.
        int[] drawables = new int[]{
            R.drawable.particle_confetti_1, R.drawable.particle_confetti_2, R.drawable.particle_confetti_3,
            R.drawable.particle_confetti_4, R.drawable.particle_confetti_5, R.drawable.particle_confetti_6,
            R.drawable.particle_confetti_7
        };

        // The sprite is created once and reused, with a new image loaded into it on each reset.
        if (mSprite == null) {
            mSprite = new Sprite(0.0f, 0.0f);
        }

        int resId = drawables[Misc.nextInt(drawables.length)];
        mSprite.load(resId);


        setLifeSpanSpeed(Misc.nextFloatMinMax(5.0f, 8.0f));
        // The only particle type here with acceleration: a constant 0.3 on y, working against the
        // initial y velocity, which is zero or negative.
        setOrgAcceleration(0.0f, 0.3f);

        // Horizontal speed lies within ±4 times the bitmap scale; vertical speed lies between 0
        // and -4 times it.
        setOrgVelocity(Misc.nextFloatMinMax(-4.0f * Core.getBitmapScale(), 4.0f * Core.getBitmapScale()),
                Misc.nextFloatMinMax(0.0f * Core.getBitmapScale(), -4.0f * Core.getBitmapScale()));

        resetWithOrgs();
    }
}
