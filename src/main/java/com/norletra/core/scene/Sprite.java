package com.norletra.core.scene;

import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.core.Texture;
import com.norletra.core.TextureManager;

/**
 * Class for representing sprite on scene.
 *
 */
public class Sprite extends SceneNode {

    /** Tag name for logs. */
    private final static String TAG = "Sprite";

    /** Texture for sprite. */
    protected Texture mTexture;

    /**
     * Constructor when you don't have texture.
     *
     * @param coordx - X location.
     * @param coordy - Y location.
     */
    public Sprite(float coordx, float coordy) {
        super(new Vector3d(coordx, coordy, 0.0f));

    }

    /**
     * Constructor when you have texture.
     *
     * @param res - Resource id.
     * @param coordx - X location.
     * @param coordy - Y location.
     */
    public Sprite(int res, float coordx, float coordy) {
        super(new Vector3d(coordx, coordy, 0.0f));

        // If loading fails, bounds are not computed here and the sprite has no texture.
        if(load(res) != 0) {

            Debug.err(TAG, "Problem with loading texture!");
        }
        else {

            calcBounds();
        }
    }

    @Override
    public int onUpdate() {

        return 0;
    }

    @Override
    public int onRender() {

        if(isVisible()) {
            if(mTexture != null) {

                Renderer.setAlpha(mAlpha);
                Renderer.drawTexture(mTexture, mCoords.x, mCoords.y);
            }
        }
        return 0;
    }

    /**
     * Method for loading texture for sprite.
     *
     * @param res - Resource id.
     *
     * @return - 0 if OK.
     */
    public int load(int res) {

        // An existing texture is replaced. This only logs a warning.
        if(mTexture != null) {

            Debug.warn(TAG, "Going to override existing texture!");
        }

        mTexture = TextureManager.load(res);
        // On failure mTexture is null, so the previous texture is gone. onRender then draws
        // nothing and the size reads 0.
        if(mTexture == null) {

            Debug.err(TAG, "Problem with loading texture, res: " + res + "!");
            return 1;
        }
        else {

            calcBounds();
        }

        return 0;
    }

    /**
     * Method for scaling texture for sprite.
     *
     * @param width - Width for texture.
     * @param height - Height for texture.
     */
    public void scale(int width, int height) {

        if(mTexture != null) {

            // The width and height change, so the bounds are recomputed.
            mTexture.scale(width, height);
            calcBounds();
        }

    }

    /**
     * Method for scaling texture for sprite to new, created texture.
     *
     * @param width - Width for texture.
     * @param height - Height for texture.
     */
    public void scaleNew(int width, int height) {

        if(mTexture != null) {

            // The sprite switches to the texture returned here, then refreshes its bounds to the
            // new size.
            mTexture = mTexture.scaleToTexture(width, height);
            calcBounds();
        }
    }

    /**
     * Method for setting texture of already created sprite.
     *
     * @param texture - Texture.
     */
    public void setTexture(Texture texture) {

        // The bounds are not recomputed here, so they keep the size of the previous texture.
        this.mTexture = texture;
    }

    /**
     * Method for getting texture of sprite.
     *
     * @return Texture.
     */
    public Texture getTexture() {

        return mTexture;
    }

    @Override
    public int getWidth() {
        // With no texture the size is 0, which keeps calcBounds usable before a load.
        if(mTexture != null) return mTexture.getWidth();
        else return 0;
    }

    @Override
    public int getHeight() {
        if(mTexture != null) return mTexture.getHeight();
        else return 0;
    }
}
