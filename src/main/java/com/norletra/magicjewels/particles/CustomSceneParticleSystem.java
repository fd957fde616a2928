/*
 * Builds a particle system whose particles are chosen by a type fixed at construction. Each time
 * the base system adds a particle, onAddParticle creates the subclass for that type at the
 * system's location and appends it to the particle list. The default particle count of 40 can be
 * changed afterwards, as the confetti manager does.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.scene.SceneParticleSystem;

public class CustomSceneParticleSystem extends SceneParticleSystem {

    /**
     * One value per particle subclass; onAddParticle needs a branch for each value so that the
     * right class is created.
     */
    public static enum ParticleType {
        PARTICLE_LEVEL_FINISHED,
        PARTICLE_CHOOSE_LEVEL,
        PARTICLE_CHOOSE_WORLD,
        PARTICLE_CHOOSE_WORLD_STARS_INFO,
        PARTICLE_LOGO,
        PARTICLE_TOUCH,
        PARTICLE_CONFETTI
    }

    /*###########################################################################
    ############################## VARIABLES ####################################
    ###########################################################################*/

    private ParticleType mParticleType;

    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    /**
     * CTOR
     */
    public CustomSceneParticleSystem (float x, float y, ParticleType particleType) {
        super(x, y);

        // Default count; callers may set another afterwards, as the confetti manager does with its
        // random count.
        setParticlesCount(40);

        // Stored after the super constructor, so onAddParticle reads the type when particles are
        // added later.
        mParticleType = particleType;
    }

    /*###########################################################################
    ############################### METHODS #####################################
    ###########################################################################*/

    /**
     * Type dependent.
     */
    @Override
    protected void onAddParticle () {
        // Every particle receives the system's mLocation object as its starting location.
        CustomSceneParticle particle;

        // Each type maps to its own particle class.
        if (mParticleType == ParticleType.PARTICLE_LEVEL_FINISHED) {
            particle = new CustomLevelFinishedSceneParticle(mLocation);
        } else if (mParticleType == ParticleType.PARTICLE_CHOOSE_LEVEL) {
            particle = new CustomChooseLevelSceneParticle(mLocation);
        } else if (mParticleType == ParticleType.PARTICLE_CHOOSE_WORLD) {
            particle = new CustomChooseWorldSceneParticle(mLocation);
        } else if (mParticleType == ParticleType.PARTICLE_CHOOSE_WORLD_STARS_INFO) {
            particle = new CustomChooseWorldStarsInfoSceneParticle(mLocation);
        } else if (mParticleType == ParticleType.PARTICLE_LOGO) {
            particle = new CustomLogoSceneParticle(mLocation);
        } else if (mParticleType == ParticleType.PARTICLE_TOUCH) {
            particle = new CustomTouchSceneParticle(mLocation);
        } else if (mParticleType == ParticleType.PARTICLE_CONFETTI) {
            particle = new CustomConfettiSceneParticle(mLocation);
        } else {
            particle = null;
        }

        // Appended to the system's list, where the base class updates and renders it.
        mParticles.add(particle);
    }
}
