/*
 * Drives Core's static engine against a 480x800 BitmapSurfaceHolder. setUp initialises Core and
 * reports the screen size, each test checks pixels, callbacks or sizes, and tearDown resets the
 * input scale and terms Core so that nothing carries over to the next test. Input sent through
 * CoreView reaches the top state only when processInputEvent drains the queue. Pushing, popping
 * and changing states record their lifecycle calls, in order, in BoxState.calls.
 */
package com.norletra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norletra.core.scene.Rectangle;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.SpriteAnimated;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.TextButton;
import com.norletra.core.scene.Vector2d;
import com.norletra.magicjewels.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine as Core drives it: a Bitmap-backed screen, a state on the stack, the frame, the input
 * queue and the state stack.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreTest
{
	/** A state that draws a red box on blue and records what reaches it. */
	static class BoxState extends GameState
	{
		/**
		 * Callback names in the order they arrive; tests compare its toString, e.g. "[init,
		 * pause]".
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * One entry per input callback, in the same order as the input names in calls.
		 */
		final List<InputEvent> events = new ArrayList<InputEvent>();
		Rectangle box;
		
		@Override
		public int onInit()
		{
			calls.add("init");
			box = new Rectangle(100, 100, 50, 50);
			box.setColor(Color.RED);
			return 0;
		}
		
		@Override
		public int onTerm() { calls.add("term"); return 0; }
		
		@Override
		public int onPause() { calls.add("pause"); return 0; }
		
		@Override
		public int onResume() { calls.add("resume"); return 0; }
		
		@Override
		public int onUpdate()
		{
			return box.update();
		}
		
		@Override
		public int onRender()
		{
			Renderer.clearScreen(Color.BLUE);
			return box.render();
		}
		
		private boolean record(String what, InputEvent event)
		{
			calls.add(what);
			InputEvent copy = new InputEvent();
			copy.useEvent(event);
			events.add(copy);
			return true;
		}
		
		@Override
		public boolean onTouchEvent(InputEvent event) { return record("touch", event); }
		
		@Override
		public boolean onKeyDown(InputEvent event) { return record("keyDown", event); }
		
		@Override
		public boolean onKeyUp(InputEvent event) { return record("keyUp", event); }
	}
	
	private BitmapSurfaceHolder mHolder;
	
	@Before
	public void setUp()
	{
		mHolder = new BitmapSurfaceHolder(480, 800);
		// Core.init answers 0 on success, as the other Core calls checked here do; a screen at the
		// 480x800 reference gives scale 1, so test coordinates are screen pixels.
		assertEquals(0, Core.init(mHolder, RuntimeEnvironment.getApplication()));
		Core.screenChanged(mHolder, 480, 800);
	}
	
	@After
	public void tearDown()
	{
		// The input scale is static, so it is reset here for tests that halve it.
		Core.setInputScale(1.0f);
		Core.term();
	}
	
	@Test
	public void frameDrawsTopStateIntoTheScreen()
	{
		BoxState state = new BoxState();
		assertEquals(0, Core.changeState(state));
		
		assertEquals(0, Core.update());
		assertEquals(0, Core.render());
		
		Bitmap screen = mHolder.getBitmap();
		// (120, 120) lies inside the box spanning 100..150 on both axes; (10, 10) and (160, 160)
		// lie outside it, on the blue clear.
		assertEquals(Color.RED, screen.getPixel(120, 120));
		assertEquals(Color.BLUE, screen.getPixel(10, 10));
		assertEquals(Color.BLUE, screen.getPixel(160, 160));
		// Once the frame is done, Renderer holds no canvas.
		assertNull(Renderer.getCanvas());
	}
	
	@Test
	public void touchesAndKeysFromTheViewReachTheTopStateThroughTheQueue()
	{
		BoxState state = new BoxState();
		Core.changeState(state);
		CoreView view = new CoreView(RuntimeEnvironment.getApplication(), null);
		// CoreActivity renders at half size on big screens and halves the input to match
		Core.setInputScale(0.5f);
		
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 80, 0));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Dispatching through the view only queues the events; the state has seen nothing but its
		// init.
		assertEquals("[init]", state.calls.toString());
		
		Core.processInputEvent();
		
		assertEquals("[init, touch, keyDown, keyUp]", state.calls.toString());
		InputEvent touch = state.events.get(0);
		assertEquals(InputEvent.ACTION_TOUCH_DOWN, touch.getAction());
		// The touch at (60, 80) arrives multiplied by the 0.5 input scale: 60 * 0.5 = 30 and 80 *
		// 0.5 = 40.
		assertEquals(30.0f, touch.getX(), 0.0f);
		assertEquals(40.0f, touch.getY(), 0.0f);
		assertEquals(KeyEvent.KEYCODE_BACK, state.events.get(1).getKeyCode());
	}
	
	@Test
	public void pushPausesTheStateBelowAndPopResumesIt()
	{
		BoxState below = new BoxState();
		BoxState above = new BoxState();
		Core.changeState(below);
		
		assertEquals(0, Core.pushState(above));
		// Pushing pauses the state below without initialising it again; only the new top gets
		// init.
		assertEquals("[init, pause]", below.calls.toString());
		assertEquals("[init]", above.calls.toString());
		
		assertEquals(0, Core.popState());
		// Popping terms the top and resumes the state below, which gets no second init.
		assertEquals("[init, pause, resume]", below.calls.toString());
		assertEquals("[init, term]", above.calls.toString());
		
		// changeState terms every state on the stack
		BoxState next = new BoxState();
		Core.pushState(above);
		Core.changeState(next);
		assertEquals("term", below.calls.get(below.calls.size() - 1));
		// The new state is initialised but never paused, although the stack held two states when
		// it came.
		assertFalse(next.calls.contains("pause"));
	}
	
	@Test
	public void scaleFollowsTheScreenAgainstThe480x800Reference()
	{
		Core.screenChanged(mHolder, 960, 1600);
		// 960 / 480 = 2 and 1600 / 800 = 2, so both scales are 2 and a reference x of 240 maps to
		// 480.
		assertEquals(2.0f, Core.getScale(), 0.0f);
		assertEquals(2.0f, Core.getBitmapScale(), 0.0f);
		assertEquals(480.0f, Core.getScaledX(240), 0.0f);
		
		// a narrow screen: bitmaps take the smaller ratio so that they fit
		Core.screenChanged(mHolder, 480, 400);
		// The scale follows the width (480 / 480 = 1), while bitmaps take the smaller of 480 / 480
		// and 400 / 800, which is 0.5.
		assertEquals(1.0f, Core.getScale(), 0.0f);
		assertEquals(0.5f, Core.getBitmapScale(), 0.0f);
		assertEquals(400, Renderer.getHeight());
	}
	
	@Test
	public void theUnscaledTextureOfAnImageIsPooledApartFromTheScaledOne()
	{
		// a narrow screen scales bitmaps by half
		Core.screenChanged(mHolder, 480, 400);
		int width = TextureManager.loadNoScale(R.drawable.menu_bkg).getWidth();
		assertEquals(width / 2, TextureManager.load(R.drawable.menu_bkg).getWidth());
		// Loading unscaled again still gives the full width, so the half-size load did not take
		// the place of the pooled unscaled texture.
		assertEquals(width, TextureManager.loadNoScale(R.drawable.menu_bkg).getWidth());
	}
	
	@Test
	public void anAnimatedSpriteWhoseImageFailsToLoadHasNoSize()
	{
		// a sound is no image
		SpriteAnimated sprite = new SpriteAnimated(R.raw.menu_up, 0, 0, 10, 4, Core.getTimer());
		// A resource that yields no image leaves the sprite at width 0, and update still answers
		// 0.
		assertEquals(0, sprite.getWidth());
		assertEquals(0, sprite.update());
	}
	
	@Test
	public void aTextButtonNarrowerThanItsMarginsStopsAtTheSmallestTextSize() throws InterruptedException
	{
		final TextButton button = new TextButton(30, 1000);
		final Text text = new Text("Play");
		final Sprite background = new Sprite(R.drawable.menu_bkg, 0, 0);
		// fitting the text runs aside, so that a fit that never ends fails the test
		Thread fit = new Thread(() -> button.init(text, background, new Vector2d(0, 0)));
		fit.setDaemon(true);
		fit.start();
		// join gives up after 10 s; the daemon flag keeps a fit that is still running from holding
		// the JVM, and isAlive then fails the test.
		fit.join(10000);
		assertFalse(fit.isAlive());
		// 2 is the text size the fit stops at, per the test's name the smallest one.
		assertEquals(2, text.getSize());
	}
}
