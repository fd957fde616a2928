/*
 * Runs a game engine's lifecycle and main loop as static state. init() brings up the timer, scene,
 * texture, renderer and sound managers, and term() tears them down. The surface callbacks and
 * start() move the state, while resume() launches a CoreThread that loops through queued input,
 * then update() and render(), sleeping to hold the frame period and doing extra updates when far
 * behind. Game states sit on a stack whose top gets updates and input, while render() draws every
 * state from bottom to top. The loop and the surface callbacks share mLock, so a frame never runs
 * while the surface is being replaced.
 */
package com.norletra.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.norletra.core.scene.SceneManager;
import com.norletra.core.scene.SceneNode;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.ArrayBlockingQueue;

public class Core
{
	private static final String TAG = Core.class.getSimpleName();
	/**
	 * Game clock created anew in init(). pause() and resume() freeze and restart it, and update()
	 * advances it once per frame.
	 */
	private static Timer mTimer;
	
	// states: 0 - not initialized, 1 - initialized, 2 - running, 3 - stopped
	private static int mState;
	
	// rendering
	private static SurfaceHolder mSurface;
	/**
	 * Read by the core thread each frame to decide whether to draw the FPS text and feed
	 * frame-skip statistics.
	 */
	protected static boolean mFpsVisible;
	/**
	 * When true, the loop catches up with extra update() calls once more than three frame periods
	 * have been lost. init() turns it on.
	 */
	protected static boolean mSkipFrames;
	/**
	 * Mutated in place by setFpsPosition(), so init() must have created it before that call.
	 */
	private static Point mFpsPosition;
	/**
	 * Optional node that is updated before the scenes and drawn beneath them each frame; null
	 * draws nothing.
	 */
	private static SceneNode mBackground;
	private static boolean mVibrationEnabled;
	
	// resources
	private static Context mContext;
	
	// thread
	private static CoreThread mCoreThread;
	/**
	 * Shared monitor that serializes the core thread's input dispatch, update and render with the
	 * surface callbacks.
	 */
	protected static final Object mLock = new Object();
	
	// game states
	private static Stack<GameState> mGameStatesStack = null;
	/**
	 * True until the first screenCreated() after init() or term(), so start() calls the activity's
	 * ready() only once per init.
	 */
	private static boolean mFirstStart = true;
	
	// input
	private static final int INPUT_QUEUE_SIZE = 51;
	/**
	 * Bounded hand-off from feedInput() to the core thread; offer() drops events instead of
	 * blocking once 51 are waiting.
	 */
	private static ArrayBlockingQueue<InputEvent> mInputQueue = new ArrayBlockingQueue<InputEvent>(INPUT_QUEUE_SIZE);
	/**
	 * Factor applied to touch coordinates on entry, e.g. 0.5 turns (400, 200) into (200, 100).
	 */
	private static float mInputScale = 1.0f;
	/**
	 * Single reusable event that each queued event is copied into, letting the pooled original go
	 * back to its pool before handlers run.
	 */
	private static InputEvent mInputEventCopy = new InputEvent();
	
	/**
	 * Gates update() and render(). screenCreated() and screenChanged() set it and
	 * screenDestroyed() clears it, all under mLock.
	 */
	private static boolean mScreenExists;
	
	// ads
	private static boolean mAdsEnabled = true;
	
	// randon number generator
	private static Random mRandom = null;
	
	// maximum fps
	private static long mFramePeriod = 40; // in millis
	/**
	 * Kept in step with mFramePeriod by setMaxFps(); the defaults give 1000 / 25 = 40 ms per
	 * frame.
	 */
	private static int mMaxFps = 25;
	
	// images
	private static HashMap<Integer, String> mImageResourcesMap;
	
	// dialogs
	private static boolean mDlgVisible = false;
	
	// WWW stuff
	private static final String mHomepageUrl = "http://homepage.example";
	
	// external images
	private static String mExternalImageDirectory;
	
	public Core()
	{
		Debug.inf(TAG, "Core()");
	}

