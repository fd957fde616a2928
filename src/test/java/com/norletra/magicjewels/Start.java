package com.norletra.magicjewels;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norletra.core.BitmapSurfaceHolder;
import com.norletra.core.Core;
import com.norletra.core.CoreView;
import com.norletra.core.GameState;
import com.norletra.core.Menu;
import com.norletra.magicjewels.boards.BoardNormal;
import com.norletra.magicjewels.boards.FieldSprite;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.states.StateChooseLevel;
import com.norletra.magicjewels.states.StateChooseWorld;
import com.norletra.magicjewels.states.StateMainMenu;
import com.norletra.magicjewels.states.StatePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Stack;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the game the way a phone would, under Robolectric (the Android host).
 *
 *     mvn -q test -Dtest=Start -Dinput="tap:240,305 wait:1500 back wait:1500 back dialog:negative"
 *
 * Steps: wait:MILLIS lets the game loop run, tap:X,Y touches the screen, back presses the back key,
 * dialog:positive|negative|neutral|N clicks that button or list item of the dialog showing. After
 * the start and after each step it prints the top state, the dialog showing, new toasts and
 * started intents, and writes the screen to target/screen.png and target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	private static final long FRAME = 20;
	
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	private CoreView mView;
	private BitmapSurfaceHolder mScreen;
	private int mToastsSeen;
	
	/**
	 * Builds MainActivity through create, start and resume, and creates its surface: the device's
	 * 480x800 screen, with media info for the sounds.
	 */
	public static Start launch()
	{
		// Robolectric's MediaPlayer schedules a playing track's next event once more for each event
		// it handles, so a looping track's events double with every round: the device's tracks
		// outlast any run, and none comes round within one
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
		
		// a new process has no dialog up (the flag is a static that a JVM keeps between tests)
		Core.hideDlg();
		Start phone = new Start();
		phone.mController = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
		phone.mActivity = phone.mController.get();
		phone.mView = (CoreView) phone.mActivity.findViewById(R.id.id_norletra_view);
		phone.mScreen = new BitmapSurfaceHolder(WIDTH, HEIGHT);
		phone.mView.surfaceCreated(phone.mScreen);
		phone.mView.surfaceChanged(phone.mScreen, 0, WIDTH, HEIGHT);
		return phone;
	}
	
	public MainActivity getActivity()
	{
		return mActivity;
	}
	
	/**
	 * Finishes the activity, pauses it (which stops the game loop) and destroys it, as leaving the
	 * app does: only a finishing activity ends the core.
	 */
	public void close()
	{
		mView.surfaceDestroyed(mScreen);
		mActivity.finish();
		mController.pause().stop().destroy();
	}
	
	/** Lets the game loop run while the main thread handles what it posts. */
	public void waitMillis(long millis)
	{
		// the main thread's clock is Robolectric's: it moves on with the real time waited
		for (long waited = 0; waited < millis; waited += FRAME)
		{
			try
			{
				Thread.sleep(FRAME);
			}
			catch (InterruptedException e)
			{
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Lets the game run until the condition holds, for at most the given time; answers whether it holds. */
	public boolean waitUntil(BooleanSupplier condition, long millis)
	{
		for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 100)
		{
			waitMillis(100);
		}
		return condition.getAsBoolean();
	}
	
	/** Waits until the main menu and its side menu have slid in and take touches. */
	public void waitForMenu()
	{
		if (!waitUntil(() -> topState() instanceof StateMainMenu
				&& !ReflectionHelpers.<Menu>getField(topState(), "mMenu").areModifiersActive()
				&& !ReflectionHelpers.<Menu>getField(topState(), "mMenuSide").areModifiersActive(), 15000))
		{
			throw new AssertionError("no main menu");
		}
		waitMillis(300);
	}
	
	/** Taps until the given screen is on top: a screen takes touches once it has slid in. */
	public void tapUntil(float x, float y, Class<? extends GameState> next)
	{
		for (int i = 0; i < 15 && !next.isInstance(topState()); i++)
		{
			tap(x, y);
			waitUntil(() -> next.isInstance(topState()), 1500);
		}
		if (!next.isInstance(topState()))
		{
			throw new AssertionError("no " + next.getSimpleName() + " after tapping " + x + "," + y);
		}
	}
	
	/** From the main menu: Play, World 1, level 1. */
	public void playLevel1()
	{
		waitForMenu();
		tapUntil(240, 305, StateChooseWorld.class);
		tapUntil(195, 180, StateChooseLevel.class);
		tapUntil(65, 105, StatePlay.class);
	}
	
	/**
	 * Puts a saved game in place, written in BoardStorage's format: "level:moves", "rows:cols",
	 * then the starting and the current board (here both the same); a digit is a jewel's type, 0 an
	 * empty field, rows from the top.
	 */
	public static void writeSave(int level, String... rows)
	{
		StringBuilder grid = new StringBuilder();
		for (int r = 0; r < 60; r++)
		{
			for (int c = 0; c < 25; c++)
			{
				String row = r < rows.length ? rows[r] : "";
				grid.append(c < row.length() ? row.charAt(c) : '0').append(c < 24 ? ":" : "\n");
			}
		}
		Context context = RuntimeEnvironment.getApplication();
		try (FileOutputStream out = context.openFileOutput("lastSavedGame.dat", Context.MODE_PRIVATE))
		{
			out.write((level + ":0\n60:25\n" + grid + grid).trim().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/** From the main menu: Play, and Yes to the saved game. */
	public void playSaved()
	{
		waitForMenu();
		for (int i = 0; i < 15 && showingDialog() == null; i++)
		{
			tap(240, 305);
			waitUntil(() -> showingDialog() != null, 1500);
		}
		clickDialog("positive");
		if (!waitUntil(() -> topState() instanceof StatePlay, 5000))
		{
			throw new AssertionError("the saved game did not open");
		}
	}
	
	/** The board GameManager holds (read from the outside, as a debugger would). */
	public static BoardNormal board()
	{
		return ReflectionHelpers.getField(GameManager.getInstance(), "mBoard");
	}
	
	/** Taps a field of the board until the condition holds: the board ignores touches while its fields fly in. */
	public void tapFieldUntil(int row, int col, BooleanSupplier condition)
	{
		FieldSprite field = board().getCurrentFields()[row][col];
		float x = field.getOriginalCoordsX() + field.getWidth() / 2f;
		float y = field.getOriginalCoordsY() + field.getHeight() / 2f;
		int moves = GameManager.getInstance().getPlayer().getMoves();
		if (!waitUntil(() ->
		{
			if (GameManager.getInstance().getPlayer().getMoves() == moves)
			{
				tap(x, y);
			}
			return condition.getAsBoolean();
		}, 20000))
		{
			throw new AssertionError("tapping field " + row + "," + col + " did not do it");
		}
	}
	
	/** Removes a group of the board that GameManager holds: a jewel with a neighbour of its type. */
	public void removeGroup()
	{
		FieldSprite[][] fields = board().getCurrentFields();
		for (int r = 0; r < fields.length; r++)
		{
			for (int c = 0; c < fields[r].length; c++)
			{
				int type = fields[r][c].getFieldType();
				if (type != 0 && (c + 1 < fields[r].length && fields[r][c + 1].getFieldType() == type
						|| r + 1 < fields.length && fields[r + 1][c].getFieldType() == type))
				{
					int moves = GameManager.getInstance().getPlayer().getMoves();
					tapFieldUntil(r, c, () -> GameManager.getInstance().getPlayer().getMoves() > moves);
					return;
				}
			}
		}
		throw new AssertionError("no group on the board");
	}
	
	public void tap(float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		mView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitMillis(200);
	}
	
	/** Touches at x, fromY, moves to toY in steps and lets go there, a frame or two apart. */
	public void drag(float x, float fromY, float toY, int steps)
	{
		long now = SystemClock.uptimeMillis();
		mView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= steps; i++)
		{
			waitMillis(50);
			mView.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x, fromY + (toY - fromY) * i / steps, 0));
		}
		waitMillis(50);
		mView.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
		waitMillis(200);
	}
	
	/** Presses back twice at once, as a held key repeats, before the game takes either. */
	public void backTwice()
	{
		synchronized (Core.getLock())
		{
			for (int i = 0; i < 2; i++)
			{
				mView.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, i));
			}
			mView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		waitMillis(200);
	}
	
	public void back()
	{
		mView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitMillis(200);
	}
	
	public Dialog showingDialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}
	
	public void clickDialog(String which)
	{
		Dialog dialog = showingDialog();
		if (!(dialog instanceof AlertDialog))
		{
			System.out.println("no dialog to click");
			return;
		}
		AlertDialog alert = (AlertDialog) dialog;
		switch (which)
		{
			case "positive": alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
			case "negative": alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); break;
			case "neutral": alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); break;
			default: shadowOf(alert).clickOnItem(Integer.parseInt(which)); break;
		}
		waitMillis(200);
	}
	
	/** The state on top of Core's stack (read from the outside, as a debugger would). */
	@SuppressWarnings("unchecked")
	public GameState topState()
	{
		try
		{
			Field field = Core.class.getDeclaredField("mGameStatesStack");
			field.setAccessible(true);
			synchronized (Core.getLock())
			{
				Stack<GameState> stack = (Stack<GameState>) field.get(null);
				return stack == null || stack.isEmpty() ? null : stack.peek();
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/** A copy of what the screen shows now. */
	public Bitmap screen()
	{
		synchronized (Core.getLock())
		{
			return mScreen.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		}
	}
	
	public void saveScreen(File file) throws IOException
	{
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
	
	/** Prints what the player sees now. */
	public void report(String step, File screenFile) throws IOException
	{
		saveScreen(screenFile);
		GameState top = topState();
		System.out.println("== " + step);
		System.out.println("state: " + (top == null ? "none" : top.getClass().getSimpleName()));
		if (mActivity.isFinishing())
		{
			System.out.println("activity: finishing");
		}
		Dialog dialog = showingDialog();
		if (dialog instanceof AlertDialog)
		{
			ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
			System.out.println("dialog: title=" + shadow.getTitle() + " message=" + shadow.getMessage());
			CharSequence[] items = ((AlertDialog) dialog).getListView() == null ? null : shadow.getItems();
			for (int i = 0; items != null && i < items.length; i++)
			{
				System.out.println("  item " + i + ": " + items[i]);
			}
			printTexts(shadow.getView());
		}
		else if (dialog != null)
		{
			System.out.println("dialog: " + dialog.getClass().getSimpleName());
		}
		if (ShadowToast.shownToastCount() > mToastsSeen)
		{
			mToastsSeen = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent intent;
		while ((intent = shadowOf(mActivity).getNextStartedActivity()) != null)
		{
			System.out.println("started: " + intent);
		}
		System.out.println("screen: " + screenFile);
	}
	
	/** Prints the text of each TextView in a dialog's own view. */
	private static void printTexts(View view)
	{
		if (view instanceof TextView)
		{
			System.out.println("  text: " + ((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
	
	@Test
	public void run() throws IOException
	{
		File target = new File("target");
		Start phone = launch();
		phone.waitMillis(1500);
		phone.report("start", new File(target, "screen.png"));
		
		String input = System.getProperty("input", "").trim();
		int n = 0;
		for (String step : input.isEmpty() ? new String[0] : input.split("\\s+"))
		{
			n++;
			String[] parts = step.split(":", 2);
			switch (parts[0])
			{
				case "wait": phone.waitMillis(Long.parseLong(parts[1])); break;
				case "tap":
					String[] xy = parts[1].split(",");
					phone.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
					break;
				case "back": phone.back(); break;
				case "dialog": phone.clickDialog(parts[1]); break;
				default: System.out.println("unknown step: " + step); break;
			}
			phone.report(step, new File(target, "screen-" + n + ".png"));
		}
		phone.close();
	}
}
