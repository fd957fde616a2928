/*
 * Checks Menu's layout and touch routing with MenuItems whose handlers log "name down", "name
 * move" and "name up" into a shared list. Box gives items a 100x40 size, so the position of each
 * item follows from the layout. touch builds an InputEvent by setting its type and action fields
 * directly, and tap sends a down and then an up at the same point.
 */
package com.norletra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norletra.core.scene.SceneNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/** A 100x40 node. */
	static class Box extends SceneNode
	{
		@Override
		public int getWidth() { return 100; }
		
		@Override
		public int getHeight() { return 40; }
	}
	
	/** A node of the given size. */
	private static SceneNode node(final int width, final int height)
	{
		return new SceneNode()
		{
			@Override
			public int getWidth() { return width; }
			
			@Override
			public int getHeight() { return height; }
		};
	}
	
	private static MenuItem item(final List<String> log, final String name)
	{
		return new MenuItem(new Box(), null, null, new MenuHandler()
		{
			@Override
			public void onDown() { log.add(name + " down"); }
			
			@Override
			public void onMove() { log.add(name + " move"); }
			
			@Override
			public void onUp() { log.add(name + " up"); }
		});
	}
	
	private static InputEvent touch(int action, float x, float y)
	{
		InputEvent event = new InputEvent();
		event.mEventType = InputEvent.EVENT_TYPE_TOUCH;
		event.mAction = action;
		event.setX(x);
		event.setY(y);
		return event;
	}
	
	private static void tap(Menu menu, float x, float y)
	{
		menu.onTouchEvent(touch(InputEvent.ACTION_TOUCH_DOWN, x, y));
		menu.onTouchEvent(touch(InputEvent.ACTION_TOUCH_UP, x, y));
	}
	
	@Test
	public void itemsAreLaidOutInNodeOrderAndATapReachesTheItemHit()
	{
		List<String> log = new ArrayList<String>();
		Menu menu = new Menu();
		MenuItem first = item(log, "first");
		menu.addItem(first);
		menu.addItem(item(log, "second"));
		// inserting at the top moves the others down by one item and the 20 px gap
		menu.insertItem(0, item(log, "top"));
		
		// Items are 40 px high with 20 px gaps: top spans y 0..40, first 60..100 and second
		// 120..160, so taps at 20, 80 and 140 hit each in turn, and 190 lies below them all.
		tap(menu, 50, 20);
		tap(menu, 50, 80);
		tap(menu, 50, 140);
		assertFalse(menu.onTouchEvent(touch(InputEvent.ACTION_TOUCH_DOWN, 50, 190)));
		assertEquals("[top down, top up, first down, first up, second down, second up]", log.toString());
		
		log.clear();
		// The disabled item takes the first tap at y 80 and logs nothing; once it is removed,
		// second moves up into 60..100 and takes the next tap.
		first.disable();
		tap(menu, 50, 80);
		menu.removeItem(first);
		tap(menu, 50, 80);
		assertEquals("[second down, second up]", log.toString());
	}
	
	@Test
	public void aReleaseOffTheItemPressedGivesNoUp()
	{
		List<String> log = new ArrayList<String>();
		Menu menu = new Menu();
		menu.addItem(item(log, "a"));
		menu.addItem(item(log, "b"));
		
		menu.onTouchEvent(touch(InputEvent.ACTION_TOUCH_DOWN, 50, 20));
		// The move leaves a for b: b logs a move and the touch counts as handled, but the release
		// over b logs no up because b was not the item pressed.
		assertTrue(menu.onTouchEvent(touch(InputEvent.ACTION_TOUCH_MOVE, 50, 80)));
		menu.onTouchEvent(touch(InputEvent.ACTION_TOUCH_UP, 50, 80));
		assertEquals("[a down, b move]", log.toString());
	}
	
	@Test
	public void aHorizontalMenuIsAsHighAsItsTitleAndTallestItem()
	{
		Menu menu = new Menu();
		menu.setShapeType(Menu.SHAPE_HORIZONTAL);
		menu.addItem(new MenuItem(node(100, 60), null, null, null));
		menu.addItem(new MenuItem(new Box(), null, null, null));
		menu.setTitle(node(200, 30));
		menu.setTitleOffset(0, 10);
		
		// the title, its 10 px gap and the 60 px item
		assertEquals(100, menu.getMenuHeight());
	}
}