	/**
	 * Returns 0 on success or when already in states 1 to 3, 2 for a null surface or context, or
	 * the first nonzero code from a manager. The random generator, timer, state stack, FPS
	 * settings and image map are reset before the parameter check, so a rejected call still
	 * replaces them while mState stays 0.
	 */
	public static int init(SurfaceHolder surface, Context context)
	{
		Debug.inf(TAG, "init()");
		int error = 0;
		
		if (mState == 1 || mState == 2 ||
			mState == 3)
		{
			Debug.warn(TAG, "Core already initialized, state: " + mState);
			return 0;
		}
		
		mRandom = new Random();
		
		mTimer = new Timer();
		
		mGameStatesStack = new Stack<GameState>();
		
		mFpsVisible = false;
		mSkipFrames = true;
		mFpsPosition = new Point(200, 200);
		
		mBackground = null;
		mVibrationEnabled = true;	
		
		mImageResourcesMap = new HashMap<Integer, String>();
		
		if (surface == null || context == null)
		{
			Debug.err(TAG, "Bad parameters!");
			return 2;
		}
		
		mSurface = surface;
		mContext = context;
		
		// initialize managers
		error = TimerManager.init();
		// The first manager failure returns at once, leaving mState at 0 and the managers started
		// before it in place.
		if (error != 0)
		{
			Debug.err(TAG, "Problem with initializing the TimerManager");
			return error;
		}
		
		error = SceneManager.init();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with initializing the SceneManager");
			return error;
		}
		
