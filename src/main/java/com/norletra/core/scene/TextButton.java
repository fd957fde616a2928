/*
 * Builds a button from a Text drawn over a background Sprite, with an optional image to the left
 * of the text. init must run before update, render, sizing or moving, since these read the
 * background and text directly. init shrinks the font until the text fits the background and then
 * centers it. The button's size is its background's, and moving the button moves the background
 * and lays the text and image out again.
 */
package com.norletra.core.scene;

import com.norletra.core.Core;

public class TextButton extends SceneNode {

	protected Text mText;
	
	protected Sprite mBkg;

	protected Sprite mImage;
	
	protected int mFontSize;
	
	protected int mFontMargin;
	
	protected Vector2d mTextOffset;
	
	public TextButton() {
        super(new Vector3d(0, 0, 0));
        setType(NODE_TYPE_SPRITE);
		mText = null;
		mBkg = null;
        mImage = null;
		mFontSize = 30;
		mFontMargin = 20;
	}
	
	public TextButton(int size, int margin) {
        super(new Vector3d(0, 0, 0));
        setType(NODE_TYPE_SPRITE);
		mText = null;
		mBkg = null;
        mImage = null;
		mFontSize = size;
		mFontMargin = margin;
	}
	
	public void init(Text text, Sprite bkg, Vector2d offset) {
		mText = text;
		mBkg = bkg;
		mTextOffset = offset;
		initTextSize();
		layout();
	}

    public void init(Text text, Sprite bkg, Sprite img, Vector2d offset) {
        mText = text;
        mBkg = bkg;
        mImage = img;
        mTextOffset = offset;
        initTextSize();
        layout();
    }
	
	/**
	 * Fitting starts again from mFontSize, so a shorter text can grow back to the full size.
	 */
	public void setText(String text) {
		mText.setText(text);
		initTextSize();
		layout();
	}
	
	public Text getText() {
		return mText;
	}
	
	public Sprite getBkg() {
		return mBkg;
	}
	
	@Override
	public int getWidth() {
		return mBkg.getWidth();
	}

	@Override
	public int getHeight() {
		return mBkg.getHeight();
	}

	@Override
	public int onUpdate() {
		mBkg.update();
		mText.update();
		return super.onUpdate();
	}

	@Override
	public int onRender() {
		if(isVisible()) {
			mBkg.render();
            if(mImage != null) mImage.render();
			mText.render();
		}
		return 0;
	}
	
	
	/**
	 * The background moves first, because layout centers the text against its size and places the
	 * image from its y coordinate.
	 */
	@Override
	public void setCoordsX(float x) {
		mCoords.x = x;
		mBkg.setCoordsX(x);
		layout();
		calcBounds();
	}

	@Override
	public void setCoordsY(float y) {
		mCoords.y = y;
		mBkg.setCoordsY(y);
		layout();
		calcBounds();
	}

	@Override
	public void setCoordsXY(float x, float y) {
		mCoords.x = x;
		mCoords.y = y;
		mBkg.setCoordsXY(x, y);
		layout();
		calcBounds();
	}

	protected void layout() {
        if(mText == null) return;
		// Height of a single glyph is used so that vertical centering doesn't depend on the text
		String oldText = mText.getText();
		mText.setText("a");
		int height = mText.getHeight(); 
		// Restoring the text measures it again, so the width read next is the real text's, not the
		// glyph's.
		mText.setText(oldText);
		// With a background 300 by 100, text 200 wide, a glyph 20 high and a zero offset, the text
		// goes to x + 50 and y + 40 + 20 = y + 60; the glyph height is added on top of the
		// centered position.
		mText.setCoordsXY(mCoords.x + ((mBkg.getWidth() - mText.getWidth())/2) + mTextOffset.x,
				mCoords.y + ((mBkg.getHeight() - height)/2) + mTextOffset.y + height);

        if(mImage != null) {
            // The image sits left of the text with a gap of 2 times the bitmap scale, centered
            // vertically in the background.
            float px = mText.getCoordsX() - (2.0f*Core.getBitmapScale()) - mImage.getWidth();
            float py = mBkg.getCoordsY() + ((mBkg.getHeight() - mImage.getHeight())/2);
            mImage.setCoordsXY(px, py);
        }
	}
	
	protected void initTextSize() {
		boolean set = false;
		int size = mFontSize;
		// The size shrinks by 2 each pass until the text fits, or stops at its smallest size above 0
		// where nothing fits. With a background 300 wide, a margin of 20 and no image, the text
		// must fit within 260.
		while(!set) {
			mText.setSize(size);
			if(size > 2 && mText.getWidth() > mBkg.getWidth() - (mFontMargin*2) - (getImageWidth() * 2)) {
				size -= 2;
			}
			else set = true;
		}
	}

    /**
     * Gives 0 with no image, so no room is reserved for it when the text is fitted.
     */
    protected int getImageWidth() {
        return (mImage != null) ? mImage.getWidth() : 0;
    }

}
