/*
 * Wraps a Menu as a vertically scrolling panel. touchEvent tells taps from drags: taps go to the
 * menu, and drags move every item by the finger's delta. update, called each frame, advances the
 * menu and lets a released drag coast with decaying velocity. Items are laid out in rows as they
 * are added unless enableManualLayout was called first. Scrolling stops at mTopOffsetY for the
 * first item's top and at mBottomOffsetY for the last item's bottom, and verifyScrolledItems pulls
 * the items back inside those limits.
 */
package com.norletra.magicjewels;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;

import java.util.Enumeration;

public class ScrollPanel {
	private Menu mPanel;

	/** panel offsets */
	private int mDefaultOffsetY;
	private int mTopOffsetY;
	private int mBottomOffsetY;

	/** panel dimention */
	private int mWidth;
	private int mHeight;

	/** swipe detection values */
	private boolean mIsOnClick;
	private float mDownX;
	private float mDownY;
	private float mScrollY;
	private float mScrollMovementY;
	private float mScrollOldY;
	/**
	 * How far a touch may travel in x or in y, 10 times Core.getScale, before it stops counting as
	 * a tap.
	 */
	private float mScrollThreshold;

	/* speed and finish scroll */
	private boolean mScrollMovementEnabled;
	private float mScrollVelocity;
	private ScrollDirection mScrollDirection;
	
	/**
	 * When true, addMenuItem leaves item positions to the caller.
	 */
	private boolean mManualLayout;
	
	private static final String TAG = ScrollPanel.class.getSimpleName();

	public ScrollPanel(int width, int height, int defaultOffsetY, int topOffsetY, int bottomOffsetY) {
		mPanel = new Menu();
		mPanel.setPositionType(Menu.POSITION_CUSTOM);
		mScrollOldY = 0;
		mWidth = width;
		mHeight = height;
		mScrollThreshold = 10*Core.getScale();
		mDefaultOffsetY = defaultOffsetY;
		mTopOffsetY = topOffsetY;
		mBottomOffsetY = bottomOffsetY;
		
		mScrollMovementEnabled = false;
		mScrollVelocity = 0;
		mScrollDirection = ScrollDirection.NONE;
		mManualLayout = false;
	}

	public void update() {
		mPanel.update();
		updateScrollMovement();
	}

	public void render() {
		mPanel.render();
	}

	public Menu getPanel() {
		return mPanel;
	}
	
	public void touchEvent(InputEvent event) {
		if (event.getAction() == InputEvent.ACTION_TOUCH_DOWN) {
			mScrollOldY = event.getY();
			mDownX = event.getX();
			mDownY = event.getY();
			// The drag speed starts from rest; the first move of the drag sets it.
			mScrollY = 0;
			mIsOnClick = true;
			mPanel.onTouchEvent(event);
			mScrollMovementY = 0;
			mScrollMovementEnabled = false;
		} else if (event.getAction() == InputEvent.ACTION_TOUCH_UP) {
			// A tap hands the release to the menu. A drag starts coasting instead, adding the
			// smoothed drag speed to any velocity still left.
			if (mIsOnClick) {
				mPanel.onTouchEvent(event);
				mScrollMovementEnabled = false;
			} else {
				mScrollMovementEnabled = true;
				mScrollVelocity += mScrollY;
			}
		} else if (event.getAction() == InputEvent.ACTION_TOUCH_MOVE) {
			// Once the finger leaves the threshold box the gesture stays a drag until the next
			// touch-down, so the release is no longer forwarded to the menu.
			if (mIsOnClick && (Math.abs(mDownX - event.getX()) > mScrollThreshold
					|| Math.abs(mDownY - event.getY()) > mScrollThreshold)) {
				mIsOnClick = false;
				mPanel.off();
			}
			if (!mIsOnClick) {
				// Delta against the previous event's Y; a positive value means the finger moved
				// down.
				mScrollMovementY = event.getY() - mScrollOldY;

				// calculate speed
				if (mScrollY != 0) {
					// The smoothed speed averages the last speed with the new delta, e.g. 6 and 10
					// give 8.
					mScrollY = (mScrollY + mScrollMovementY)/2;
				} else {
					mScrollY = mScrollMovementY;
				}
				mScrollOldY = event.getY();

				// scroll panel
				if (areItemsMovable()) {
					scrollItems(mScrollMovementY);
				}

				// On a reversal, both velocity and smoothed speed are dropped so the old momentum
				// does not carry into the new direction.
				if (mScrollMovementY > 0 && mScrollDirection == ScrollDirection.UP) {
					mScrollVelocity = 0;
					mScrollY = 0;
				} else if (mScrollMovementY <= 0 && mScrollDirection == ScrollDirection.DOWN) {
					mScrollVelocity = 0;
					mScrollY = 0;
				}

				// remember last direction
				if (mScrollMovementY > 0) {
					mScrollDirection = ScrollDirection.DOWN;
				} else {
					mScrollDirection = ScrollDirection.UP;
				}
			}
		}
	}
	