		error = TextureManager.init();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with initializing the TextureManager");
			return error;
		}
		
		error = Renderer.init();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with initializing the Renderer");
			return error;
		}
		
		error = SoundManager.init(mContext);
		if (error != 0)
		{
			Debug.err(TAG, "Problem with initializing the SoundManager");
			return error;
		}
		
		// The renderer receives the surface only after every manager has succeeded.
		Renderer.setSurfaceHolder(mSurface);
		
		// State 1 means ready but not running; no loop thread is started here.
		mState = 1;
		
		setFpsPosition(200, 200);
		
		mFirstStart = true;
		
		return error;
	}
	
	/**
	 * Each manager is terminated even if an earlier step fails, so every one gets a chance to
	 * clean up. The returned code is only Renderer.term()'s result.
	 */
	public static int term()
	{
		Debug.inf(TAG, "term()");
		int error = 0;
		
		if (mState == 0)
		{	
			Debug.warn(TAG, "Core already terminated");
			return 0;
		}
		
		// A running core is stopped first, so its thread is joined before the managers it uses are
		// shut down.
		if (mState == 2)
		{
			Debug.warn(TAG, "Core is still running, stopping..");
			error = stop();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with stopping the core!");
				return error;
			}
		}
		
		error = removeGameStates();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with removing the game states!");
		}
		
		// Drops any states left behind when removeGameStates() stopped at a failing term(),
		// without terminating them.
		mGameStatesStack.clear();
	
		error = TimerManager.term();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with terminating the TimerManager");
		}
		
		
		error = SoundManager.term();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with terminating the SoundManager");
		}
		
		error = SceneManager.term();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with terminating the SceneManager");
		}
		
		error = TextureManager.term();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with terminating the TextureManager");
		}
	
		error = Renderer.term();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with terminating the Renderer");
		}
		
		mState = 0;
		// Reset so that ready() is called again after a fresh init().
		mFirstStart = true;
		
		return error;
	}
	
	/**
	 * Only changes state and, before the first screenCreated(), calls the activity's ready(). The
	 * loop thread itself is started by resume(). Returns 1 before init(). mContext must be a
	 * CoreActivity or the cast throws ClassCastException.
	 */
	public static int start()
	{
		Debug.inf(TAG, "start()");
		
		if (mState == 0)
		{
			Debug.err(TAG, "Wrong core state: " + mState);
			return 1;
		}
		
		if (mState == 2)
		{
			Debug.warn(TAG, "Core already running.");
			return 0;
		}
		
		mState = 2;
		
		if (mFirstStart)
		{
			Debug.inf(TAG, "Calling activity ready()");
			// initialize resources and buttons
			((CoreActivity)mContext).ready();
		}
		
		return 0;
	}
	
	/**
	 * Valid only from state 2 or 3; returns 1 from state 0 or 1. Moves to state 3 and joins the
	 * loop thread if one is alive.
	 */
	public static int stop()
	{
		Debug.inf(TAG, "stop()");
		
		if (mState == 0 || mState == 1)
		{
			Debug.err(TAG, "Wrong core state: " + mState);
			return 1;
		}
		
		if (mState == 3)
		{
			Debug.warn(TAG, "Core already stopped.");
			return 0;
		}
		
		mState = 3;
		
		if (mCoreThread != null)
		{
			Debug.inf(TAG, "------------- CORE THREAD IS NOT STOPPED, stopping!");
			mCoreThread.stopThread();
			mCoreThread = null;
			Debug.inf(TAG, "================ CORE THREAD STOPPED");
		}
		
		return 0;
	}
	
	/**
	 * Freezes the timer and pauses only the top state, then joins the loop thread. If the state's
	 * pause() fails, it returns before the thread is stopped.
	 */
	public static int pause()
	{
		Debug.inf(TAG, "pause()");
		int error = 0;
		
		mTimer.pause();
		if (!mGameStatesStack.isEmpty())
		{
			GameState gameState = mGameStatesStack.peek();
			error = gameState.pause();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with pausing the game state!");
				return error;
			}
		}
		
		if (mCoreThread != null)
		{
			error = mCoreThread.stopThread();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with stopping the core thread!");
				return error;
			}
			
			mCoreThread = null;
		}
		
		return 0;
	}
	
	/**
	 * A new CoreThread is built each time because a Java Thread can be started only once. It
	 * begins looping immediately, before the timer and the top state are resumed.
	 */
	public static int resume()
	{
		Debug.inf(TAG, "resume()");
		int error = 0;
		
		mCoreThread = new CoreThread();
		error = mCoreThread.runThread();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with running the core thread!");
			return error;
		}
		
		mTimer.resume();
		
		if (!mGameStatesStack.isEmpty())
		{
			GameState gameState = mGameStatesStack.peek();
			error = gameState.resume();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with resuming the game state!");
				return error;
			}
		}
		
		return 0;
	}
	
	/**
	 * This thread handles the whole game flow, no matter what state it's in
	 */
	private static class CoreThread extends Thread
	{		
		// Max number of frames to be skipped defines the maximum tolerable lag
		private static final int MAX_FRAME_SKIPS = 5;
		// volatile: stopThread() clears it from the UI thread while run() reads it
		private volatile boolean mRunning = false;
		
		public CoreThread()
		{
			
		}
		
		/**
		 * Sets the flag before start() so that run() does not read false and exit on its first
		 * check.
		 */
		public int runThread()
		{
			setRunning(true);
			
			start();
			
			return 0;
		}
		
		/**
		 * Clears the flag and waits in join() for run() to leave its loop; returns 1 if the
		 * waiting thread is interrupted. Calling it from the core thread itself would block
		 * forever, since join() on the current thread never returns.
		 */
		public int stopThread()
		{
			if (!mRunning)
			{
				Debug.inf(TAG, "--------------- CORE ALREADY STOPPED");
				return 0;
			}
			
			setRunning(false);
			
			// Stop the thread (rejoin the main thread)
			boolean retry = true;
			while (retry)
			{
				try {
					join();
					retry = false;
				} catch (InterruptedException e) {
					Debug.err(TAG, e.toString());
					return 1;
				}
			}
			
			return 0;
		}

		/**
		 * Each pass drains input, then updates and renders under mLock, then sleeps for whatever
		 * is left of mFramePeriod. The flag is rechecked after input and after drawing, so a stop
		 * request ends the loop without another frame.
		 */
		@Override
		public void run()
		{
			// initialize FPS statistics
			Fps.init();
			
			long beforeTime = 0;
			long afterTime = 0;
			long timeDiff = 0;
			long sleepTime = 0;
			int framesSkipped = 0;
			int skippedFps = 0;
			while (mRunning)
			{
				beforeTime = System.currentTimeMillis();
								
				framesSkipped = 0;
				
				// process input events
				processInputEvent();
				if (!mRunning)
				{
					Debug.inf(TAG, "=============== CORE STOPPED AFTER INPUT EVENTS");
					return;
				}
				
				// Update and render share one hold of the lock, so a surface callback cannot run
				// between them.
				synchronized (Core.mLock)
				{
					update();
					render();
				}
				
				if (!mRunning)
				{
					Debug.inf(TAG, "=============== CORE STOPPED AFTER UPDATE AND RENDER");
					return;
				}
				
				afterTime = System.currentTimeMillis();
				timeDiff = afterTime - beforeTime;
				// Positive means time to spare; negative means the frame ran long, e.g. a period
				// of 40 and a 70 ms frame give -30.
				sleepTime = (mFramePeriod - timeDiff);
				
				if (sleepTime > 0)
				{
					try {
						Thread.sleep(sleepTime);
					} catch(InterruptedException e) {}
				}
				
				// Counts the whole periods lost: with a period of 40 and a 170 ms frame, sleepTime
				// -130 rises through -90, -50, -10 and 30. That gives 4, which is above the
				// threshold of 3.
				skippedFps = getSkippedFrames(sleepTime, MAX_FRAME_SKIPS);
				if (mSkipFrames && skippedFps > 3)
				{
					// 	we need to take the time to skip a
					// 	frame from time to time if theframe is really slow!
					synchronized(Core.mLock)
					{
						// Extra updates without drawing let game logic catch up; the same -130
						// runs update() four times, never more than MAX_FRAME_SKIPS.
						while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS)
						{
							update();
							
							sleepTime += mFramePeriod;
							framesSkipped++;
						}
					}
				}
				
				// Statistics are fed only while the FPS overlay is on.
				if (mFpsVisible)
				{
					Fps.mFramesSkippedPerStatCycle += framesSkipped;
					Fps.updateStats();
				}
	        }
		}
		
		/**
		 * Counter that mirrors the catch-up loop: returns 0 when sleepTime is zero or more,
		 * otherwise the number of periods needed to reach zero, capped at maxFrameSkips.
		 */
		protected int getSkippedFrames(long sleepTime, final int maxFrameSkips)
		{
			int framesSkipped = 0;
			
			while (sleepTime < 0 && framesSkipped < maxFrameSkips)
			{
				sleepTime += mFramePeriod;
				framesSkipped++;
			}
			
			return framesSkipped;
		}
		
		public void setRunning(boolean isRunning)
		{
			mRunning = isRunning;
		}
		
		public boolean isRunning()
		{
			return mRunning;
		}
	}
	
	public static int getState()
	{
		return mState;
	}
	
	public static void setContext(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Null until init() runs.
	 */
	public static Random getRandom()
	{
		return mRandom;
	}
	
	/**
	 * 
	 * @param min lower limit 
	 * @param max upper limit 
	 * @return int generated in range (lower <= x < upper)
	 */
	public static int getNextInt(int min, int max)
	{
		// Requires max > min, because Random.nextInt throws IllegalArgumentException for a bound
		// of zero or less. For min 3 and max 7, nextInt(4) yields 0 to 3, so the result is 3 to 6.
		return mRandom.nextInt(max - min) + min;
	}
	
	/**
	 * Passes the holder straight to the renderer without taking mLock.
	 */
	public static void setSurfaceHolder(SurfaceHolder holder)
	{
		mSurface = holder;
		Renderer.setSurfaceHolder(mSurface);
	}
	
	/**
	 * Each frame runs the game clock, then the timer manager, background, scenes and finally the
	 * top game state, and the first nonzero code stops the chain. Does nothing while no surface
	 * exists, and with an empty stack only the clock advances.
	 */
	protected static int update()
	{
		if (!mScreenExists)
		{
			return 0;
		}
		
		int error = 0;
		
		mTimer.update();
		
		if (mGameStatesStack.isEmpty())
		{
			return error;
		}
		else
		{
			GameState gameState = mGameStatesStack.peek();
			
			error = TimerManager.updateAll();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with updating timers!");
				return error;
			}
			
			updateBackground();
			
			error = SceneManager.update();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with updating the scenes!");
				return error;
			}
			
			error = gameState.update();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with updating the state!");
				return error;
			}
			
			try
			{
				gameState = mGameStatesStack.peek();
			}
			catch (EmptyStackException e)
			{
				Debug.err(TAG, "Empty stack: " + e.getMessage());
			}
		}
		
		return error;
	}
	
	/**
	 * Skips the frame when the surface is gone or invalid. Otherwise it draws the background, the
	 * scenes, every stacked state from bottom to top so overlays sit above the states they paused,
	 * and then the FPS text. The finally block unlocks the renderer even on the early returns
	 * after lock().
	 */
	protected static int render()
	{
		if (!mScreenExists)
		{
			return 0;
		}
		
		int error = 0;
		
		if (mSurface != null)
		{
			if (!mSurface.getSurface().isValid())
				return 0;
		}
		
		try
		{
			Renderer.lock();
			
			// check if surface wasn't destroyed meanwhile
			if (Renderer.getCanvas() == null)
			{
				Debug.err(TAG, "Canvas already destroyed 1?!");
				return 0;
			}
			
			renderBackground();
			
			error = SceneManager.render();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with rendering the scenes!");
				return error;
			}
			
			// check if surface wasn't destroyed meanwhile
			if (Renderer.getCanvas() == null)
			{
				Debug.err(TAG, "Canvas already destroyed 2?!");
				return error;
			}
			
			int size = mGameStatesStack.size();
			for (int i = 0; i < size; i++)
			{
				mGameStatesStack.get(i).render();
			}
			
			if (mFpsVisible)
			{
				renderFps();
			}
		}
		finally
		{
			Renderer.unlock();
		}
		
		return error;
	}

	/**
	 * Terminates and removes all stacked states, then pushes and initializes the new one. If
	 * init() fails, the state stays on the stack and its code is returned. Returns 2 for null.
	 */
	public static int changeState(GameState state)
	{
		Debug.inf(TAG, "changeState()");
		int error = 0;
		
		if (state == null)
		{
			Debug.err(TAG, "Bad parameter!");
			return 2;
		}
		
		error = removeGameStates();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with removing the obsolete game states!");
			return error;
		}
		
		Debug.inf(TAG, "Stack size: " + mGameStatesStack.size());
		mGameStatesStack.push(state);		
		error = mGameStatesStack.peek().init();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with initializing the game state!");
		}
		
		return error;
	}
	
	/**
	 * Pauses the current top rather than terminating it, so popState() can later resume it. A
	 * failing pause() leaves the new state unpushed.
	 */
	public static int pushState(GameState state)
	{
		Debug.inf(TAG, "pushState()");
		int error = 0;
		
		if (state == null)
		{
			Debug.err(TAG, "Bad parameter!");
			return 2;
		}
		
		if (!mGameStatesStack.isEmpty())
		{
			error = mGameStatesStack.peek().pause();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with pausing the game state!");
				return error;
			}
		}
		
		mGameStatesStack.push(state);
		error = mGameStatesStack.peek().init();
		if (error != 0)
		{
			Debug.err(TAG, "Problem with initializing the game state!");
		}
		
		return error;
	}
	
	/**
	 * If term() fails, the top stays on the stack and the state beneath is not resumed. With an
	 * empty stack nothing happens and 0 is returned.
	 */
	public static int popState()
	{
		Debug.inf(TAG, "popState()");
		int error = 0;
		
		if (!mGameStatesStack.isEmpty())
		{
			error = mGameStatesStack.peek().term();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with terminating the game stae!");
				return error;
			}
			
			mGameStatesStack.pop();
		}
		
		if (!mGameStatesStack.isEmpty())
		{
			error = mGameStatesStack.peek().resume();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with resuming the game state!");
			}
		}
		
		return error;
	}
	
	public static void setInputScale(float scale)
	{
		mInputScale = scale;
	}
	
	/**
	 * Scales the coordinates in place on the caller's event and queues it without blocking,
	 * dropping it with a warning once 51 are waiting.
	 */
	public static void feedInput(InputEvent event)
	{
		float x = event.getX() * mInputScale;
		float y = event.getY() * mInputScale;
		event.setX(x);
		event.setY(y);
		if (!mInputQueue.offer(event))
		{
			Debug.warn(TAG, "Queue full");
		}
	}
	
	/**
	 * Runs on the core thread and drains every queued event before the frame's update. Each event
	 * goes only to the top state, with mLock held just for that dispatch.
	 */
	public static void processInputEvent()
	{
		while (!mInputQueue.isEmpty())
		{
			InputEvent event = mInputQueue.poll();
			if (event == null)
				break;
			
			// Copying first lets the pooled event be reused by the producer while the handler
			// reads the copy.
			mInputEventCopy.useEvent(event);
			event.returnToPool();

			Debug.inf(TAG, "---------- CORE PROCESS INPUT EVENTS BEFORE ");
			
			synchronized(mLock)
			{
				try
				{
					// peek() throws on an empty stack, which is caught below. Types other than
					// touch and key are ignored.
					GameState gameState = mGameStatesStack.peek();
					if (gameState != null)
					{
						if (mInputEventCopy.getType() == InputEvent.EVENT_TYPE_TOUCH)
						{
							gameState.onTouchEvent(mInputEventCopy);
						}
						else if (mInputEventCopy.getType() == InputEvent.EVENT_TYPE_KEY)
						{
							gameState.onKeyEvent(mInputEventCopy);
						}
					}
				}
				catch (EmptyStackException e)
				{
					Debug.warn(TAG, "No active states!");
				}
			}
			Debug.inf(TAG, "---------- CORE PROCESS INPUT EVENTS AFTER");
		} // while (!mInputQueue.isEmpty())
	}
	
	/**
	 * mContext must be the CoreActivity; after setContext() with another Context, this cast
	 * throws.
	 */
	public static void quit()
	{
		Debug.inf(TAG, "QUIT!");
		
		((CoreActivity) mContext).quit();
	}
	
	public static Context getContext()
	{
		return mContext;
	}
	
	public static Timer getTimer()
	{
		return mTimer;
	}
	
	public static void showAd()
	{
		if (mAdsEnabled)
		{
			sendMessage(CoreActivity.DEF_MSG_SHOW_AD, null);
		}
	}
	
	public static void hideAd()
	{
		if (mAdsEnabled)
		{
			sendMessage(CoreActivity.DEF_MSG_HIDE_AD, null);
		}
	}
	
	/**
	 * Sends a new Message whose what stays 0 and whose obj is the text "showHelp".
	 */
	public static void showHelp()
	{
		CoreActivity activity = (CoreActivity) mContext;
		Message msg = new Message();
		msg.obj = "showHelp";
		activity.sendMessage(msg);
	}
	
	public static void sendMessage(String message)
	{
		CoreActivity activity = (CoreActivity) mContext;
		Message msg = Message.obtain();
		msg.obj = message;
		activity.sendMessage(msg);
	}
	
	public static void sendMessage(int what, Object obj)
	{
		CoreActivity activity = (CoreActivity) mContext;
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		activity.sendMessage(msg);
	}
	
	/**
	 * Scales a 50-unit banner by the renderer's scale factor, e.g. 1.5 gives 75; returns 0 while
	 * ads are off.
	 */
	public static int getAdHeight()
	{
		if (mAdsEnabled)
		{
			return (int)(getScale() * 50f);
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Opens a browser
	 * @param url
	 */
	public static void startBrowser(String url)
	{
		// Throws ActivityNotFoundException if no app handles the VIEW intent for the URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse(url));
		
		getContext().startActivity(intent);
	}
	
	/**
	 * Opens homepage of the developer
	 */
	public static void openHomepage()
	{
		startBrowser(mHomepageUrl);
	}
	
	public static void focusChanged(boolean hasFocus)
	{
		
	}
	
	public static void setVibrationEnabled(boolean enable)
	{
		mVibrationEnabled = enable;
	}
	
	public static boolean isVibrationEnabled()
	{
		return mVibrationEnabled;
	}
	
	/**
	 * The whole sequence runs under mLock, so the loop cannot draw between the renderer getting
	 * the new holder and mScreenExists turning on. Clearing mFirstStart after start() means
	 * ready() runs only for the first surface.
	 */
	public static void screenCreated(SurfaceHolder holder)
	{
		synchronized(mLock)
		{
			mSurface = holder;
			
			Renderer.screenCreated(mSurface);
			
			Debug.inf(TAG, "Starting the thread");
			int error = start();
			if (error != 0)
			{
				Debug.err(TAG, "Couldn't start the core!");
			}
	
			mScreenExists = true;
			
			mFirstStart = false;
		}
		
		Debug.inf(TAG, "screenCreated");
	}
	
	/**
	 * Runs under mLock, so a frame that the core thread is drawing ends before the surface goes.
	 */
	public static void screenDestroyed(SurfaceHolder holder)
	{
		Debug.inf(TAG, "--- screen destroyed, isRunning: " + 
				((mCoreThread != null) ? "true" : "false"));
		synchronized(mLock)
		{
			Renderer.screenDestroyed();
			
			mScreenExists = false;
		}
		Debug.inf(TAG, "screenDestroyed");
	}
	
	/**
	 * Also sets mScreenExists, so drawing continues after a resize.
	 */
	public static void screenChanged(SurfaceHolder holder, int width, int height)
	{
		synchronized(mLock)
		{
			Renderer.screenChanged(holder, width, height);
	
			mScreenExists = true;
		}
		
		Debug.inf(TAG, "screenChanged, width: " + width + ", height: " + height);
	}
	
	public static Object getLock()
	{
		return mLock;
	}
	
	public static void showFps()
	{
		mFpsVisible = true;
	}
	
	public static void hideFps()
	{
		mFpsVisible = false;
	}
	
	public static void setFpsPosition(int x, int y)
	{
		mFpsPosition.x = x;
		mFpsPosition.y = y;
	}
	
	/**
	 * Returns null before a context is set.
	 */
	public static String getString(int resourceId)
	{
		if (mContext != null)
		{
			return mContext.getString(resourceId);
		}
		
		return null;
	}
	
	public static void enableAds()
	{
		mAdsEnabled = true;
	}
	
	public static void disableAds()
	{
		mAdsEnabled = false;
	}
	
	public static boolean areAdsEnabled()
	{
		return mAdsEnabled;
	}
	
	/**
	 * Uses integer division: 30 gives 33 ms, so the real cap is about 30.3 fps. A value of 0
	 * throws ArithmeticException, and any value above 1000 gives a period of 0, which never
	 * sleeps.
	 */
	public static void setMaxFps(int maxFps)
	{
		mMaxFps = maxFps;
		mFramePeriod = 1000 / mMaxFps;
	}
	
	public static long getFramePeriod()
	{
		return mFramePeriod;
	}
	
	public static int getMaxFps()
	{
		return mMaxFps;
	}
	
	public static void enableSkipFrames()
	{
		mSkipFrames = true;
	}
	
	public static void disableSkipFrames()
	{
		mSkipFrames = false;
	}
	
	/**
	 * Resets alpha, color, size and typeface before drawing, so the text does not depend on paint
	 * left by earlier draws.
	 */
	private static void renderFps()
	{
		// set paint
		Renderer.setAlpha(255);
		Renderer.setColor(Color.WHITE);
		Renderer.setTextSize(30);
		Renderer.setTypeface(Typeface.DEFAULT);
		
		Renderer.drawText("FPS: " + Fps.getString(),
				 mFpsPosition.x,
				 mFpsPosition.y);
	}
	
	/**
	 * Pops before calling term(), so a state whose term() fails is already off the stack. The loop
	 * then stops, leaves the rest in place and returns that code.
	 */
	private static int removeGameStates()
	{
		Debug.inf(TAG, "Removing game states");
		int error = 0;
		
		while (!mGameStatesStack.isEmpty())
		{
			error = mGameStatesStack.pop().term();
			if (error != 0)
			{
				Debug.err(TAG, "Problem with terminating the game state!");
				break;
			}
		}
		
		return error;
	}
	
	public static void setBackground(SceneNode background)
	{
		mBackground = background;
	}
	
	public static SceneNode getBackground()
	{
		return mBackground;
	}
	
	private static void renderBackground()
	{
		if (mBackground != null)
		{
			mBackground.render();
		}
	}
	
	private static void updateBackground()
	{
		if (mBackground != null)
		{
			mBackground.update();
		}
	}
	
	/**
	 * Vibrates the phone
	 * @param milis
	 */
	public static void vibrate(long milis)
	{
		// Vibrator.vibrate(long) also needs the VIBRATE permission in the manifest.
		if (isVibrationEnabled())
		{
			Vibrator v = (Vibrator) mContext.getSystemService(
					Context.VIBRATOR_SERVICE);
			v.vibrate(milis);
		}
	}
	
	public static float getScale()
	{
		return Renderer.getScaleFactor();
	}
	
	/**
	 * Gets the scale factor for the bitmaps
	 * @return
	 */
	public static float getBitmapScale()
	{
		return Renderer.getBitmapScaleFactor();
	}
	
	/**
	 * Gets the value scaled uniformly by the bitmap scale factor
	 * @param originalValue original value
	 * @return scaled value
	 */
	public static float getScaled(float originalValue)
	{
		return originalValue * getBitmapScale();
	}
	
	/**
	 * Gets the scaled value using the current display width
	 * @param originalValue original size
	 * @return scaled size
	 */
	public static float getScaledX(float originalValue)
	{
		// Maps a value laid out for a 480-unit-wide screen to the current width, e.g. 120 on a
		// 720-wide display becomes 180.
		return originalValue / 480f * Renderer.getWidth();
	}
	
	public static void addImageMapping(int id, String path)
	{
		// Mappings are stored only while debugging is active, so otherwise getImageFromId()
		// returns null for every id.
		if (Debug.isDebugActive() && mImageResourcesMap != null)
		{
			Debug.inf(TAG, "Adding external image mapping: " + id + " -> " + path);
			mImageResourcesMap.put(id, path);
		}
	}
	
	public static String getImageFromId(int id)
	{
		if (mImageResourcesMap == null)
			return null;
		
		if (mImageResourcesMap.containsKey(id))
		{
			return mImageResourcesMap.get(id);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Only one dialog request is sent until hideDlg() clears the flag; calls made in between are
	 * dropped.
	 */
	public static void showDlg(int dlgId, Object dlgData)
	{
		if (!isDlgVisible())
		{
			mDlgVisible = true;
			sendMessage(dlgId, dlgData);
		}
	}
	
	public static void hideDlg()
	{
		mDlgVisible = false;
	}
	
	public static boolean isDlgVisible()
	{
		return mDlgVisible;
	}
	
	public static void setExternalImagesDirectory(String directory)
	{
		mExternalImageDirectory = directory;
	}
	
	public static String getExternalImagePath()
	{
		// Built from the external storage root, e.g. directory "level" gives root/gamedata/level/.
		// If the directory was never set, the text "null" appears in the path.
		return Environment.getExternalStorageDirectory().getPath() + "/gamedata/" +
				mExternalImageDirectory + "/";
	}
	
	/**
	 * Quits through the activity when the installed package name differs from encode(packageName),
	 * so callers pass the encoded form of the expected name. A failed lookup only prints the stack
	 * trace.
	 */
	public static void checkPackage(String packageName)
	{
		// if package was stolen quit
		PackageManager manager = mContext.getPackageManager();
		try
		{
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			if (!info.packageName.equals(Core.encode(packageName)))
			{
				Debug.inf(TAG, "App stolen!");
				Core.quit();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Any NameNotFoundException is read as not installed.
	 */
	public static boolean isAppInstalled(Context context, String packageName) 
	{
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try 
        {
           pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
           installed = true;
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
           installed = false;
        }
        return installed;
    }
	
	/**
	 * Shifts printable characters 33 to 126 by 47 places between their lower and upper halves and
	 * leaves all others unchanged, so applying it twice returns the input. For example, 'a' (97)
	 * becomes 50, which is '2', and '2' becomes 'a' again. The % 127 never changes a value in
	 * these ranges, since the largest sum is 79 + 47 = 126.
	 */
	public static String encode(String string)
	{
		String result = new String();
		for (int i = 0; i < string.length(); i++)
		{
			int c = string.charAt(i);
			if (c >= 33 && c <= 79)
			{
				c += 47;
				c = c % 127;
			}
			else if (c >= 80 && c <= 126)
			{
				c -= 47;
				c = c % 127;
			}
			result += (char)c;
		}
		
		return result;
	}
}
