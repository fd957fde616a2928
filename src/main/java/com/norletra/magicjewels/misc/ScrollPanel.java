/*
 * Turns a Menu into a vertically scrollable grid of menu items. Items are placed in rows that fit
 * the width, and every item is moved together by changing its Y coordinate. touchEvent passes a
 * short press to the menu as a click. Once the finger moves past a threshold, the press becomes a
 * drag that moves the items directly, and on release the drag speed is handed over as a fling
 * velocity. update must be called every frame so the fling slows down and the first and last items
 * are pulled back inside the top and bottom offsets.
 */
package com.norletra.magicjewels.misc;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.scene.SceneNode;

import java.util.Enumeration;

public class ScrollPanel
{
    private static final String TAG = ScrollPanel.class.getSimpleName();
    private Menu mPanel;
    private int mWidth;
    //Height of scrollable area.
    private int mHeight;
    private float mDownX;
    private float mDownY;
    /**
     * Distance in pixels, in either axis, that a press must move before it counts as a drag. It is
     * 10 times Core.getScale(), so a scale of 2 gives 20.
     */
    private float mScrollThreshold;
    private boolean mIsOnClick;
    //Y offsets for first and last widget
    //so that it is possible to specify margins for items
    //to have spaces between them.
    private int mDefaultOffsetY;
    private int mTopOffsetY;
    private int mBottomOffsetY;
    /**
     * Y change between the latest move event and the one before it, not the distance from the
     * press point.
     */
    private float mScrollMovementY;
    private float mScrollOldY;
    /**
     * Smoothed drag speed. Each move averages it with the new movement, and release adds it to the
     * fling velocity.
     */
    private float mScrollY;
    private boolean mScrollMovementEnabled;
    /**
     * Fling velocity applied to the items on each update while the fling is active.
     */
    private float mScrollVelocity;
    /**
     * Direction of the latest drag step. DOWN means a positive Y movement. UP covers zero and
     * negative movement. NONE holds until the first drag step, and no item moves while it is set.
     */
    private ScrollDirection mScrollDirection;

    private enum ScrollDirection
    {
        UP,
        DOWN,
        NONE;
    }

    /**
     * When true, addMenuItem skips relayout, so items keep the coordinates they were given.
     */
    private boolean mManualLayout;

    public ScrollPanel(int width, int height, int defaultOffsetY, int topOffsetY, int bottomOffsetY)
    {
        mPanel = new Menu();
        mPanel.setPositionType(Menu.POSITION_CUSTOM);
        mScrollOldY = 0.0f;
        mWidth = width;
        mHeight = height;
        mScrollThreshold = 10.0f * Core.getScale();
        mDefaultOffsetY = defaultOffsetY;
        mTopOffsetY = topOffsetY;
        mBottomOffsetY = bottomOffsetY;
        mScrollMovementEnabled = false;
        mScrollVelocity = 0.0f;
        mScrollDirection = ScrollDirection.NONE;
        mManualLayout = false;
    }

    public void update()
    {
        mPanel.update();
        updateScrollMovement();
    }

    public void render()
    {
        mPanel.render();
    }

    public Menu getPanel()
    {
        return mPanel;
    }

