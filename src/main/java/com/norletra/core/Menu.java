package com.norletra.core;

import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneNode;

import java.util.Enumeration;

/**
 * Class representing menus.
 *
 */
public class Menu extends Scene
{
	// Debug tag
	private static final String TAG = "Menu";
	// Bunch of defaults
	private static final int DEF_ITEMS_VERT_OFFSET = 20;
	/**
	 * Default spacing, in pixels, between horizontally placed items; it also seeds the title's
	 * horizontal offset.
	 */
	private static final int DEF_ITEMS_HORIZ_OFFSET = 20;

	// Menu position constants
	public static final int POSITION_LEFT_TOP = 0;
	/**
	 * POSITION_* values select a branch in recalc(); any value outside 0..9 only logs an error and
	 * moves nothing.
	 */
	public static final int POSITION_CENTER_TOP = 1;
	public static final int POSITION_RIGHT_TOP = 2;
	public static final int POSITION_LEFT_CENTER = 3;
	public static final int POSITION_CENTER_CENTER = 4;
	public static final int POSITION_RIGHT_CENTER = 5;
	public static final int POSITION_LEFT_BOTTOM = 6;
	public static final int POSITION_CENTER_BOTTOM = 7;
	public static final int POSITION_RIGHT_BOTTOM = 8;
	public static final int POSITION_CUSTOM = 9;

	// Shape can be vertical, horizontal or custom
	public static final int SHAPE_VERTICAL = 0;
	/**
	 * SHAPE_* values select how the position methods step between items; SHAPE_CUSTOM leaves every
	 * item where it is.
	 */
	public static final int SHAPE_HORIZONTAL = 1;
	public static final int SHAPE_CUSTOM = 2;

	// Position and shape types, spacing between items
	private int mPosType = 0;
	private int mShapeType = 0;
	/**
	 * Spacing fields are read only when a layout runs; their setters do not call recalc(), so a
	 * new spacing shows up on the next recalc().
	 */
	private int mVerticalItemsOffset = DEF_ITEMS_VERT_OFFSET;
	private int mHorizontalItemsOffset = DEF_ITEMS_HORIZ_OFFSET;

	// Offset from the positioning point
	private float mOffsetY = 0;
	/**
	 * Added to the anchor point of every preset position, and the start point for left-aligned
	 * layouts.
	 */
	private float mOffsetX = 0;

	// Title of the menu
	private SceneNode mTitle = null;
	// Title offset from the menu edges
	private float mTitleOffsetX = DEF_ITEMS_HORIZ_OFFSET;
	/**
	 * Vertical gap between the title and the first item; the center layouts and getMenuHeight()
	 * both use it.
	 */
	private float mTitleOffsetY = DEF_ITEMS_VERT_OFFSET;

	/**
	 * Controls drawing only; update() still updates the title when this is false.
	 */
	private boolean mRenderTitle = true;

	/**
	 * Adds an item to the menu and recalculates scene structure if necessary.
	 *
	 * @param item Menu item to add.
	 * @param recalc If true will recalculate positions in the scene.
	 *
	 * @return 0 is returned if everything is ok, non 0 is returned in case of an error.
	 */
	public int addItem(MenuItem item, boolean recalc)
	{
		// Add it
		int err = addNode(item);
		// Check for the error
		if (err != 0)
		{
			// The error code from addNode is passed back unchanged, and recalc() does not run.
			Debug.err(TAG, "Problem with adding item!");
			return err;
		}

		// If we need to recalc
		if (recalc)
		{
			// Do it
			recalc();
		}

		// Always 0 at this point.
		return err;
	}

	/**
	 * Adds an item to the menu and recalculates scene structure if necessary.
	 *
	 * @param item Menu item to add.
	 *
	 * @return 0 is returned if everything is ok, non 0 is returned in case of an error.
	 */
	public int addItem(MenuItem item)
	{
		// Recalculates positions after every add; call addItem(item, false) when adding many
		// items, then call recalc() once.
		return addItem(item, true);
	}

