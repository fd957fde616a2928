package com.norletra.core.scene;

import android.graphics.Rect;

import com.norletra.core.Debug;

/**
 * SceneNode
 *
 */
public class SceneNode {

	/**
	 * Subclasses set these through setType. A base node stays NODE_TYPE_UKNOWN.
	 */
	public static final int NODE_TYPE_UKNOWN = 0;
	public static final int NODE_TYPE_LINE = 1;
	public static final int NODE_TYPE_POINT = 2;
	public static final int NODE_TYPE_CIRCLE = 3;
	public static final int NODE_TYPE_RECT = 4;
	public static final int NODE_TYPE_SPRITE = 5;
	public static final int NODE_TYPE_SPRITE_ANIMATED = 6;
	public static final int NODE_TYPE_TEXT = 7;

	private static final String TAG = "SceneNode";
	/**
	 * Fixed number of modifier slots per node. addModifier fails once all are used.
	 */
	protected static final int MAX_MODIFIERS = 6;

	protected int mAlpha;
	protected Vector3d mCoords;
	protected Rect mBounds;
	protected boolean mVisible;

	/* Set true when you want to finish the scene node work */
	protected boolean mFinished;

	/* Some modifiers */
	protected Modifier[] mModifiers;
	/**
	 * Counts the non-null slots. Filled slots need not be contiguous after removals.
	 */
	protected int mNumOfModifiers;

    private int mType;

    /* Set callback */
	private SceneNodeAction mActionCallback;

    /* Did we finish the job? */
	protected boolean mDone;

	public SceneNode() {

		mModifiers = new Modifier[MAX_MODIFIERS];
		mNumOfModifiers = 0;

		mCoords = new Vector3d();
        mType = NODE_TYPE_UKNOWN;
        mVisible = true;
		mAlpha = 255;

		mBounds = new Rect();

		/* Set the finished flag */
		mFinished = false;

        /* Set the done flag */
        mDone = false;
	}

	/**
	 * Uses the given vector itself as coords, so moving the node changes the caller's vector.
	 * mNumOfModifiers keeps Java's default of 0.
	 */
	public SceneNode(Vector3d coords) {

		mModifiers = new Modifier[MAX_MODIFIERS];

		mCoords = coords;
        mType = NODE_TYPE_UKNOWN;

        mVisible = true;
		mAlpha = 255;

		mBounds = new Rect();

		/* Set the flag */
		mFinished = false;

        /* Set the done flag */
        mDone = false;
	}
	
	public final int getType() {
		return mType;
	}
	
	/**
	 * Set this type to done
	 */
	public final void done() {
		// This flag is separate from mFinished and raises no callback.
		mDone = true;
	}

    /**
     * Unset the done flag
     */
    public final void notDone() {
        mDone = false;
    }

    /**
     * Get the Done flag.
     *
     * @return
     */
	public final boolean isDone() {
		return mDone;
	}

    /**
     * Check if we have modifiers set active.
     *
     * @return
     */
    public final boolean areModifiersActive() {
        return (mNumOfModifiers > 0);
    }

    /**
     * Does nothing and always returns 2.
     */
    public int attach(SceneNode node) {
	
		Debug.inf(TAG, "attach, currently disabled.");       
		return 2;
	}
	
	public final int clear() {
		
		Debug.inf(TAG, "clear, currently disabled.");				
		return 0;
	}		
	
	public final int update() {
	
		/* Any modifiers here ? */
		if (mNumOfModifiers > 0) {
			
			// Scans every slot rather than mNumOfModifiers entries, because removals leave holes.
			// A modifier may remove itself during this loop; its slot becomes null and the scan
			// goes on.
			for (int i = 0; i < MAX_MODIFIERS; i++) {
				
				if (mModifiers[i] != null) {
					
					mModifiers[i].update(this);
				}
			}
		}
		
		// Modifiers run before onUpdate, so subclasses see this frame's coords and alpha.
		return onUpdate();
	}
		
	public final int render() {
				
		return onRender();
	}
	
	/**
	 * Returns 2 for null, 1 when all slots are full and 0 on success. The same modifier can be
	 * added twice and then runs twice per update.
	 */
	public int addModifier(Modifier modifier) {
		
		if (modifier == null) {
			Debug.err(TAG, "Bad parameter!");
			return 2;
		}
		
		/* Check we dont have over the limit */
		if (mNumOfModifiers >= MAX_MODIFIERS) {
			Debug.err(TAG, "Modifiers pool full!");
			return 1;
		}
		
		/* ok .. lets add it ! */
		for (int i=0; i < MAX_MODIFIERS; i++) {
			if (mModifiers[i] == null) {
				mModifiers[i] = modifier;
				
				/* Update the internal state variable */
				mNumOfModifiers++;
				break; /* Get outta here */
			}
		}
		
		return 0;
	}	
	
	/**
	 * Clears only the first slot holding this modifier. A modifier that is not attached returns 0
	 * with no change.
	 */
	public int removeModifier(Modifier modifier) {
		
		if (modifier == null) {
			Debug.err(TAG, "Bad parameter!");
			return 2;
		}
		
		/* ok .. lets remove this modifier ! */
		for (int i=0; i < MAX_MODIFIERS; i++) {
			if (mModifiers[i] == modifier) {
				mModifiers[i] = null;
				
				/* Update the internal state variable */
				mNumOfModifiers--;
				break; /* Get outta here */
			}
		}
		
		return 0;		
	}
	
