/*
 * Draws a string as a scene node through the shared Renderer state, and keeps its measured width,
 * height and bounds in step with the text and size. Each measurement first pushes this node's size
 * and typeface into Renderer, since measurement reads whatever Renderer holds at that moment.
 * Rendering sets every style value again before drawing, in a fill pass and then an optional
 * stroke pass over it.
 */
package com.norletra.core.scene;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.norletra.core.Renderer;

public class Text extends SceneNode {

	/** Tag name for logs. */
	private static final String TAG = "Text";
	
	private String mText;
	
	private int mSize;
	
	private int mColor;

	private int mStrokeWidth;
	
	private int mStrokeColor;
	
	private boolean mStrokeEnable;
    
    /**
     * Measured pixel width from Renderer.measureText, or 0 while the text is null or empty.
     */
    private int mTextWidth;

    /**
     * Height of the text's bounds rectangle, or 0 like the width for null or empty text.
     */
    private int mTextHeight;

    /**
     * Shadow values from setShadow are drawn only while this flag is true.
     */
    private boolean mShadowEnable;

    private float mShadowRadius;

    private float mShadowDx;

    private float mShadowDy;

    private int mShadowColor;

    private Typeface mTypeface;
	
	public Text(String text) {
        super(new Vector3d(0, 0, 0));
        setType(NODE_TYPE_TEXT);
		mText = text;

		mSize = 12;
		mColor = 0xffffffff;
		// The size is pushed to Renderer before the bounds are read, so they are measured at size
		// 12.
		Renderer.setTextSize(mSize);
		Renderer.getTextBounds(mText, mBounds);
		
		mStrokeWidth = 0;
		mStrokeColor = 0xff000000;
		mStrokeEnable = false;

        mTypeface = Typeface.DEFAULT;

        mShadowEnable = false;

        initDimensions();
		
	}
	
	public Text(String text, float coordx, float coordy, int size, int color) {
        super(new Vector3d(coordx, coordy, 0));
        setType(NODE_TYPE_TEXT);
		// setText runs before setSize, and setSize measures again, so the final dimensions are
		// those at the given size.
		setText(text);
		setSize(size);
		mColor = color;
		
		mStrokeWidth = 0;
		mStrokeColor = 0xff000000;
		mStrokeEnable = false;

        mTypeface = Typeface.DEFAULT;

        initDimensions();
	}
	
	public void setText(String text) {
		mText = text;
		Renderer.setTextSize(mSize);
        mBounds = Renderer.getTextBounds(mText);
        initDimensions();
	}

	public String getText() {
		return mText;
	}
	
	public void setStrokeEnable(boolean strokeEnable) {
		mStrokeEnable = strokeEnable;
	}
	
	public void setStrokeWidth(int width) {
		mStrokeWidth = width;
	}
	
	public void setStrokeColor(int color) {
		mStrokeColor = color;
	}

    public void setShadowEnable(boolean enable) {
        mShadowEnable = enable;
    }

    @Override
    public int getWidth() {
        return mTextWidth;
    }

    @Override
    public int getHeight() {
        return mTextHeight;
    }

    /**
     * Null or empty text gives 0 for both and leaves mBounds as it was; otherwise the width comes
     * from measureText and the height from the bounds after they are moved to this node's
     * coordinates.
     */
    protected void initDimensions() {
        mTextWidth = 0;
        mTextHeight = 0;
        if(mText != null) {

            if(mText.length() > 0) {

                Renderer.setTextSize(mSize);
                Renderer.setTypeface(mTypeface);
                mTextWidth = Renderer.measureText(mText);

                Renderer.getTextBounds(mText, mBounds);
                updateBounds(mCoords.x, mCoords.y);
                mTextHeight = mBounds.height();
            }

        }
    }

	
	/**
	 * Only this and setText re-measure; changing the typeface, color or stroke leaves getWidth and
	 * getHeight as they were.
	 */
	public void setSize(int size) {
		mSize = size;
        Renderer.setTextSize(mSize);
        mBounds = Renderer.getTextBounds(mText);
        initDimensions();
	}
	
	public int getSize() {
		return mSize;
	}
	
	public void setColor(int color) {
		mColor = color;
	}

    public void setFace(String fontPath) {


    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    /**
     * Stores the shadow values only; setShadowEnable(true) is also needed for onRender to apply
     * them.
     */
    public void setShadow(float radius, float dx, float dy, int color) {
        mShadowRadius = radius;
        mShadowDx = dx;
        mShadowDy = dy;
        mShadowColor = color;
    }

	public int getColor() {
		return mColor;
	}

	@Override
	public int onUpdate() {
		return 0;
	}

	@Override
	public int onRender() {
        if(isVisible()) {
            Renderer.setTypeface(mTypeface);
            Renderer.setStyle(Paint.Style.FILL);
            Renderer.setTextSize(mSize);
            Renderer.setColor(mColor);
            // Alpha is set after the color in both passes, so mAlpha is the last opacity applied
            // before each draw.
            Renderer.setAlpha(mAlpha);
            Renderer.setStyle(Paint.Style.FILL);
            if(mShadowEnable) Renderer.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
            Renderer.drawText(mText, mCoords.x, mCoords.y);
            // The stroke is drawn second, over the filled text, in mStrokeColor at mStrokeWidth.
            if (mStrokeEnable) {
                Renderer.setStyle(Paint.Style.STROKE);
                Renderer.setStrokeWidth(mStrokeWidth);
                Renderer.setColor(mStrokeColor);
                Renderer.setAlpha(mAlpha);
                Renderer.drawText(mText, mCoords.x, mCoords.y);
            }
            // Runs whether or not a shadow was set, so no shadow stays in Renderer for the next
            // draw.
            Renderer.disableShadowLayer();
        }
		return 0;
	}

	@Override
	public boolean isCollisionPoint(float x, float y) {
        return super.isCollisionPoint(x, y);
	}

}