	/**
	 * Inserts an item to the menu.
	 *
	 * @param index Item index in the item array.
	 * @param item Item to insert.
	 *
	 * @return 0 is returned if everything is ok, non 0 is returned in case of an error.
	 */
	public int insertItem(int index, MenuItem item)
	{
		// Insert it
		int err = insertNode(index, item);
		// Check for the error
		if (err != 0)
		{
			Debug.err(TAG, "Problem with inserting item!");
			// On failure the layout is left as it was, with no recalc().
			return err;
		}

		// Recalculate positions
		recalc();

		return err;
	}

	/**
	 * Replaces an item in the menu with a new item.
	 *
	 * @param index Item index in the item array.
	 * @param newItem New item to insert.
	 *
	 * @return 0 is returned if everything is ok, non 0 is returned in case of an error.
	 */
	public int replaceItem(int index, MenuItem newItem)
	{
		// Replace it
		int err = replaceNode(index, newItem);
		// Check for the error
		if (err != 0)
		{
			Debug.err(TAG, "Problem with replacing item!");
			return err;
		}

		// Recalculate positions
		recalc();

		return err;
	}

	/**
	 * Removes an item from the menu.
	 *
	 * @param item Item to remove.
	 *
	 * @return 0 is returned if everything is ok, non 0 is returned in case of an error.
	 */
	public int removeItem(MenuItem item)
	{
		// Remove it
		int err = removeNode(item);
		// Check for the error
		if (err != 0)
		{
			// On failure the remaining items keep their current positions.
			Debug.err(TAG, "Problem with removing item!");
			return err;
		}

		// Recalculate positions
		recalc();

		return err;
	}

	/**
	 * Sets title for the menu.
	 *
	 * @param title SceneNode object used as menu title.
	 */
	public void setTitle(SceneNode title)
	{
		mTitle = title;

		// A null title is allowed. The layouts and getMenuHeight() then simply leave it out.
		recalc();
	}

	/**
	 * Sets offset for the title.
	 *
	 * @param x Offset from the edge in the horizontal direction.
	 * @param y Offset from the edge in the vertical direction.
	 */
	public void setTitleOffset(float x, float y)
	{
		// Only mTitleOffsetY affects the layout; the layouts never read mTitleOffsetX.
		mTitleOffsetX = x;
		mTitleOffsetY = y;

		recalc();
	}

	/**
	 * Gets offset for the title.
	 *
	 * @return Offset value for x axis.
	 */
	public float getTitleOffsetX()
	{
		return mTitleOffsetX;
	}

	/**
	 * Gets offset for the title.
	 *
	 * @return Offset value for y axis.
	 */
	public float getTitleOffsetY()
	{
		return mTitleOffsetY;
	}

	/**
	 * Sets placement type for the menu (note: some of them require reset on orientation changes).
	 *
	 * @param posType Constant position type.
	 */
	public void setPositionType(int posType)
	{
		// Some position types depend on Renderer width or height, so they must be recalculated
		// when the orientation changes.
		mPosType = posType;

		recalc();
	}

	/**
	 * Sets shaping type for the menu.
	 *
	 * @param shapeType Constant shape type.
	 */
	public void setShapeType(int shapeType)
	{
		mShapeType = shapeType;

		recalc();
	}

	/**
	 * Sets vertical offset for items in pixels.
	 * @param offset Offset in pixels between vertically shaped menu items.
	 */
	public void setVerticalItemsOffset(int offset)
	{
		// Does not trigger recalc(); call recalc() yourself if items are already placed.
		mVerticalItemsOffset = offset;
	}

	/**
	 * Sets horizontal offset for items in pixels.
	 * @param offset Offset in pixels between horizontally shaped menu items.
	 */
	public void setHorizontalItemsOffset(int offset)
	{
		// Does not trigger recalc(); call recalc() yourself if items are already placed.
		mHorizontalItemsOffset = offset;
	}
	