	public final Vector3d getCoords() {
		return mCoords;
	}

	public void setCoords(Vector3d vec3) {
		// Stores the reference, not a copy.
		mCoords = vec3;
		this.calcBounds();
	}

	public void setCoordsX(float x) {
		mCoords.x = x;
		this.calcBounds();
	}

	public final float getCoordsX() {
		return mCoords.x;
	}

	public void setCoordsY(float y) {
		mCoords.y = y;
		this.calcBounds();
	}

	public final float getCoordsY() {
		return mCoords.y;
	}
	
	public void setCoordsZ(float z) {
		// Z does not affect the bounds.
		mCoords.z = z;
	}

	public final float getCoordsZ() {
		return mCoords.z;
	}
	
	public void setCoordsXY(float x, float y) {
		mCoords.x = x;
		mCoords.y = y;
		this.calcBounds();
	}	
	
	public void updateCoords(Vector3d vec3) {
		mCoords.x += vec3.x;
		mCoords.y += vec3.y;
		mCoords.z += vec3.z;
		// The bounds are recomputed from the coords, so fractional moves add up in both.
		this.calcBounds();
	}

	public void updateCoordsXY(float x, float y) {
		mCoords.x += x;
		mCoords.y += y;
		this.calcBounds();
	}
	
	protected final void setType(int type) {
		mType = type;
	}

	public int onUpdate() {
		return 0;
	}

	public int onRender() {
		return 0;
	}

    /**
     * This function check a point collision with the bounds rectangle.
     *
     * @param x
     * @param y
     * @return
     */
	public boolean isCollisionPoint(float x, float y) {
		
		/* Check the point against the bounds */
		return (x >= mBounds.left) && (x <= mBounds.right) &&
			   (y >= mBounds.top) && (y <= mBounds.bottom);	 		
	}


    /**
     * This function is similar to isCollisionPoint but it check just the
     * inner part of it.
     *
     * @param x
     * @param y
     * @param offX
     * @param offY
     * @return
     */
    public boolean isCollisionPointOffset(float x, float y, float offX, float offY) {

        /* Check the point against the shrunk bounds */
        return (x >= mBounds.left + offX) && (x <= mBounds.right - offX) &&
               (y >= mBounds.top + offY) && (y <= mBounds.bottom - offY);
    }
	
	/**
	 * Bounds edges count as inside. Returns true only if a corner of rect falls within this node's
	 * test.
	 */
	public boolean isCollisionRect(Rect rect) {
		
		if (this.isCollisionPoint(rect.left, rect.top))
			return true;

		if (this.isCollisionPoint(rect.right, rect.top))
			return true;

		if (this.isCollisionPoint(rect.left, rect.bottom))
			return true;

		if (this.isCollisionPoint(rect.right, rect.bottom))
			return true;

		return false;		
	}

    /**
     * Overrided object width to get bounds rectangle.
     *
     * @return
     */
    public int getWidth() {
        // Zero here gives base nodes zero-size bounds from calcBounds.
        return 0;
    }

    /**
     * Overrided object height to get bounds rectangle.
     *
     * @return
     */
    public int getHeight() {
        return 0;
    }

	public final boolean isVisible() {
		return mVisible;
	}

	public final void hide() {
		mVisible = false;
	}

	public final void show() {
		mVisible = true;
	}

	public final void setVisible(boolean visible) {
		mVisible = visible;
	}

	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	public final int getAlpha() {
		return mAlpha;
	}

    /**
     * Get rectangle as a bounds
     *
     * @return
     */
    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    /**
     * Update/calculate the bounds RECT of this object.
     */
	protected void calcBounds() {

		// Coords are the top-left corner. The casts truncate toward zero, so 12.7 gives 12 and
		// -0.5 gives 0. The size is read first: a node such as Rectangle measures it from these
		// very bounds.
		int width = this.getWidth();
		int height = this.getHeight();
		mBounds.left = (int) mCoords.x;
		mBounds.top = (int) mCoords.y;
		mBounds.right = mBounds.left + width;
		mBounds.bottom = mBounds.top + height;
	}

	public void updateBounds(float x, float y) {
		
		/* Update just the register */
		mBounds.left += (int) x;
		mBounds.top += (int) y;		
		mBounds.right += (int) x;
		mBounds.bottom += (int) y;
	}

    /**
     * Get me a modifier list
     *
     * @return
     */
    public Modifier[] getModifiers() {
        // Returns the internal array. Callers see null slots and any change they make alters this
        // node.
        return mModifiers;
    }

    /**
     * Set this node as finished. The notify function should
     * handle this flag for itself.
     *
     * @param fin
     */
    public void setFinish(boolean fin) {

        /* Well - set it */
        mFinished = fin;

        /* If we have callback - let call it */
        if (mActionCallback != null)
            mActionCallback.notify(this, SceneNodeAction.ACTION_FINISHED);
    }

    /**
     * Is it finished?
     *
     * @return
     */
    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Set the action callback per node (if needed).
     *
     * @param actionNode
     */
    public void setActionCallback(SceneNodeAction actionNode) {
        // setFinish notifies this callback on every call, whether fin is true or false.
        mActionCallback = actionNode;
    }
}
