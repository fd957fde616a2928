/*
 * MenuItem is a scene node that stands for one menu entry drawn by one of several child nodes: up,
 * move, down and an optional disabled node. The down(), move(), up() and moveOff() calls set the
 * state, pick which child is current and pass events to the handler. onUpdate and onRender act on
 * the current child, or on the disabled node when the item is disabled. Position, depth and alpha
 * changes are passed on to every child so they stay aligned. Hit testing uses either a custom
 * rectangle placed relative to the current child or that child's own test.
 */
package com.norletra.core;

import android.graphics.Rect;

import com.norletra.core.scene.SceneNode;

/**
 * This class is used as template for item for class Menu.
 *
 */
public class MenuItem extends SceneNode {
    private static final String TAG = "MenuItem";

    public static final int STATE_UP = 0;
    public static final int STATE_MOVE = 1;
    public static final int STATE_DOWN = 2;

    /**
     * Set by down() and cleared when up() fires onUp, so each press leads to at most one onUp.
     */
    private boolean mWasDown;
    private int mState;
    private boolean mEnabled;
    private SceneNode mNodeDisabled;
    private SceneNode mNodeDown;
    private SceneNode mNodeMove;
    private SceneNode mNodeUp;
    /**
     * The child that receives update, render and hit tests; it is switched by the touch methods
     * and by setCurrentNode.
     */
    private SceneNode mCurrentNode;
    private MenuHandler mHandler;

    /**
     * Stays null until setCollisionBounds is called; while null, hit tests go to the current
     * child.
     */
    private Rect mCollisionBounds = null;

    public MenuItem() {
    }

    /**
     * @param nodeUp    node shown in the released state; should not be null
     * @param nodeMove  node shown while moving, may be null
     * @param nodeDown  node shown while pressed, may be null
     * @param handler   receives down, move and up events, may be null
     */
    public MenuItem(SceneNode nodeUp, SceneNode nodeMove, SceneNode nodeDown, MenuHandler handler) {
        mState = STATE_UP;
        mEnabled = true;

        mNodeDown = nodeDown;
        mNodeMove = nodeMove;
        if (nodeUp == null) {
            Debug.err(TAG, "At least node up should be defined!");
        }
        mNodeUp = nodeUp;
        mCurrentNode = mNodeUp;
        mHandler = handler;
        mWasDown = false;

        // Bounds are computed before positioning. The base setter is called instead of this
        // class's override, so the item takes the up node's position without writing that position
        // back into each child.
        calcBounds();
        if (mNodeUp != null) {
            super.setCoordsXY(mNodeUp.getCoordsX(), mNodeUp.getCoordsY());
        }
    }