	/**
	 * Processes input event.
	 *
	 * @param event Pointer to input event.
	 *
	 * @return True is returned if event was handled.
	 */
	public boolean onTouchEvent(InputEvent event)
	{
		// Check event
		if (event.getAction() == InputEvent.ACTION_TOUCH_DOWN)
		{
			// Process event
			return onDown(event.getX(), event.getY());
		}
		else if (event.getAction() == InputEvent.ACTION_TOUCH_MOVE)
		{
			// A move first calls moveOff on every item, then hands the move to the topmost item
			// that is hit.
			return onMove(event.getX(), event.getY());
		}
		else if (event.getAction() == InputEvent.ACTION_TOUCH_UP)
		{
			// Other actions are not handled and return false.
			return onUp(event.getX(), event.getY());
		}

		// Event was not handled
		return false;
	}

	/**
	 * Gets type of position, scene is restricted to.
	 *
	 * @return Position type constant.
	 */
	public int getPositionType()
	{
		return mPosType;
	}

	/**
	 * Moves out all the visible items.
	 */
	public void off()
	{
		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		while (it.hasMoreElements())
		{
			// Every node is cast to MenuItem, so only MenuItem instances may be added to this
			// scene.
			MenuItem item = (MenuItem) it.nextElement();
			if (item.isVisible())
			{
				// Items that are not visible are skipped here, unlike moveOffAll(), which touches
				// every item.
				item.moveOff();
			}
		}
	}

	/**
	 * Sets custom menu offset.
	 */
	public void setOffset(float x, float y)
	{
		// Store
		mOffsetX = x;
		mOffsetY = y;
		
		// Ignored by POSITION_CUSTOM. Note that positionCenterCenter with a horizontal shape
		// ignores mOffsetX.
		recalc();
	}

	/**
	 * Gets custom menu offset.
	 */
	public float getOffsetX()
	{
		return mOffsetX;
	}

	/**
	 * Gets custom menu offset.
	 */
	public float getOffsetY()
	{
		return mOffsetY;
	}

	/**
	 * Updates the scene.
	 *
	 * @return 0 is returned if everything is ok, non 0 is returned in case of an error.
	 */
	public int update()
	{
		// Check if we have title
		if (mTitle != null)
		{
			// Update it
			int err = mTitle.update();
			if (err != 0)
			{
				Debug.err(TAG, "Problem with updating the title!");
				// If the title update fails, the items are not updated on this frame.
				return err;
			}
		}

		return super.update();
	}

	/**
	 * Renders the scene.
	 *
	 * @return 0 is returned if everything is ok, non 0 is returned in case of an error.
	 */
	public int render()
	{
		// If menu is not visible
		if (!isVisible())
		{
			// No need to render or do anything
			return 0;
		}

		// Check if we have title
		if (mTitle != null && mRenderTitle)
		{
			// Render it
			int err = mTitle.render();
			if (err != 0)
			{
				Debug.err(TAG, "Problem with rendering the title!");
				// If the title render fails, the items are not drawn.
				return err;
			}
		}

		// Render scene
		return super.render();
	}

	/**
	 * Sets flag for title rendering to be on or off. Note: title will still be updated, but
	 * not rendered if needed.
	 * @param isEnabled If true will render the title, if false won't.
	 */
	public void setRenderTitle(boolean isEnabled)
	{
		mRenderTitle = isEnabled;
	}

	/**
	 * Handles main menu down event.
	 *
	 * @return True is returned if event was handled.
	 */
	protected boolean onDown(float x, float y)
	{
		// Go through items, last added first
		for (int i = mNodes.size() - 1; i >= 0; --i)
		{
			// Get item
			MenuItem item = (MenuItem) mNodes.get(i);
			// Check if we have to handle this input
			if (item.isVisible() && item.isEnabled() && item.isCollisionPoint(x, y))
			{
				// Call item
				item.down();
				// Event consumed
				return true;
			}
		}
		// Event wasn't consumed
		return false;
	}

