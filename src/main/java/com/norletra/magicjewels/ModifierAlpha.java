/*
 * Fades a scene node in: each update adds the speed copied at start to its alpha, and on reaching
 * 255 the modifier detaches itself and marks the node done.
 */
package com.norletra.magicjewels;

import com.norletra.core.scene.Modifier;
import com.norletra.core.scene.SceneNode;

public class ModifierAlpha implements Modifier
{
    private int mAlphaSpeed;
    private int mAlphaSpeedDefault;

    public ModifierAlpha(int alphaSpeed)
    {
        mAlphaSpeedDefault = alphaSpeed;
    }

    @Override
    public int start()
    {
        mAlphaSpeed = mAlphaSpeedDefault;
        return 0;
    }

    @Override
    public int stop()
    {
        // With speed zero, later updates leave any alpha below 255 unchanged until start runs
        // again.
        mAlphaSpeed = 0;
        return 0;
    }

    @Override
    public int update(SceneNode node)
    {
        int alpha = node.getAlpha();

        // A node already at 255 when updated is reset to 0 and fades in from there.
        if (alpha == 255)
        {
            alpha = 0;
        }
        else
        {
            alpha += mAlphaSpeed;

            // Example: alpha 250 with speed 10 gives 260, which is clamped to 255 after removal.
            if (alpha >= 255)
            {
                //done
                node.removeModifier(this);
                node.done();
                alpha = 255;
            }
        }

        node.setAlpha(alpha);

        return 0;
    }
}