    /**
     * Sets the bounds to the rectangle enclosing the up, move and down nodes.
     */
    @Override
    protected void calcBounds() {
        // When there is no up node, the union starts from an empty rect at the origin, so the
        // origin is always inside the result.
        Rect rect = new Rect();

        if (mNodeUp != null) {
            // A copy of the up node's bounds is widened below, so the up node keeps its own.
            rect = new Rect(mNodeUp.getBounds());
        }
        // Example: up (0,0,100,40) widened by a move node (-2,-2,102,42) gives (-2,-2,102,42). The
        // disabled node is not part of the union.
        if (mNodeMove != null) {
            Rect rectExtended = mNodeMove.getBounds();
            if (rectExtended.left < rect.left) {
                rect.left = rectExtended.left;
            }
            if (rectExtended.top < rect.top) {
                rect.top = rectExtended.top;
            }
            if (rectExtended.right > rect.right) {
                rect.right = rectExtended.right;
            }
            if (rectExtended.bottom > rect.bottom) {
                rect.bottom = rectExtended.bottom;
            }
        }
        if (mNodeDown != null) {
            Rect rectExtended = mNodeDown.getBounds();
            if (rectExtended.left < rect.left) {
                rect.left = rectExtended.left;
            }
            if (rectExtended.top < rect.top) {
                rect.top = rectExtended.top;
            }
            if (rectExtended.right > rect.right) {
                rect.right = rectExtended.right;
            }
            if (rectExtended.bottom > rect.bottom) {
                rect.bottom = rectExtended.bottom;
            }
        }
        setBounds(rect);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Disable item from user interaction
     */
    public void disable() {
        mEnabled = false;
    }

    /**
     * Enable item for user interaction
     */
    public void enable() {
        mEnabled = true;
    }

    /**
     * @param disabled node shown while the item is disabled.
     */
    public void setNodeDisabled(SceneNode disabled) {
        mNodeDisabled = disabled;
    }

    public SceneNode getNodeDisabled() {
        return mNodeDisabled;
    }

    public SceneNode getNodeUp() {
        return mNodeUp;
    }

    public SceneNode getNodeDown() {
        return mNodeDown;
    }

    public SceneNode getNodeMove() {
        return mNodeMove;
    }

    /**
     * @param enabled whether the item reacts to user interaction.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public int onUpdate() {
        // A disabled item, or one with no current child, updates the disabled node instead; the
        // result is 0 when that node is absent too.
        if (mEnabled && mCurrentNode != null) {
            return mCurrentNode.update();
        }
        if (mNodeDisabled != null) {
            return mNodeDisabled.update();
        }
        return 0;
    }

    @Override
    public int onRender() {
        if (isVisible()) {
            // A disabled item with no disabled node draws nothing and returns 0.
            if (mEnabled) {
                return mCurrentNode.render();
            } else if (mNodeDisabled != null) {
                return mNodeDisabled.render();
            }
        }
        return 0;
    }

    /**
     * User pressed this item
     */
    public void down() {
        Debug.inf(TAG, "down");
        mState = STATE_DOWN;
        mWasDown = true;
        // With no down node, the child shown before the press stays current, but the state and the
        // handler call still change.
        if (mNodeDown != null) {
            mCurrentNode = mNodeDown;
        }

        if (mHandler != null) {
            mHandler.onDown();
        }
    }

    /**
     * User is moving finger on this item
     */
    public void move() {
        mState = STATE_MOVE;
        if (mNodeMove != null) {
            mCurrentNode = mNodeMove;
        }

        if (mHandler != null) {
            mHandler.onMove();
        }
    }

    /**
     * User has released item.
     */
    public void up() {
        Debug.inf(TAG, "up");

        // The previous state is kept so that the onUp check below can still see it after the state
        // is reset.
        int state = mState;
        mState = STATE_UP;
        if (mNodeUp != null) {
            mCurrentNode = mNodeUp;
        }

        // onUp fires only after a down() and while the item is pressed or moving. Example: down,
        // move, up gives one onUp; move then up with no down gives none; a second up gives none
        // because mWasDown was cleared.
        if (mHandler != null && (state == STATE_DOWN || state == STATE_MOVE) && mWasDown) {
            mWasDown = false;
            mHandler.onUp();
        }
    }

    /**
     * Returns to the up look without calling the handler. The state becomes STATE_UP, so a later
     * up() will not fire onUp until a new down().
     */
    public void moveOff() {
        mCurrentNode = mNodeUp;
        mState = STATE_UP;
    }

    public int getState() {
        return mState;
    }

    @Override
    public int getWidth() {
        // Width is taken from the union bounds of all children, but height is taken from the up
        // node alone.
        return mBounds.width();
    }

    @Override
    public int getHeight() {
        return mNodeUp.getHeight();
    }

    @Override
    public void setCoordsXY(float coordsX, float coordsY) {
        // Each child gets the same position so that switching between them does not move the item
        // on screen.
        if (mNodeUp != null) {
            mNodeUp.setCoordsXY(coordsX, coordsY);
        }
        if (mNodeMove != null) {
            mNodeMove.setCoordsXY(coordsX, coordsY);
        }
        if (mNodeDown != null) {
            mNodeDown.setCoordsXY(coordsX, coordsY);
        }
        if (mNodeDisabled != null) {
            mNodeDisabled.setCoordsXY(coordsX, coordsY);
        }
        super.setCoordsXY(coordsX, coordsY);
    }

    @Override
    public void setCoordsX(float coordsX) {
        if (mNodeUp != null) {
            mNodeUp.setCoordsX(coordsX);
        }
        if (mNodeMove != null) {
            mNodeMove.setCoordsX(coordsX);
        }
        if (mNodeDown != null) {
            mNodeDown.setCoordsX(coordsX);
        }
        if (mNodeDisabled != null) {
            mNodeDisabled.setCoordsX(coordsX);
        }
        super.setCoordsX(coordsX);
    }

    @Override
    public void setCoordsY(float coordsY) {
        if (mNodeUp != null) {
            mNodeUp.setCoordsY(coordsY);
        }
        if (mNodeMove != null) {
            mNodeMove.setCoordsY(coordsY);
        }
        if (mNodeDown != null) {
            mNodeDown.setCoordsY(coordsY);
        }
        if (mNodeDisabled != null) {
            mNodeDisabled.setCoordsY(coordsY);
        }
        super.setCoordsY(coordsY);
    }

    @Override
    public void updateCoordsXY(float deltaX, float deltaY) {
        if (mNodeUp != null) {
            mNodeUp.updateCoordsXY(deltaX, deltaY);
        }
        if (mNodeMove != null) {
            mNodeMove.updateCoordsXY(deltaX, deltaY);
        }
        if (mNodeDown != null) {
            mNodeDown.updateCoordsXY(deltaX, deltaY);
        }
        if (mNodeDisabled != null) {
            mNodeDisabled.updateCoordsXY(deltaX, deltaY);
        }
        super.updateCoordsXY(deltaX, deltaY);
    }

    @Override
    public void setAlpha(int alpha) {
        if (mNodeUp != null) {
            mNodeUp.setAlpha(alpha);
        }
        if (mNodeMove != null) {
            mNodeMove.setAlpha(alpha);
        }
        if (mNodeDown != null) {
            mNodeDown.setAlpha(alpha);
        }
        if (mNodeDisabled != null) {
            mNodeDisabled.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    @Override
    public void setCoordsZ(float z) {
        if (mNodeUp != null) {
            mNodeUp.setCoordsZ(z);
        }
        if (mNodeMove != null) {
            mNodeMove.setCoordsZ(z);
        }
        if (mNodeDown != null) {
            mNodeDown.setCoordsZ(z);
        }
        if (mNodeDisabled != null) {
            mNodeDisabled.setCoordsZ(z);
        }
        super.setCoordsZ(z);
    }

    /**
     * The given node stays shown until the next down, move, up or moveOff call replaces it.
     */
    public void setCurrentNode(SceneNode currentNode) {
        mCurrentNode = currentNode;
    }

    @Override
    public boolean isCollisionPoint(float x, float y) {
        if (mCollisionBounds != null) {
            // The rectangle is relative to the current child's position, and its edges count as
            // inside. Example: rect (0,0,50,20) with the child at (100,200) accepts x from 100 to
            // 150 and y from 200 to 220.
            return (x >= mCollisionBounds.left + mCurrentNode.getCoordsX()
                    && x <= mCollisionBounds.right + mCurrentNode.getCoordsX()
                    && y >= mCollisionBounds.top + mCurrentNode.getCoordsY()
                    && y <= mCollisionBounds.bottom + mCurrentNode.getCoordsY());
        } else {
            return mCurrentNode.isCollisionPoint(x, y);
        }
    }

    public void setCollisionBounds(int left, int top, int right, int bottom) {
        // The rect is created once and then reused by later calls.
        if (mCollisionBounds == null) {
            mCollisionBounds = new Rect();
        }
        mCollisionBounds.set(left, top, right, bottom);
    }

    public void setCollisionBoundsRect(Rect rect) {
        // Only the four values are copied, so later changes to the caller's rect do not affect hit
        // testing.
        setCollisionBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

}