    /**
     * A press records its start point. A move past the threshold turns the gesture into a drag. A
     * release that stayed within the threshold is forwarded to the menu as a click. A release
     * after a drag starts the fling instead.
     */
    public void touchEvent(InputEvent ev)
    {
        final float TWEEN_FACTOR = 2.0f;

        if (ev.getAction() == InputEvent.ACTION_TOUCH_DOWN) //Mouse or press.
        {
            mScrollOldY = ev.getY();
            mDownX = ev.getX();
            mDownY = ev.getY();
            // The drag speed starts from rest; the first move of the drag sets it.
            mScrollY = 0.0f;
            mIsOnClick = true;
            // Only this press event and a release that never became a drag reach the menu.
            mPanel.onTouchEvent(ev);
            mScrollMovementY = 0.0f;
            mScrollMovementEnabled = false;
        }
        else if (ev.getAction() == InputEvent.ACTION_TOUCH_UP) //Release.
        {
            if (mIsOnClick)
            {
                mPanel.onTouchEvent(ev);
                mScrollMovementEnabled = false;
            }
            else
            {
                //Scroll movement can occur.
                mScrollMovementEnabled = true;
                // The drag speed is added to any velocity left over from a running fling, so
                // repeated flings the same way build up speed. A change of direction has already
                // zeroed the velocity.
                mScrollVelocity += mScrollY;
            }
        }
        else if (ev.getAction() == InputEvent.ACTION_TOUCH_MOVE) //Move.
        {
            //Sprawdzamy czy odleglosc 'przeciagu' przekroczyla prog.
            if (mIsOnClick && (Math.abs(mDownX - ev.getX()) > mScrollThreshold ||
                    Math.abs(mDownY - ev.getY()) > mScrollThreshold))
            {
                // From this point the gesture is a drag. The menu is switched off, and the release
                // will not be forwarded to it.
                mIsOnClick = false;
                mPanel.off();
            }

            //Czesc zwiazana z przewijaniem menu.
            if (!mIsOnClick)
            {
                // Speed smoothing example: a previous speed of 10 and a movement of 6 give (10 +
                // 6) / 2 = 8. A zero speed, as after a press or a reversal, takes the movement
                // unchanged.
                mScrollMovementY = ev.getY() - mScrollOldY;
                //Scroll value.
                if (mScrollY != 0.0f)
                    mScrollY = (mScrollY + mScrollMovementY) / TWEEN_FACTOR;
                else
                    mScrollY = mScrollMovementY;
                mScrollOldY = ev.getY();
                // This check uses the direction stored by the previous move, because the direction
                // is only updated further below.
                if (areItemsMovable())
                    scrollItems(mScrollMovementY);
                //Wyzerowanie przewijania w przypadku przejscia z jednego stanu w inny.
                if (mScrollMovementY > 0.0f &&
                        mScrollDirection == ScrollDirection.UP)
                {
                    // The drag has reversed from UP to DOWN, so the stored momentum of the old
                    // direction is dropped.
                    mScrollVelocity = 0.0f;
                    mScrollY = 0.0f;
                } else if (mScrollMovementY <= 0.0f &&
                        mScrollDirection == ScrollDirection.DOWN)
                {
                    // The same reset for a reversal from DOWN to UP. A zero movement counts as UP
                    // here.
                    mScrollVelocity = 0.0f;
                    mScrollY = 0.0f;
                }
                if (mScrollMovementY > 0.0f) //Scrolling down.
                    mScrollDirection = ScrollDirection.DOWN;
                else //Scrolling up.
                    mScrollDirection = ScrollDirection.UP;
            }
        }
    }

    /**
     * Each frame the velocity loses 1/16 of itself, so 16 becomes 15, then about 14.06. Starting
     * from 16, it takes about 79 updates to fall below 0.1, and then the fling stops.
     */
    private void updateScrollMovement()
    {
        final float DUMPING_FACTOR = 16.0f;
        final float MIN_VELOCITY = 0.1f;

        if (mScrollMovementEnabled)
        {
            mScrollVelocity = mScrollVelocity -
                    mScrollVelocity / DUMPING_FACTOR;
            //Wykrywanie granicy koncowej.
            if (mScrollDirection == ScrollDirection.DOWN && mScrollVelocity < 0.0f)
                mScrollVelocity = 0.0f;
            // Together with the DOWN check above, this clears a velocity whose sign opposes the
            // last drag direction, so a fling only continues the way the finger last moved.
            if (mScrollDirection == ScrollDirection.UP && mScrollVelocity > 0.0f)
                mScrollVelocity = 0.0f;
            if (areItemsMovable())
                scrollItems(mScrollVelocity);
            else //End boundary detected.
                mScrollVelocity = 0.0f;
            // Each fling step is followed by a clamp, so any overshoot past the ends is undone in
            // the same frame.
            verifyScrolledItems();
        }
        if (Math.abs(mScrollVelocity) < MIN_VELOCITY)
            mScrollMovementEnabled = false;
    }

    /**
     * Returns false for NONE, and for any direction in which the content has already reached its
     * end.
     */
    private boolean areItemsMovable()
    {
        if ((mScrollDirection == ScrollDirection.UP && isScrollUpPossible()) ||
                (mScrollDirection == ScrollDirection.DOWN && isScrollDownPossible()))
            return true;
        return false;
    }

    /**
     * DOWN is possible while the first item's top lies above mTopOffsetY. An empty panel returns
     * false.
     */
    private boolean isScrollDownPossible()
    {
        //Top boundary.
        SceneNode node = mPanel.getFirst();
        if (node != null && node.getCoordsY() < mTopOffsetY)
            return true;
        return false;
    }

    /**
     * UP is possible while the last item's bottom edge lies below mBottomOffsetY. The last node is
     * cast to MenuItem, so the panel is expected to hold only menu items.
     */
    private boolean isScrollUpPossible()
    {
        //Bottom boundary.
        MenuItem menuItem = (MenuItem)mPanel.getLast();
        if (menuItem != null)
        {
            float y = menuItem.getCoordsY() + menuItem.getHeight();
            if (y > mBottomOffsetY)
                return true;
        }
        return false;
    }