	private void updateScrollMovement() {
		if (mScrollMovementEnabled) {
			// Each frame the velocity loses a sixteenth, e.g. 16 becomes 15, then 14.0625.
			mScrollVelocity -= mScrollVelocity/16; // inertion scrolling

			// A velocity whose sign opposes the last drag direction is zeroed rather than
			// scrolling back.
			if (mScrollDirection == ScrollDirection.DOWN && mScrollVelocity < 0) {
				mScrollVelocity = 0;
			}
			if (mScrollDirection == ScrollDirection.UP && mScrollVelocity > 0) {
				mScrollVelocity = 0;
			}
			
			if (areItemsMovable()) {
				scrollItems(mScrollVelocity);
			} else {
				// At an edge, coasting stops at once instead of pushing past it.
				mScrollVelocity = 0;
			}
			
			// check if first and last items are on screen, scroll items if necessary
			verifyScrolledItems();
		}
		// Coasting ends once the speed falls under 0.1 pixels per frame.
		if (Math.abs(mScrollVelocity) < 0.1f) {
			mScrollMovementEnabled = false;
		}
	}

	/**
	 * With direction NONE nothing moves. Otherwise items move only while content still extends
	 * past the edge in that direction.
	 */
	private boolean areItemsMovable() {
		return (mScrollDirection == ScrollDirection.UP && isScrollUpPossible()
				|| (mScrollDirection == ScrollDirection.DOWN && isScrollDownPossible()));
	}

	private boolean isScrollDownPossible() {
		boolean ret = false;
		SceneNode node = mPanel.getFirst();
		// Scrolling down is allowed while the first item's top lies above mTopOffsetY.
		if (node != null && node.getCoordsY() < mTopOffsetY) {
			ret = true;
		}
		return ret;
	}

	private boolean isScrollUpPossible() {
		boolean ret = false;
		MenuItem node = (MenuItem) mPanel.getLast();
		if (node != null
				&& node.getCoordsY() + node.getHeight() > mBottomOffsetY) {
			ret = true;
		}
		return ret;
	}
	
	public void addMenuItem(MenuItem item) {
		mPanel.addItem(item);

		// layout items on panel
		if (!mManualLayout) {
			relayout();
		}
	}
	
	public void enableManualLayout() {
		mManualLayout = true;
	}

	public void scrollToItem(int itemIndex) {
		// Out-of-range indexes are logged and ignored.
		if (itemIndex >= 0 && itemIndex < mPanel.getNodes().size()) {
			int middleY = mHeight/2;

			MenuItem item;
			try {
				item = (MenuItem) mPanel.getNodes().get(itemIndex);
				if (item == null) {
					return;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				Debug.err(TAG, "e: " + e.getMessage());
				return;
			}

			// reset scroll
			mScrollMovementY = 0;
			mScrollY = 0;
			mScrollDirection = ScrollDirection.DOWN;

			// This centres the item in mHeight: with mHeight 800 and an item at y 1000 of height
			// 100, 1000 + 50 - 400 = 650, so every item moves by -650 before clamping.
			int scrollValue = (int)(item.getCoordsY() + item.getHeight()/2 - middleY);

			scrollItems(-scrollValue);
			verifyScrolledItems();
		} else {
			Debug.err(TAG, "Wrong index: " + itemIndex);
		}
	}

	/**
	 * When the last item's bottom sits above mBottomOffsetY, items move down by the gap. When the
	 * first item's top then sits below mTopOffsetY, they move up to it. Because the top check runs
	 * last, content shorter than the window ends up aligned to the top.
	 */
	private void verifyScrolledItems() {
		float y;
		
		// check if last item is on screen, scroll items if necessary
		MenuItem node = (MenuItem) mPanel.getLast();
		if (node != null) {
			y = node.getCoordsY() + node.getHeight();
			if (y < mBottomOffsetY) {
				scrollItems(mBottomOffsetY - y);
			}
		}

		// check if first item is on screen, scroll items if necessary
		node = (MenuItem) mPanel.getFirst();
		if (node != null) {
			y = node.getCoordsY();
			if (y > mTopOffsetY) {
				scrollItems(-(y - mTopOffsetY));
			}
		}
	}

	/**
	 * The first loop counts how many items fit in one row. For example, width 480 and items 100
	 * wide fit four, totalling 400, and space is (480 - 400) / 5 = 16.
	 */
	private void relayout() {
		int nodesWidth = 0;
		int nodeCounts = mPanel.getSize();

		// estimate width
		int i = 0;
		for (; i < nodeCounts; i++) {
			SceneNode node = mPanel.getNodes().get(i);
			nodesWidth += node.getWidth();
			if (nodesWidth >= mWidth) {
				nodesWidth -= node.getWidth();
				break;
			}
		}
		int space = (mWidth - nodesWidth) / (i+1);

		int x = 0;
		int y = mDefaultOffsetY + space;
		i = 0;
		for (; i < nodeCounts; i++) {
			SceneNode node = mPanel.getNodes().get(i);
			x += space;
			// An item that would reach mWidth wraps to a new row: in the example the fifth item
			// would start at x 480, so it goes to x 16 one item height plus space lower.
			if (node.getWidth() + x >= mWidth) {
				x = space;
				y += node.getHeight() + space;
			}

			node.setCoordsXY(x, y);
			x += node.getWidth();
		}
	}

	/**
	 * Adds the same vertical offset to every node through updateCoordsXY; each node must be a
	 * MenuItem because of the cast.
	 */
	private void scrollItems(float scrollY) {

		Enumeration<SceneNode> e = mPanel.getNodes().elements();
		while (e.hasMoreElements()) {
			MenuItem node = (MenuItem) e.nextElement();
			node.updateCoordsXY(0, scrollY);
		}
	}

	private enum ScrollDirection {
		UP,
		DOWN,
		NONE
	}
}
