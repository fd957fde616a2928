/*
 * TextureManager loads bitmaps by resource id and wraps them in handlers and textures. It keeps
 * all handlers in one list and pooled textures in a map keyed by id. init() must run before any
 * other call; term() clears both pools and sets them to null. Each loader first tries an external
 * debug image and then the app resources. A pooled texture found again gets its handler allocated
 * again instead of being decoded again. gc() drops the textures marked obsolete.
 */
package com.norletra.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TextureManager {
    private static final String TAG = "TextureManager";
    /**
     * Holds every handler created by the loaders and by Texture scaling; duplicates are rejected.
     */
    private static ArrayList<BitmapHandler> mBitmapPool;
    /**
     * Keys are resource ids for scaled loads and negated ids for unscaled ones.
     */
    private static HashMap<Integer, Texture> mTexturesPool;
    private static final String mName = "TextureManager";

    public static int init() {
        mTexturesPool = new HashMap<Integer, Texture>();
        mBitmapPool = new ArrayList<BitmapHandler>();
        Debug.inf(TAG, TAG + "  initialized");
        return 0;
    }

    public static int term() {
        mTexturesPool.clear();
        mTexturesPool = null;
        mBitmapPool.clear();
        mBitmapPool = null;
        Debug.inf(TAG, TAG + " terminated");
        return 0;
    }

    public static void addHandler(BitmapHandler handler) {
        if (handler != null) {
            // Duplicates are found through contains, so a handler already in the list is logged
            // and not added a second time.
            if (mBitmapPool.contains(handler) == false) {
                mBitmapPool.add(handler);
            } else {
                Debug.warn(TAG, "Trying to add already existing handler!");
            }
        }
    }

    public static void removeHandler(BitmapHandler handler) {
        // A handler that is still referenced is left in the list; only a ref count of zero removes
        // it.
        if (handler != null && handler.getRefCount() == 0) {
            mBitmapPool.remove(handler);
        }
    }

    public static Texture load(int id) {
        Texture t = mTexturesPool.get(id);
        if (t == null) {
            Bitmap bm = loadFromExternalDir(id);
            if (bm == null) {
                // Resources are decoded without density scaling, so the only scaling applied is
                // the one from Core below.
                bm = UnscaledBitmapLoader.loadFromResource(Core.getContext().getResources(), id, null);
            }
            if (bm != null) {
                BitmapHandler bh = new BitmapHandler(bm);
                addHandler(bh);
                t = new Texture(bh);
                // Example: with a bitmap scale of 0.75, a 101x40 image is scaled to 75x30, because
                // the cast truncates 75.75 to 75.
                if (Core.getBitmapScale() != 1.0f) {
                    t.scale((int) (t.getWidth() * Core.getBitmapScale()), (int) (t.getHeight() * Core.getBitmapScale()));
                }
                mTexturesPool.put(id, t);
            }
        } else {
            // On a pool hit the shared handler is allocated again, and the same Texture object is
            // returned to every caller.
            t.getHandler().allocate();
        }
        return t;
    }

    /**
     * Loads a pooled texture without applying the bitmap scale. It is pooled under the negated id,
     * apart from the scaled texture that load() pools under the id.
     */
    public static Texture loadNoScale(int id) {
        Texture t = mTexturesPool.get(-id);
        if (t == null) {
            Bitmap bm = TextureManager.loadFromExternalDir(id);
            if (bm == null) {
                bm = UnscaledBitmapLoader.loadFromResource(Core.getContext().getResources(), id, null);
            }
            if (bm != null) {
                BitmapHandler bh = new BitmapHandler(bm);
                addHandler(bh);
                t = new Texture(bh);
                mTexturesPool.put(-id, t);
            }
        } else {
            t.getHandler().allocate();
        }
        return t;
    }

    /**
     * Load bitmap unscaled and outside the texture pool.
     */
    public static Texture loadRaw(int id) {
        // Not pooled, so every call decodes the image again and returns a new Texture.
        Texture t = null;
        Bitmap bm = loadFromExternalDir(id);
        if (bm == null) {
            bm = UnscaledBitmapLoader.loadFromResource(Core.getContext().getResources(), id, null);
        }
        if (bm != null) {
            BitmapHandler bh = new BitmapHandler(bm);
            addHandler(bh);
            t = new Texture(bh);
        }
        return t;
    }

    /**
     * Load bitmap as muttable, this is an API 11 feature. For older APIs, the bitmap is loaded immutable and then
     * converted to muttable by another method.
     */
    public static Texture loadRawMuttable(int id) {
        Texture t = null;
        Bitmap bm = TextureManager.decodeRawMuttable(id);
        if (bm != null) {
            BitmapHandler bh = new BitmapHandler(bm);
            addHandler(bh);
            t = new Texture(bh);
        }
        return t;
    }

    private static Bitmap decodeRawMuttable(int id) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPurgeable = true;
        // inMutable is set only where the API supports it; on older versions the bitmap is
        // converted to mutable after decoding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
        }
        Bitmap bm = BitmapFactory.decodeResource(Core.getContext().getResources(), id, options);
        if (!bm.isMutable()) {
            bm = convertToMutable(Core.getContext(), bm);
        }
        return bm;
    }

    /**
     * Makes a mutable copy by moving the pixels through a memory-mapped temp file in the cache
     * dir. The input bitmap is recycled, so the caller must not use it afterwards. On any
     * exception the result is null.
     */
    public static Bitmap convertToMutable(Context context, Bitmap imgIn) {
        int width = imgIn.getWidth();
        int height = imgIn.getHeight();
        Bitmap.Config ct = imgIn.getConfig();
        File outputFile = null;
        RandomAccessFile rAccFile = null;
        File externalCacheDir = context.getCacheDir();
        try {
            outputFile = File.createTempFile(Long.toString(System.currentTimeMillis()), null, externalCacheDir);
            outputFile.deleteOnExit();
            rAccFile = new RandomAccessFile(outputFile, "rw");
            FileChannel chan = rAccFile.getChannel();
            // The mapping covers row bytes times height. Example: a 100-pixel-wide ARGB_8888 image
            // has 400 bytes per row, so 50 rows need 20000 bytes.
            MappedByteBuffer buf = chan.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(buf);
            // Once its pixels are in the file, the input is recycled and a gc is requested before
            // the copy is allocated.
            imgIn.recycle();
            System.gc();
            Bitmap bm = Bitmap.createBitmap(width, height, ct);
            ((Buffer) buf).position(0);
            // copyPixelsFromBuffer reads from the buffer's current position, which was moved back
            // to the start after copyPixelsToBuffer advanced it.
            bm.copyPixelsFromBuffer(buf);
            chan.close();
            rAccFile.close();
            outputFile.delete();
            return bm;
        } catch (Exception e) {
            Debug.err(TAG, "Problem with converting the bitmap to mutable: " + e);
            return null;
        } finally {
            // Closing the file closes its channel too; on success both are closed already.
            if (rAccFile != null) {
                try {
                    rAccFile.close();
                } catch (IOException e) {
                    Debug.err(TAG, e.toString());
                }
            }
            // The temp file is deleted on both the success path and the failure path.
            if (outputFile != null) {
                outputFile.delete();
            }
        }
    }

    public static void gc() {
        // Ids are collected first and removed afterwards, because removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        Vector<Integer> vec = new Vector<Integer>();
        for (Map.Entry<Integer, Texture> entry : mTexturesPool.entrySet()) {
            Integer id = entry.getKey();
            Texture t = entry.getValue();
            if (t.isObsolete() == true) {
                vec.add(id);
            }
        }
        for (Enumeration<Integer> e = vec.elements(); e.hasMoreElements(); ) {
            Integer id = e.nextElement();
            Texture t = mTexturesPool.get(id);
            // The pooled texture is removed and its handler deallocated; the handler itself stays
            // in the bitmap list.
            t.getHandler().deallocate();
            mTexturesPool.remove(id);
        }
    }

    /**
     * Loads an image from the external image path; only active in debug mode.
     */
    protected static Bitmap loadFromExternalDir(int resId) {
        // Returning null makes every loader fall back to the app resources.
        if (Debug.isDebugActive() == false) {
            return null;
        } else {
            String imageName = Core.getImageFromId(resId);
            if (imageName == null) {
                Debug.warn(TAG, "=====================================");
                Debug.warn(TAG, "External image not found, will load from internal resources.");
                Debug.warn(TAG, "=====================================");
                return null;
            }
            // The file path is the external path and the image name joined with no separator
            // added.
            File file = new File(Core.getExternalImagePath() + imageName);

            if (!file.exists()) {
                Debug.warn(TAG, file.getPath() + " <- doesn't exists!");
                return null;
            }
            Debug.inf(TAG, file.getPath() + " <- exists!");

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                Debug.err(TAG, "Bitmap couldn't be loaded...");
            }

            return bitmap;
        }
    }

    public static String getName() {
        return mName;
    }
}