	/**
	 * Handles main menu move event.
	 *
	 * @return True is returned if event was handled.
	 */
	protected boolean onMove(float x, float y)
	{
		// Move off all of the buttons
		moveOffAll();

		// Go through items, last added first
		for (int i = mNodes.size() - 1; i >= 0 ; --i)
		{
			// Get item
			MenuItem item = (MenuItem) mNodes.get(i);
			// Check if we have to handle this input
			if (item.isVisible() && item.isEnabled() && item.isCollisionPoint(x, y))
			{
				// Call item
				item.move();
				// Event was consumed
				return true;
			}
		}
		// Event wasn't consumed
		return false;
	}

	/**
	 * Handles main menu up event.
	 *
	 * @return True is returned if event was handled.
	 */
	protected boolean onUp(float x, float y)
	{
		// Go through items, last added first
		for (int i = mNodes.size() - 1; i >= 0; --i)
		{
			// Get item
			MenuItem item = (MenuItem) mNodes.get(i);
			// Check if we have to handle this input
			if (item.isVisible() && item.isEnabled() && item.isCollisionPoint(x, y))
			{
				// Call item
				item.up();
				// Event was consumed
				return true;
			}
		}
		// Event wasn't consumed
		return false;
	}

	/**
	 * Moves off all menu items.
	 */
	protected void moveOffAll()
	{
		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Go through all elements
		while (it.hasMoreElements())
		{
			// Get element
			MenuItem item = (MenuItem) it.nextElement();
			// Move OFF!
			item.moveOff();
		}
	}

	/**
	 * Recalculates button positions.
	 */
	public void recalc()
	{
		// Check what kind of placement we need
		switch (mPosType)
		{
			// Every preset position reads Renderer's size, so recalc() must run after the renderer
			// has its dimensions.
			case POSITION_LEFT_TOP:
				positionLeftTop();
				break;

			case POSITION_CENTER_TOP:
				positionCenterTop();
				break;

			case POSITION_RIGHT_TOP:
				positionRightTop();
				break;

			case POSITION_LEFT_CENTER:
				positionLeftCenter();
				break;

			case POSITION_CENTER_CENTER:
				positionCenterCenter();
				break;

			case POSITION_RIGHT_CENTER:
				positionRightCenter();
				break;

			case POSITION_LEFT_BOTTOM:
				positionLeftBottom();
				break;

			case POSITION_CENTER_BOTTOM:
				positionCenterBottom();
				break;

			case POSITION_RIGHT_BOTTOM:
				positionRightBottom();
				break;

			case POSITION_CUSTOM:
				// Custom placement leaves the items where they are; the caller positions them.
				Debug.inf(TAG, "Custom position!");
				break;

			default:
				Debug.err(TAG, "Unsupported position type!");
				break;
		}
	}

