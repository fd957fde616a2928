/*
 * Keeps a single full-screen background sprite in static state, chosen by an integer id.
 * setActiveBkg reloads only when the id changes. It then frees the previous texture, loads the
 * matching drawable, scales it to the renderer's size and releases the unscaled copy. render draws
 * the background, or clears the screen to black before any background is loaded.
 */
package com.norletra.magicjewels.misc;

import android.graphics.Color;

import com.norletra.core.BitmapHandler;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.core.scene.Sprite;
import com.norletra.magicjewels.R;

/**
 * Full screen background manager.
 * Manages static background sprite (not 3D).
 * Allows to activate specified background identified with id (integer>=0)
 * - all allocated resources by previous bkg will be released automatically,
 *   new ones get loaded.
 */
public class Theme
{
    protected static Sprite mBkg;
    protected static int mBkgId;

    static
    {
        // Starting at -1 means the first call loads a background even for id 0.
        mBkgId = -1;
    }

    public static void render()
    {
        if (mBkg != null)
            mBkg.render();
        else
            Renderer.clearScreen( Color.BLACK );
    }

    public static void setActiveBkg(int bkgId)
    {
        // Any new id is stored, including one that has no matching drawable.
        if (mBkgId != bkgId)
        {
            mBkgId = bkgId;
            activate();
        }
    }

    public static int getCurrentBkgId()
    {
        return mBkgId;
    }

    private static void activate()
    {
        // Ids 0 to 3 map to bkg_1 through bkg_4. Any other id falls back to bkg_1.
        int resId = R.drawable.bkg_1;
        switch (mBkgId)
        {
            case 0:
                resId = R.drawable.bkg_1;
                break;
            case 1:
                resId = R.drawable.bkg_2;
                break;
            case 2:
                resId = R.drawable.bkg_3;
                break;
            case 3:
                resId = R.drawable.bkg_4;
                break;
            default:
                break;
        }

        if (mBkg != null)
        {
            System.gc();
            Runtime.getRuntime().gc();
            // The handler is read before the texture is released so it can still be removed from
            // TextureManager.
            BitmapHandler handler = mBkg.getTexture().getHandler();
            mBkg.getTexture().release();
            TextureManager.removeHandler(handler);
        }
        else
        {
            // The sprite is created only on the first activation and reused afterwards with a new
            // texture.
            mBkg = new Sprite(0, 0);
        }

        Texture texRaw = TextureManager.loadRaw(resId);
        Texture texScaled = texRaw.
                scaleToTexture(Renderer.getWidth(),
                Renderer.getHeight());
        // Only the scaled copy is kept. The raw texture and its handler are dropped once scaling
        // is done.
        TextureManager.removeHandler(texRaw.getHandler());
        texRaw.release();
        System.gc();
        Runtime.getRuntime().gc();
        mBkg.setTexture(texScaled);
    }
}