    /**
     * Add menu item.
     * Each new item will be added at the end of collection.
     * @param item  Menu item.
     */
    public void addMenuItem(MenuItem item)
    {
        // Without manual layout, every added item triggers a fresh layout of all items, starting
        // again from the top.
        mPanel.addItem(item);
        if (!mManualLayout)
            relayout();
    }

    /**
     * Turn off automatic relayout.
     */
    public void enableManualLayout()
    {
        mManualLayout = true;
    }

    /**
     * Scroll panel coordinates to center or scrolling threshold boundaries
     * so that item with given index will be in the center of screen.
     * @param index First index is 0.
     */
    public void scrollToItem(int index)
    {
        // Checking the range first sends a bad index to the error log instead of throwing.
        if (index >= 0 && index < mPanel.getNodes().size())
        {
            MenuItem item = null;
            try
            {
                item = (MenuItem) mPanel.getNodes().get(index);
            } catch (ArrayIndexOutOfBoundsException e)
            {
                Debug.err(TAG, "e: " + e.getMessage());
                return;
            }
            if (item == null)
                return;

            // The drag state is reset and the direction set to DOWN. The fling velocity is not
            // touched.
            mScrollMovementY = 0.0f;
            mScrollY = 0;
            mScrollDirection = ScrollDirection.DOWN;
            int center = mHeight / 2;
            float itemCoords = item.getCoordsY();
            // Example: with mHeight 800 the center is 400. An item at Y 1000 with height 100 gives
            // y = -(1000 + 50 - 400) = -650, which moves the item's middle to 400. The clamp that
            // follows may pull it back when the list has no room to scroll that far.
            int y = - (int) ( itemCoords + (item.getHeight() / 2) - center);
            scrollItems(y);
            verifyScrolledItems();
        }
        else
            Debug.err(TAG, "Wrong index: " + index);
    }

    /**
     * The bottom gap is fixed first and the top gap second, so when the content is shorter than
     * the area it ends up aligned to the top. Example: a bottom offset of 700 with the last item
     * ending at 650 shifts everything by +50.
     */
    private void verifyScrolledItems()
    {
        MenuItem menuItem = (MenuItem)mPanel.getLast();
        if (menuItem != null)
        {
            float y = menuItem.getCoordsY() + menuItem.getHeight();
            if (y < mBottomOffsetY)
            {
                float diff = mBottomOffsetY - y;
                scrollItems(diff);
            }
        }

        menuItem = (MenuItem)mPanel.getFirst();
        if (menuItem != null)
        {
            float y = menuItem.getCoordsY();
            if (y > mTopOffsetY)
            {
                float diff = y - mTopOffsetY;
                scrollItems(-diff);
            }
        }
    }

    /**
     * The first loop counts how many items fit in the first row, and the gap between items is the
     * leftover width split into itemsInRow + 1 parts. Example: width 480 and items 100 wide give 4
     * items, 80 px left over, and a divider of 16. The items are then placed at x 16, 132, 248 and
     * 364, and the fifth wraps to a new row. That divider is used for every row and for the space
     * above the first row.
     */
    private void relayout()
    {
        int divider = 0;
        int currWidth = 0;
        SceneNode sprite;
        int size = mPanel.getSize();
        //Count how many items fit in a single row.
        int itemsInRow = 0;
        for (; itemsInRow < size; itemsInRow++)
        {
            sprite = mPanel.getNodes().get(itemsInRow);
            currWidth += sprite.getWidth();
            if (currWidth >= mWidth)
            {
                currWidth -= sprite.getWidth();
                break;
            }
        }
        divider = (mWidth - currWidth) / (itemsInRow + 1);

        int currX = 0, currY = divider + mDefaultOffsetY;

        for (int i = 0; i < size; i++)
        {
            sprite = mPanel.getNodes().get(i);

            currX += divider;
            if ((currX + sprite.getWidth()) >= mWidth)
            {
                currX = divider;
                currY += sprite.getHeight() + divider;
            }
            sprite.setCoordsXY(currX, currY);
            currX += sprite.getWidth();
        }
    }

    /**
     * Moves every node by factorY along Y only. Each node is cast to MenuItem.
     */
    private void scrollItems(float factorY)
    {
        Enumeration e = mPanel.getNodes().elements();
        while (e.hasMoreElements())
        {
            MenuItem item = ((MenuItem)e.nextElement());
            item.updateCoordsXY(0, factorY);
        }
    }
}
