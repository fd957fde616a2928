package com.norletra.core;

import android.graphics.Paint;
import android.graphics.Rect;

/** 
 * Basic button class. Can handle two types of buttons - colored button with
 * titled text and button using a custom design using Texture
 **/
public class Button {
	private Rect mRect;
	
	private int mBkgColor;
	private String mTitle;
	private int mFrtColor;
	
	private int mAlpha;
	
	private Texture mTexture;
	
	/**
	 * Create a new Button with specified dimensions, background color, label and text color.
	 * @param r {@link Rect} object defining button's position and size.
	 * @param bkgCol Background color.
	 * @param title Button label
	 * @param frtCol Label text color
	 */
	public Button(Rect r, int bkgCol, String title, int frtCol) {
		this.mRect = r;
		this.mTitle = title;
		this.mBkgColor = bkgCol;
		this.mFrtColor = frtCol;
		this.mTexture = null;
		// Default alpha of 200 out of 255 leaves the button slightly translucent until setAlpha is
		// called.
		this.mAlpha = 200;
	}
	
	/**
	 * Create a new Button with specified Texture and position.
	 * @param texture Texture object to use as button's design
	 * @param x Button's top left X coordinate.
	 * @param y Button's top left Y coordinate.
	 */
	public Button(Texture texture, int x, int y) {
		this.mAlpha = 200;
		this.mTexture = texture;
		// Bounds come from the texture size, so the texture must not be null here.
		this.mRect = new Rect(x, y, this.mTexture.getWidth() + x, this.mTexture.getHeight() + y);
	}
	
	/**
	 * Check if specific location is within button bounds
	 * @param x X coordinate.
	 * @param y Y coordinate.
	 * @return True if specified location falls within button bounds.
	 */
	public boolean isClicked(int x, int y) {
		// Edges are inclusive on all sides, so a point on the right or bottom edge also counts as
		// a click.
		if (x >= this.mRect.left && x <= this.mRect.right && y >= this.mRect.top && y <= this.mRect.bottom) {
			Debug.inf(this.getClass().getName(), "Clicked");
			return true;
		}
		
		return false;
	}
	
	/**
	 * Render Button data on to the screen.
	 */
	public void render() {
		// Alpha is set before both branches, so it applies to the colored rectangle, its label and
		// the texture alike.
		Renderer.setAlpha(this.mAlpha);
		
		if (this.mTexture == null) {
			// use color
			Renderer.setColor(this.mBkgColor);
			Renderer.drawRect(this.mRect);
			
			Renderer.setColor(this.mFrtColor);
			drawCenterText();
		} else {
			// use texture
			Renderer.drawBitmap(this.mTexture.getBitmap(), this.mRect.left, this.mRect.top);
		}
	}
	
	/**
	 * Set button's alpha
	 * @param alpha Alpha value: 0 - 255 (0 = transparent, 255 opaque)
	 */
	public void setAlpha(int alpha) {
		this.mAlpha = alpha;
	}
	
	/**
	 * Get button's alpha level
	 * @return Alpha value: 0 - 255 (0 = transparent, 255 opaque)
	 */
	public int getAlpha() {
		return this.mAlpha;
	}
	
	/**
	 * Get Rect object defining button's dimensions and position.
	 * @return {@link Rect} object
	 */
	public Rect getRect() {
		return this.mRect;
	}
	
	/**
	 * Only valid for the colored button; the texture constructor leaves the title null.
	 */
	protected void drawCenterText() {
		Rect bounds = new Rect();
		Paint p = new Paint();
		p.getTextBounds(this.mTitle, 0, this.mTitle.length(), bounds);
		
		float deltaX = ((this.mRect.right - this.mRect.left) - bounds.width()) / 2.0f;
		float textX = this.mRect.left + deltaX;
		
		float deltaY = ((this.mRect.bottom - this.mRect.top) - bounds.height()) / 2.0f;
		// Text is drawn from its baseline, so the text height is added to put the box top at
		// deltaY. For a 100-high button and 20-high text, deltaY is 40 and the baseline sits at
		// top + 60.
		float textY = this.mRect.top + deltaY + bounds.height();
		
		Renderer.drawText(this.mTitle, textX, textY);
	}
}
