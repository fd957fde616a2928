package com.norletra.magicjewels.misc;

import com.norletra.core.scene.Modifier;
import com.norletra.core.scene.SceneNode;

/**
 * Moves the score popup vertically by speed pixels in each update for a number of steps, then
 * removes itself and finishes the popup, so that its scene drops it.
 */
public class ModifierInfo implements Modifier
{
    private int mSteps;
    private float mSpeed;
    private int mStep;
    private boolean mActive;

    public ModifierInfo(int steps, float speed)
    {
        mSteps = steps;
        mSpeed = speed;
    }

    @Override
    public int start()
    {
        mStep = 0;
        mActive = true;
        return 0;
    }

    @Override
    public int stop()
    {
        mActive = false;
        return 0;
    }

    @Override
    public int update(SceneNode node)
    {
        // Before start or after stop, the node is left where it is.
        if (!mActive)
        {
            return 0;
        }

        // Example: 20 steps at speed -2 move the popup -40 in y.
        node.updateCoordsXY(0, mSpeed);
        // The node also moves on the last step, so steps 3 gives three moves. Steps 0 or less
        // still gives one move.
        if (++mStep >= mSteps)
        {
            stop();
            node.removeModifier(this);
            node.setFinish(true);
        }
        return 0;
    }
}
