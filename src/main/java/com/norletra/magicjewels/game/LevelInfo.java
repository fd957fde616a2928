/*
 * A level-select icon that picks its image from locked or unlocked, current or not, star count and
 * hover state, and draws the level number over it. The constructor prepares the number text. init
 * must run before rendering, because it loads the image and works out where the number sits from
 * the image width and the text bounds.
 */
package com.norletra.magicjewels.game;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.magicjewels.R;

/**
 * <p>Odpowiada za synchronizację wyglądu ikonki z aktualnym stanem poziomu.</p> 
 * 
 */
public class LevelInfo extends Sprite {
	
	/**
	 * Static, so each new icon rewrites it with 14 times the scale and all icons share one size.
	 */
	private static int mLevelNumberSize;	// liczba pikseli
	
	private boolean mUnlocked;
	private boolean mCurrent;
	private int mStarsCount;
	private int mNumber;
	private boolean mHovered;
	
	private String mLevelNumber;
	private Text mText;
	
	private float mTextOffsetX;
	private float mTextOffsetY;
	
	public LevelInfo(int number, boolean unlocked, int stars, boolean current, boolean hover) {
		super(0, 0);
		
		mNumber = number;
		mUnlocked = unlocked;
		mStarsCount = stars;
		mCurrent = current;
		// The number is shown one higher, so level 0 reads as 1.
		mLevelNumber = "" + (mNumber + 1);
		mLevelNumberSize = (int)(Core.getScale() * 14);
		mHovered = hover;
		
		mText = new Text(mLevelNumber, 0, 0, mLevelNumberSize, Color.BLACK);
		mText.setTypeface(Typeface.DEFAULT_BOLD);
		mText.setColor(Color.BLACK);
		mText.setStrokeEnable(false);
	}
	
	public void init() {
		loadImage();
		
		Rect r = mText.getBounds();
		
		int levelImageWidth = (int)(29 * Core.getScale());
		int levelNumberWidth = r.width();
		int levelNumberHeight = (int)(28 * Core.getScale());
		
		float xx = getWidth() - levelImageWidth;
		// Centres the number in a slot 29*scale wide at the right edge; with image width 100,
		// scale 1 and text width 9, the slot starts at 71 and the offset is 71 + 10 = 81.
		mTextOffsetX = xx + (levelImageWidth - levelNumberWidth) / 2;
		// Centres the text height inside a 28*scale band, then adds the height: a text height of
		// 10 gives 9 + 10 = 19.
		mTextOffsetY = (levelNumberHeight - r.height()) / 2 + r.height();
		
	}
	
	@Override
	public int onRender() {
		// The base image is drawn first, so the number lands on top.
		super.onRender();
		renderLevelNumber();
		return 0;
	}

	private void loadImage() {

		int imageId = R.drawable.level_unlocked_0;

		// Locked icons ignore stars and the current flag; star counts other than the three defined
		// values fall back to the zero-star image.
		if (!mUnlocked) {
			imageId = !mHovered ? R.drawable.level_locked : R.drawable.level_locked_hover;
		} else {
			if (!mCurrent) {
				if (mStarsCount == GameConfig.DEF_STAR_1) {
					imageId = !mHovered ? R.drawable.level_unlocked_1 : R.drawable.level_unlocked_1_hover;
				} else if (mStarsCount == GameConfig.DEF_STAR_2) {
					imageId = !mHovered ? R.drawable.level_unlocked_2 : R.drawable.level_unlocked_2_hover;
				} else if (mStarsCount == GameConfig.DEF_STAR_3) {
					imageId = !mHovered ? R.drawable.level_unlocked_3 : R.drawable.level_unlocked_3_hover;
				} else {
					imageId = !mHovered ? R.drawable.level_unlocked_0 : R.drawable.level_unlocked_0_hover;
				}
			} else {
				if (mStarsCount == GameConfig.DEF_STAR_1) {
					imageId = !mHovered ? R.drawable.level_current_1 : R.drawable.level_current_1_hover;
				} else if (mStarsCount == GameConfig.DEF_STAR_2) {
					imageId = !mHovered ? R.drawable.level_current_2 : R.drawable.level_current_2_hover;
				} else if (mStarsCount == GameConfig.DEF_STAR_3) {
					imageId = !mHovered ? R.drawable.level_current_3 : R.drawable.level_current_3_hover;
				} else {
					imageId = !mHovered ? R.drawable.level_current_0 : R.drawable.level_current_0_hover;
				}
			}
		}

		load(imageId);

	}
	
	private void renderLevelNumber() {
		mText.setCoordsXY(getCoordsX() + mTextOffsetX, getCoordsY() + mTextOffsetY);
		mText.render();
	}

	@Override
	public int onUpdate() {
		return 0;
	}
	
}
