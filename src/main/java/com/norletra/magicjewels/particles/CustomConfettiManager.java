/*
 * Keeps a fixed number of confetti particle systems that never emit on their own and relaunches
 * each fully dead one at a random point inside the bounds. update() steps the systems in list
 * order each frame and removes any that report themselves dead. A system may relaunch only if it
 * is first in the list or the previous system has enough dead particles, which staggers the
 * bursts.
 */
package com.norletra.magicjewels.particles;

import android.graphics.Rect;

import com.norletra.core.Misc;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;

import java.util.Iterator;

/**
 * Takes care of confetti particle systems.
 * Basically updates them.
 * System means block of particles.
 */

public class CustomConfettiManager extends SceneParticleSystemManager {

    /*###########################################################################
    ############################## VARIABLES ####################################
    ###########################################################################*/

    private final static int DEF_MAX_COUNT             = 5;
    /**
     * Upper bound for the particles per burst; the actual count is drawn once from a third of this
     * up to this value.
     */
    private final static int DEF_MAX_CONFETTI_COUNT    = 30;
    protected int mCount;
    protected int mParticlesCount;

    protected Rect mBounds;


    /*###########################################################################
    ############################# CONSTRUCTORS ##################################
    ###########################################################################*/

    /**
     * CTOR
     */
    public CustomConfettiManager (Rect bounds, int count) {
        // Copied so that later changes to the caller's Rect do not move the spawn area.
        mBounds = new Rect(bounds);

        mCount = count;
        // Out-of-range counts fall back to the maximum: 0 or 7 both become 5, while 3 stays 3.
        if ((mCount <= 0) || (mCount > DEF_MAX_COUNT)) {
            mCount = DEF_MAX_COUNT;
        }
        // One count from 10 to 30, shared by every system and reused for every relaunch.
        mParticlesCount = Misc.nextIntMinMax(DEF_MAX_CONFETTI_COUNT / 3, DEF_MAX_CONFETTI_COUNT);

        init();
    }

    /**
     * Called from CTOR.
     */
    private void init () {
        for (int i = 0; i < mCount; i++) {
            CustomSceneParticleSystem system = new CustomSceneParticleSystem(0, 0,
                    CustomSceneParticleSystem.ParticleType.PARTICLE_CONFETTI);
            system.setParticlesCount(mParticlesCount);
            // Emission is off, so particles only appear through the setupAtOnce call in update().
            system.disableEmmiting();
            addSystem(system);
        }
    }

    /*###########################################################################
    ############################### METHODS #####################################
    ###########################################################################*/

    @Override
    public void update () {
        int deadParticlesCount = mParticlesCount;
        SceneParticleSystem prevSys = null;
        Iterator<SceneParticleSystem> iterator = mParticleSystems.iterator();
        while (iterator.hasNext()) {
            SceneParticleSystem sys = iterator.next();
            sys.update();

            // For a system after the first, the previous system's dead count must reach the
            // threshold, and the system itself must have all its particles dead before it
            // relaunches.
            if ((((prevSys != null) && (prevSys.getDeadParticlesCount() >= deadParticlesCount)) || (prevSys == null))
                    && (sys.getDeadParticlesCount() == sys.getCount())) {
                sys.setLocation(Misc.nextIntMinMax(mBounds.left, mBounds.left + mBounds.width()),
                        Misc.nextIntMinMax(mBounds.top, mBounds.top + mBounds.height()));
                sys.setupAtOnce(mParticlesCount, false);
            }

            // Threshold for the next system: with 30 particles it lies between 10 and 18.
            deadParticlesCount = Misc.nextIntMinMax(mParticlesCount / 3, (int)(mParticlesCount * 0.6f));

            if (sys.isDead() == true) {
                iterator.remove();
            }
            prevSys = sys;
        }
    }
}
