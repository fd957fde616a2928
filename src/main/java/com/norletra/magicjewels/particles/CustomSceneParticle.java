/*
 * Base particle for the custom particle systems. reset() loads a random particle image and random
 * motion, render() draws the sprite at the particle's location with its remaining lifespan as
 * alpha, and update() ends the particle once its sprite leaves the screen. Subclasses call
 * super.reset() and then override the values, except confetti, which does its own reset.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneParticle;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;
import com.norletra.magicjewels.R;

public class CustomSceneParticle extends SceneParticle {

    /*###########################################################################
    ############################### VARIABLES ###################################
    ###########################################################################*/

    protected Sprite mSprite;

    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    public CustomSceneParticle(Vector2d location) {
        super(location);
    }

    /*###########################################################################
    ############################## METHODS ######################################
    ###########################################################################*/

    @Override
    public void update() {
        // mSprite is only created in reset(), so update() and render() depend on reset() having
        // run first.
        super.update();

        // Culls on the right and bottom edges, and on the left once the whole sprite is off
        // screen: a sprite 20 wide at x = -21 ends at -1 and dies.
        if ((mSprite.getCoordsX() > Renderer.getWidth()) || (mSprite.getCoordsY() > Renderer.getHeight())
                || (mSprite.getCoordsX() + mSprite.getWidth() < 0)) {

            die();
        }
    }

    @Override
    public void render() {
        // The lifespan value serves directly as the alpha, so the particle fades as its lifespan
        // falls.
        mSprite.setAlpha((int)mLifeSpan);
        mSprite.setCoordsXY(mLocation.x, mLocation.y);
        mSprite.render();
    }

    @Override
    public void reset() {
        int[] drawables = new int[]{
                R.drawable.particle_1, R.drawable.particle_2, R.drawable.particle_3,
                R.drawable.particle_4, R.drawable.particle_5, R.drawable.particle_6,
                R.drawable.particle_7
        };

        // Created lazily and kept across resets, so reused particles only reload the image.
        if (mSprite == null) {
            mSprite = new Sprite(0.0f, 0.0f);
        }

        int resId = drawables[Misc.nextInt(drawables.length)];
        mSprite.load(resId);


        // Default motion: lifespan speed 1 to 5 and ±2 bitmap-scale units per axis, which
        // subclasses overwrite after calling this.
        setLifeSpanSpeed(Misc.nextFloatMinMax(1.0f, 5.0f));
        setOrgAcceleration(0.0f, 0.0f);

        setOrgVelocity(Misc.nextFloatMinMax(-2.0f * Core.getBitmapScale(), 2.0f * Core.getBitmapScale()),
                Misc.nextFloatMinMax(-2.0f * Core.getBitmapScale(), 2.0f * Core.getBitmapScale()));

        resetWithOrgs();
    }
}