	/**
	 * Positions menu items in the top left corner.
	 */
	protected void positionLeftTop()
	{
		// Get coords
		int cX = (int) mOffsetX;
		// The top-left layout never positions the title.
		int cY = (int) mOffsetY;

		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Set coords for the button
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				case SHAPE_VERTICAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase vertical coord
					cY += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase horizontal coord
					cX += item.getWidth() + mHorizontalItemsOffset;
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return;
			}
		}
	}

	/**
	 * Positions menu items in the top middle.
	 */
	protected void positionCenterTop()
	{
		// Get coords
		int cX = 0;
		// cX starts at 0 here, so a horizontal row starts at the screen edge and ignores mOffsetX.
		int cY = (int) mOffsetY;

		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Set coords for the button
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				case SHAPE_VERTICAL:
					// Calculate left coord of the item to align it with center
					cX = (int) mOffsetX + (Renderer.getWidth() - item.getWidth()) / 2;
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase vertical coord
					cY += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase horizontal coord
					cX += item.getWidth() + mHorizontalItemsOffset;
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return;
			}
		}
	}

	/**
	 * Positions menu items in the top right corner.
	 */
	protected void positionRightTop()
	{
		// Get coords
		int cX = (int) mOffsetX;
		// For a horizontal shape, the row grows rightward from mOffsetX; it is not aligned to the
		// right edge.
		int cY = (int) mOffsetY;

		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Set coords for the button
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				case SHAPE_VERTICAL:
					// Calculate left coord of the item to align it with right
					cX = (int) mOffsetX + Renderer.getWidth() - item.getWidth();
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase vertical coord
					cY += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase horizontal coord
					cX += item.getWidth() + mHorizontalItemsOffset;
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return;
			}
		}
	}

	/**
	 * Positions menu items in the left center.
	 */
	protected void positionLeftCenter()
	{
		// Get coords
		int cX = (int) mOffsetX;
		// Centers the whole block. For example, a screen height of 480 and a menu height of 200
		// give cY = 140 plus the offset.
		int cY = (int) mOffsetY + (Renderer.getHeight() - getMenuHeight()) / 2;

		// If we have title
		if (mTitle != null)
		{
			// Set it's position
			mTitle.setCoordsXY((int) mOffsetX, cY);
			// Get new drawing coords
			cY += (mTitleOffsetY + mTitle.getHeight());
		}

		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Set coords for the button
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				case SHAPE_VERTICAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase vertical coord
					cY += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase horizontal coord
					cX += item.getWidth() + mHorizontalItemsOffset;
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return;
			}
		}
	}

	/**
	 * Positions menu items in the center center.
	 */
	protected void positionCenterCenter()
	{
		// Get coords
		int cX = (int) mOffsetX;
		// getMenuHeight() already includes the title, so the title and the items together are
		// centered as one block.
		int cY = (int) mOffsetY + (Renderer.getHeight() - getMenuHeight()) / 2;

		// If we have title
		if (mTitle != null)
		{
			// Set it's position
			mTitle.setCoordsXY((int) mOffsetX + (Renderer.getWidth() - mTitle.getWidth()) / 2, cY);
			// Get new drawing coords
			cY += (mTitleOffsetY + mTitle.getHeight());
		}

		// If horizontal
		if (mShapeType == SHAPE_HORIZONTAL)
		{
			// Get the widths of all items
			int totalWidth = 0;
			// Get iterator
			Enumeration<SceneNode> it = mNodes.elements();
			// Set coords for the button
			while (it.hasMoreElements())
			{
				// Add it
				totalWidth += it.nextElement().getWidth();
			}

			// Center the whole row of items, including the spacing between them
			cX = (Renderer.getWidth() - (totalWidth + mHorizontalItemsOffset * (mNodes.size() - 1))) / 2;
		}

		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Set coords for the button
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				// Each item is centered on its own, so items of different widths line up on a
				// common center, not a common edge.
				case SHAPE_VERTICAL:
					// Get center of the screen
					cX = (int) mOffsetX + (Renderer.getWidth() - item.getWidth()) / 2;
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase vertical coord
					cY += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase horizontal coord
					cX += item.getWidth() + mHorizontalItemsOffset;
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return;
			}
		}
	}

	/**
	 * Positions menu items in the right center.
	 */
	protected void positionRightCenter()
	{
		// Get coords
		int cX = (int) mOffsetX;
		// In the horizontal case items start at mOffsetX and are not aligned to the right.
		int cY = (int) mOffsetY + (Renderer.getHeight() - getMenuHeight()) / 2;

		// If we have title
		if (mTitle != null)
		{
			// Set it's position
			mTitle.setCoordsXY((int) mOffsetX + Renderer.getWidth() - mTitle.getWidth(), cY);
			// Get new drawing coords
			cY += (mTitleOffsetY + mTitle.getHeight());
		}

		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Set coords for the button
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				case SHAPE_VERTICAL:
					// Calculate left coord of the item to align it with right
					cX = (int) mOffsetX + Renderer.getWidth() - item.getWidth();
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase vertical coord
					cY += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase horizontal coord
					cX += item.getWidth() + mHorizontalItemsOffset;
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return;
			}
		}
	}

	/**
	 * Positions menu items in the left bottom.
	 */
	protected void positionLeftBottom()
	{
		// Get coords
		int cX = (int) mOffsetX;
		// The bottom layouts place no title, but getMenuHeight() still counts the title's height,
		// which leaves a gap of that height.
		int cY = (int) mOffsetY + Renderer.getHeight() - getMenuHeight();

		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Set coords for the button
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				case SHAPE_VERTICAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase vertical coord
					cY += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase horizontal coord
					cX += item.getWidth() + mHorizontalItemsOffset;
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return;
			}
		}
	}

	/**
	 * Positions menu items in the center bottom.
	 */
	protected void positionCenterBottom()
	{
		// Get coords
		int cX = (int) mOffsetX;
		int cY = (int) mOffsetY + Renderer.getHeight() - getMenuHeight();

		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Set coords for the button
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				case SHAPE_VERTICAL:
					// Get center of the screen
					cX = (int) mOffsetX + (Renderer.getWidth() - item.getWidth()) / 2;
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase vertical coord
					cY += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase horizontal coord
					cX += item.getWidth() + mHorizontalItemsOffset;
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return;
			}
		}
	}

	/**
	 * Positions menu items in the right bottom.
	 */
	protected void positionRightBottom()
	{
		// Get coords
		int cX = (int) mOffsetX;
		// The last item ends flush with the bottom edge: cY plus the menu height equals the screen
		// height plus mOffsetY.
		int cY = (int) mOffsetY + (Renderer.getHeight() - getMenuHeight());

		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Set coords for the button
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				case SHAPE_VERTICAL:
					// Calculate left coord of the item to align it with right
					cX = (int) mOffsetX + Renderer.getWidth() - item.getWidth();
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase vertical coord
					cY += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Position item to default coords
					item.setCoordsXY(cX, cY);
					// Increase horizontal coord
					cX += item.getWidth() + mHorizontalItemsOffset;
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return;
			}
		}
	}

	/**
	 * Gets total height of the menu with border offsets.
	 * @return Total height of the menu.
	 */
	public int getMenuHeight()
	{
		// Init vertical offset
		int height = -mVerticalItemsOffset;
		// If we have a title
		if (mTitle != null)
		{
			// Take it's height and border into account for vertical menu height
			height += mTitle.getHeight() + mTitleOffsetY;
		}

		// A horizontal row is as high as its tallest item
		int rowHeight = 0;
		// Get iterator
		Enumeration<SceneNode> it = mNodes.elements();
		// Calculate height of vertical and custom scene
		while (it.hasMoreElements())
		{
			// Get menu item
			MenuItem item = (MenuItem) it.nextElement();

			// Check type of shaping
			switch (mShapeType)
			{
				// The starting value of -offset cancels the gap after the last item. For example,
				// two items 50 pixels high with spacing 20 give -20 + 70 + 70 = 120.
				case SHAPE_VERTICAL:
					// Accumulate total menu height
					height += item.getHeight() + mVerticalItemsOffset;
					break;

				case SHAPE_HORIZONTAL:
					// Check height of the item; its offset cancels the starting -offset, so the
					// row adds only its height to the title's
					rowHeight = Math.max(rowHeight, item.getHeight() + mVerticalItemsOffset);
					break;

				case SHAPE_CUSTOM:
					break;

				default:
					Debug.err(TAG, "Unsupported shape type!");
					return 0;
			}
		}

		// With no items the result is -mVerticalItemsOffset, plus the title's height and offset
		// when a title is set.
		return height + rowHeight;
	}
}
