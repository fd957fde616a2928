package com.norletra.core.scene;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class for managing particle systems, useful for bigger games.
 *
 */
public class SceneParticleSystemManager {

    /** List of particle systems. */
    protected ArrayList<SceneParticleSystem> mParticleSystems;

    /**
     * Constructor.
     */
    public SceneParticleSystemManager() {

        mParticleSystems = new ArrayList<SceneParticleSystem>();
    }

    /**
     * Method for adding particle system.
     *
     * @param sys - System.
     */
    public void addSystem(SceneParticleSystem sys) {


        mParticleSystems.add(sys);
    }

    /**
     * Method for updating all particle systems.
     */
    public void update() {

        // An explicit iterator lets dead systems be removed during the loop. Removing inside a
        // for-each would throw ConcurrentModificationException.
        Iterator<SceneParticleSystem> iter = mParticleSystems.iterator();
        SceneParticleSystem sys;
        while(iter.hasNext()) {

            sys = iter.next();

            sys.update();

            // The dead flag is checked after the system's own update, so a system marked dead is
            // removed in this same pass.
            if(sys.isDead()) {

                iter.remove();
            }
        }
    }

    /**
     * Method for rendering particle systems.
     */
    public void render() {

        for(SceneParticleSystem sys : mParticleSystems) {

            sys.render();
        }
    }

    /**
     * Method for enabling particle systems emmiting.
     */
    public void enableEmmiting() {

        for(SceneParticleSystem sys : mParticleSystems) {

            sys.enableEmmiting();
        }
    }

    /**
     * Method for disabling emmiting.
     */
    public void disableEmmiting() {

        for(SceneParticleSystem sys : mParticleSystems) {

            sys.disableEmmiting();
        }
    }

    /**
     * Strong method for releasing resources..
     */
    public void clean() {

        // Each system releases its particles before the references to the systems are dropped.
        for(SceneParticleSystem sys : mParticleSystems) {

            sys.clean();
        }

        mParticleSystems.clear();
    }
}
