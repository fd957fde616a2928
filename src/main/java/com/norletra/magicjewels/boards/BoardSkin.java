package com.norletra.magicjewels.boards;

import com.norletra.core.Texture;
import com.norletra.core.TextureManager;
import com.norletra.magicjewels.R;

/**
 * Singleton holding the scaled jewel textures for the board; scale() must run before any getter,
 * or the getters return null.
 */
public class BoardSkin
{
	/*
	 * Singleton
	 */
	private static BoardSkin mInstance;
	
	public static synchronized BoardSkin getInstance(){
		if( null == mInstance ){
			mInstance = new BoardSkin();
		}
		return mInstance;
	}
	
	private BoardSkin(){
		// -1 never matches a real size, so the first scale() call always loads textures.
		mOldWidth = mOldHeight = -1;
		
		restore();
	}
	
	//textures
	private Texture mTex0;
	private Texture mTex1;
	private Texture mTex2;
	private Texture mTex3;
	private Texture mTex4;
	private Texture mTex5;
	private Texture mTex6;
	
	private Texture mTex11;
	private Texture mTex22;
	private Texture mTex33;
	private Texture mTex44;
	private Texture mTex55;
	private Texture mTex66;
	
	//some buffered sizes
	private int mOldWidth;
	private int mOldHeight;
	
	
	/**
	 * Restore the object to its initial values
	 */
	public void restore(){
		//force reloading of textures
		mOldWidth = mOldHeight = -1;
	}
	
	
	/**
	 * Set sizes of textures for game elements
	 * @param width - width of resized texture
	 * @param height - height of resized texture
	 */
	public void scale( int width, int height ){
		// Reloads only when the size changed, e.g. scale(64,64) twice loads once; restore() resets
		// the cache to force a reload.
		if( width != mOldWidth || height != mOldHeight ){
			// Frees the previous set before loading new ones so two full sets are not held at
			// once.
			gc();
			
			mTex0 = TextureManager.load( R.drawable.skin_field_0 ).scaleToTexture( width, height );
			mTex1 = TextureManager.load( R.drawable.skin_field_1 ).scaleToTexture( width, height );
			mTex2 = TextureManager.load( R.drawable.skin_field_2 ).scaleToTexture( width, height );
			mTex3 = TextureManager.load( R.drawable.skin_field_3 ).scaleToTexture( width, height );
			mTex4 = TextureManager.load( R.drawable.skin_field_4 ).scaleToTexture( width, height );
			mTex5 = TextureManager.load( R.drawable.skin_field_5 ).scaleToTexture( width, height );
			mTex6 = TextureManager.load( R.drawable.skin_field_6 ).scaleToTexture( width, height );
			
			// Small variants are half size with integer division, e.g. 65x65 gives 32x32.
			mTex11 = TextureManager.load( R.drawable.skin_field_11 ).scaleToTexture( width/2, height/2 );
			mTex22 = TextureManager.load( R.drawable.skin_field_22 ).scaleToTexture( width/2, height/2 );
			mTex33 = TextureManager.load( R.drawable.skin_field_33 ).scaleToTexture( width/2, height/2 );
			mTex44 = TextureManager.load( R.drawable.skin_field_44 ).scaleToTexture( width/2, height/2 );
			mTex55 = TextureManager.load( R.drawable.skin_field_55 ).scaleToTexture( width/2, height/2 );
			mTex66 = TextureManager.load( R.drawable.skin_field_66 ).scaleToTexture( width/2, height/2 );
			
			//update the buffered values
			mOldWidth = width;
			mOldHeight = height;
		}
	}
	
	/**
	 * Function returns appropriate jewel field texture
	 */
	public Texture getFieldIcon( int fieldType ){
		// Types outside 0..6 fall back to the type 0 texture.
		switch( fieldType ){
		case 0: return mTex0;
		case 1: return mTex1;
		case 2: return mTex2;
		case 3: return mTex3;
		case 4: return mTex4;
		case 5: return mTex5;
		case 6: return mTex6;
		}
		return mTex0;
	}
	
	/**
	 * Function returns appropriate small jewel field texture
	 */
	public Texture getFieldIconSmall( int fieldType ){
		switch( fieldType ){
		// Types 0 and 1 share the same small texture; there is no small texture for type 0 alone.
		case 0: return mTex11;
		case 1: return mTex11;
		case 2: return mTex22;
		case 3: return mTex33;
		case 4: return mTex44;
		case 5: return mTex55;
		case 6: return mTex66;
		}
		return mTex11;
	}
	
	/**
	 * Get the width of small texture
	 */
	public int getFieldIconSmallWidth(){
		// Small width and height come from the type 1 small texture, so scale() must have run
		// first.
		return mTex11.getWidth();
	}
	
	/**
	 * Get the height of small texture
	 */
	public int getFieldIconSmallHeight(){
		return mTex11.getHeight();
	}
	
	/**
	 * Method forces release of allocated textures
	 */
	public void gc(){
		// Releases only when every texture is non-null; if any is null nothing is released.
		if( mTex0 != null
			&& mTex1 != null
			&& mTex2 != null
			&& mTex3 != null
			&& mTex4 != null
			&& mTex5 != null
			&& mTex6 != null
			&& mTex11 != null
			&& mTex22 != null
			&& mTex33 != null
			&& mTex44 != null
			&& mTex55 != null
			&& mTex66 != null ){
			
			mTex0.release();
			mTex1.release();
			mTex2.release();
			mTex3.release();
			mTex4.release();
			mTex5.release();
			mTex6.release();
			mTex0 = mTex1 = mTex2 = mTex3 = mTex4 = mTex5 = mTex6 = null;
			
			mTex11.release();
			mTex22.release();
			mTex33.release();
			mTex44.release();
			mTex55.release();
			mTex66.release();
			mTex11 = mTex22 = mTex33 = mTex44 = mTex55 = mTex66 = null;
			
			// Requests a collection so released bitmap memory can be reclaimed before reloading.
			Runtime.getRuntime().gc();
		}
	}
}
