package com.norletra.magicjewels.misc;

import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneNode;
import com.norletra.magicjewels.Jewel;

/**
 * 
 * This class generates jewel animation on the animation screen.
 * It is used as a scene (subscene) in an existing scene.
 * 
 */
public class JewelsAnimation extends Scene {

	/**
	 * A single shared instance keeps its jewels and settings across scenes until clear is called.
	 */
	private static JewelsAnimation mInstance = null;
	private int 	mCount;					/** Max count of jewels to be displayed on screen */
	private int		mWidth;					/** Screen width */
	private int 	mHeight;				/** Screen height */
	private boolean mInitialized = false;	/** Initialization flag */
	
	
	public static JewelsAnimation getInstance() {
		if( mInstance == null ) {
			mInstance = new JewelsAnimation();
		}
		
		return mInstance;
	}
	
	private JewelsAnimation() {}
	
	/**
	 * Init animation.
	 * @param count Max count of jewels in animation.
	 * @param width Width of animation.
	 * @param height Height of animation.
	 * @return none
	 */
	public void init(int count, int width, int height) {
		mCount = count;
		mWidth = width;
		mHeight = height;
		mInitialized = true;
	}
	
	/**
	 * Generates jewels and add them to current scene.
	 * @return none
	 */
	public void generate() {
		// Each call adds mCount more jewels without removing the old ones, so a second call
		// doubles the count.
		for(int i = 0; i < mCount; i++) {
			addNode(new Jewel(mWidth, mHeight));
		}
	}
	
	/**
	 * Checks if this animation is initialized.
	 * @return Initialization status
	 */
	public boolean isInitialized() {
		return mInitialized;
	}
	
	/**
	 * Clear animation and reset.
	 * @return none
	 */
	public void clear() {
		// Clearing also sets the instance as uninitialised, so init must be called again before
		// generate. Each jewel's texture is released with it.
		for(SceneNode node : getNodes()) {
			((Jewel) node).release();
		}
		removeAll();			// empty
		mInitialized = false;
	}
}
