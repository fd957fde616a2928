/*
 * A scene that spawns one of three particle effects at a point: TYPE_1 adds four drifting Particle
 * nodes, TYPE_2 one spinning Particle2 and TYPE_3 one scaling Particle3. It remembers the effect
 * type of the last call.
 */
package com.norletra.magicjewels.particles;

import com.norletra.core.scene.Scene;

public class Particles extends Scene {
    public static final int TYPE_1 = 0;
    public static final int TYPE_2 = 1;
    public static final int TYPE_3 = 2;

    private int mType;

    public Particles() {
    }

    public void addParticles(float x, float y, int type, int pType, boolean reversed) {
        // Recorded even when pType matches no case, in which case the switch adds no node.
        mType = pType;

        switch (pType) {
            // Four separate nodes, each drawing its own random speed, so the icons scatter in
            // different directions.
            case TYPE_1 :
                addNode(new Particle(x, y, type));
                addNode(new Particle(x, y, type));
                addNode(new Particle(x, y, type));
                addNode(new Particle(x, y, type));
                break;

            case TYPE_2 :
                addNode(new Particle2(x, y, type, reversed));
                break;

            case TYPE_3 :
                addNode(new Particle3(x, y, type, reversed));
                break;
        }
    }

    /**
     * Returns the pType from the most recent addParticles call, or 0 (TYPE_1) if addParticles has
     * never been called.
     */
    public int getType() {
        return mType;
    }
}
