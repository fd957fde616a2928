package com.norletra.core;

import android.graphics.Bitmap;

/**
 * This class represent one more abstraction level above Bitmap.
 *
 */
public class Texture {
    private static final String TAG = "Texture";

    private int mId = 0;
    /**
     * Ids start at 1 and are shared by every texture.
     */
    private static int mNextId = 0;
    private BitmapHandler mHandler;
    private boolean mObsolete;

    Bitmap mBitmap;

    Texture() {
        mNextId++;
        mId = mNextId;

        mHandler = null;
        mBitmap = null;
        mObsolete = false;
    }

    /**
     * This constructor gives no id and no handler: getBitmap() then returns the bitmap itself.
     */
    Texture(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    Texture(BitmapHandler handler) {
        mNextId++;
        mId = mNextId;

        if (handler != null) {
            mHandler = handler;
            // Each texture built on a handler allocates once; release() must balance this.
            mHandler.allocate();
        }
    }

    public int getId() {
        return mId;
    }

    public void release() {
        if (mHandler != null) {
            mHandler.deallocate();
            mHandler = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return (mHandler != null) ? mHandler.getBitmap() : mBitmap;
    }

    public BitmapHandler getHandler() {
        return mHandler;
    }

    public int getWidth() {
        return getBitmap().getWidth();
    }

    public int getHeight() {
        return getBitmap().getHeight();
    }

    /**
     * Scales the image of this Texture in place, replacing its bitmap handler.
     *
     * @param width
     * @param height
     */
    public void scale(int width, int height) {
        if (getWidth() != width || getHeight() != height) {
            Bitmap newbitmap = Bitmap.createScaledBitmap(mHandler.getBitmap(), width, height, true);
            // createScaledBitmap may return the source itself, and then the handler is kept.
            if (newbitmap != mHandler.getBitmap()) {
                BitmapHandler newhandler = new BitmapHandler(newbitmap);
                // The old handler is deallocated before removal, because removeHandler drops it
                // from the pool only once its ref count reaches zero.
                mHandler.deallocate();
                TextureManager.removeHandler(mHandler);
                newhandler.allocate();
                TextureManager.addHandler(newhandler);
                mHandler = newhandler;
            }
        }
    }

    /**
     * Current Texture is going to be scaled and will be returned as Texture with scaled image.
     *
     * @param width
     * @param height
     * @return new scaled texture if scaling will be successful, otherwise null
     */
    public Texture scaleToTexture(int width, int height) {
        Texture texture = null;
        if (getWidth() == width && getHeight() == height) {
            // At the same size, the same handler is shared and allocated once more instead of
            // copying the bitmap.
            texture = new Texture(this.mHandler);
        } else {
            Bitmap newbitmap = Bitmap.createScaledBitmap(mHandler.getBitmap(), width, height, true);
            if (newbitmap != mHandler.getBitmap()) {
                BitmapHandler handler = new BitmapHandler(newbitmap);
                TextureManager.addHandler(handler);
                texture = new Texture(handler);
            }
        }
        return texture;
    }

    /**
     * Method for garbage collecting. Marks Texture to be removed when garbage collecting.
     */
    public void setObsolete() {
        mObsolete = true;
    }

    /**
     * @return flag saying texture should be removed if true, false otherwise
     */
    public boolean isObsolete() {
        return mObsolete;
    }
}
