package com.norletra.magicjewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.norletra.core.Core;
import com.norletra.core.GameState;
import com.norletra.magicjewels.boards.BoardNormal;
import com.norletra.magicjewels.boards.FieldSprite;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.states.StateChooseLevel;
import com.norletra.magicjewels.states.StateChooseWorld;
import com.norletra.magicjewels.states.StatePlay;
import com.norletra.magicjewels.transitions.TransitionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity's services, through the start: Play Games sign-in, leaderboard and score, the
 * rating question and the cookies notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityServicesTest
{
	@After
	public void tearDown()
	{
		GoogleApiClient.setSignInAllowed(false);
		ShadowTelephonyManager.resetAllSimCountryIsos();
	}
	
	@Test
	public void signInRefusedThenAllowedOpensTheLeaderboardAndAFinishedLevelSubmitsTheScore()
	{
		Start phone = Start.launch();
		try
		{
			waitForMenu(phone);
			phone.tap(240, 372);
			phone.waitMillis(500);
			assertFalse(signedIn());
			
			// not signed in, top scores offers to sign in instead
			phone.tap(441, 292);
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 5000));
			assertEquals(Core.getString(R.string.IDS_MSG_GPS_LEADERBOARD),
					shadowOf((AlertDialog) phone.showingDialog()).getMessage().toString());
			phone.clickDialog("negative");
			assertNull(shadowOf(phone.getActivity()).getNextStartedActivity());
			
			GoogleApiClient.setSignInAllowed(true);
			phone.tap(240, 372);
			assertTrue(phone.waitUntil(() -> signedIn(), 5000));
			phone.tap(441, 292);
			assertTrue(phone.waitUntil(() -> shadowOf(phone.getActivity()).peekNextStartedActivity() != null, 5000));
			Intent intent = shadowOf(phone.getActivity()).getNextStartedActivity();
			assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", intent.getAction());
			assertEquals(Core.getString(R.string.leaderboard_total), intent.getStringExtra("leaderboardId"));
			
			assertEquals(0, scoresSubmitted());
			playLevel1(phone);
			assertTrue(phone.waitUntil(() -> scoresSubmitted() == 1, 5000));
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void finishingALevelAtTheThresholdsAsksForARatingAndLaterPutsItOff()
	{
		// one start and 24 games saved: this start and the next game reach init(2, 25, 5)
		SharedPreferences rating = RuntimeEnvironment.getApplication().getSharedPreferences("rating", Context.MODE_PRIVATE);
		rating.edit().putInt("starts", 1).putInt("games", 24).commit();
		Start phone = Start.launch();
		try
		{
			waitForMenu(phone);
			playLevel1(phone);
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 5000));
			assertEquals(Core.getString(R.string.IDS_RATING_TITLE), shadowOf((AlertDialog) phone.showingDialog()).getTitle().toString());
			
			phone.clickDialog("neutral");
			assertNull(phone.showingDialog());
			assertEquals(25 + 5, rating.getInt("postponedUntil", 0));
			assertFalse(rating.getBoolean("stopped", true));
		}
		finally
		{
			phone.close();
		}
	}
	
	@Test
	public void cookiesNoticeShowsAtStartOnlyInTheEu()
	{
		TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSimCountryIso("de");
		Start phone = Start.launch();
		try
		{
			phone.waitMillis(500);
			assertTrue(cookiesNoticeShowing());
		}
		finally
		{
			phone.close();
		}
		
		ShadowDialog.reset();
		shadowOf(telephony).setSimCountryIso("us");
		phone = Start.launch();
		try
		{
			phone.waitMillis(500);
			assertFalse(cookiesNoticeShowing());
		}
		finally
		{
			phone.close();
		}
	}
	
	private static boolean cookiesNoticeShowing()
	{
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& "Cookies".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
			{
				return true;
			}
		}
		return false;
	}
	
	private static boolean signedIn()
	{
		return GameManager.getInstance().getGameHelper().isSignedIn();
	}
	
	/** The scores the Play Games stand-in logged as submitted. */
	private static int scoresSubmitted()
	{
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games"))
		{
			count += item.msg.startsWith("Score submitted to " + Core.getString(R.string.leaderboard_total)) ? 1 : 0;
		}
		return count;
	}
	
	/** Waits until the main menu has slid in: the Play item's background shows left of its word. */
	static void waitForMenu(Start phone)
	{
		Bitmap item = BitmapFactory.decodeResource(phone.getActivity().getResources(), R.drawable.menu_big_bkg);
		int itemColor = item.getPixel(10, item.getHeight() / 2);
		assertTrue(phone.waitUntil(() -> phone.screen().getPixel(100, 305) == itemColor, 15000));
		phone.waitMillis(300);
	}
	
	/** Taps until the screen given shows (a screen takes touches only once it has come in). */
	static void tapInto(Start phone, float x, float y, Class<? extends GameState> screen)
	{
		for (int i = 0; i < 5 && !screen.isInstance(phone.topState()); i++)
		{
			phone.tap(x, y);
			phone.waitUntil(() -> screen.isInstance(phone.topState()), 5000);
		}
		assertTrue(screen.isInstance(phone.topState()));
	}
	
	/** From the main menu: Play, World 1, level 1, and tap groups until the level has ended. */
	static void playLevel1(Start phone)
	{
		tapInto(phone, 240, 305, StateChooseWorld.class);
		tapInto(phone, 195, 180, StateChooseLevel.class);
		tapInto(phone, 65, 105, StatePlay.class);
		GameManager game = GameManager.getInstance();
		for (int taps = 0; taps < 30 && game.getState() == GameManager.STATE_LEVEL_STARTED; taps++)
		{
			phone.waitUntil(() -> settled(board()) || game.getState() != GameManager.STATE_LEVEL_STARTED, 10000);
			int[] tap = null;
			synchronized (Core.getLock())
			{
				BoardNormal board = board();
				if (game.getState() != GameManager.STATE_LEVEL_STARTED || !settled(board))
				{
					continue;
				}
				int[][] types = new int[board.getRows()][board.getCols()];
				for (int r = 0; r < types.length; r++)
				{
					for (int c = 0; c < types[r].length; c++)
					{
						types[r][c] = board.getCurrentFields()[r][c].getFieldType();
					}
				}
				int[] cell = solve(types, new HashSet<String>());
				if (cell != null)
				{
					FieldSprite field = board.getCurrentFields()[cell[0]][cell[1]];
					tap = new int[] { (int) (field.getCoordsX() + field.getWidth() / 2), (int) (field.getCoordsY() + field.getHeight() / 2) };
				}
			}
			if (tap != null)
			{
				phone.tap(tap[0], tap[1]);
			}
			else
			{
				// a few boards cannot be finished: the in-game menu deals a new one
				phone.tap(270, 35);
				assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 5000));
				List<CharSequence> items = Arrays.asList(shadowOf((AlertDialog) phone.showingDialog()).getItems());
				phone.clickDialog(String.valueOf(items.indexOf(Core.getString(R.string.menu_option_new_board))));
			}
		}
		assertTrue(phone.waitUntil(() -> game.getState() != GameManager.STATE_LEVEL_STARTED, 10000));
	}
	
	private static BoardNormal board()
	{
		return (BoardNormal) field(GameManager.getInstance(), GameManager.class, "mBoard");
	}
	
	/** Whether the board takes a touch: no transition, fall or burst running. */
	private static boolean settled(BoardNormal board)
	{
		Object transition = field(board, BoardNormal.class, "mTransitionManager");
		return !(Boolean) field(board, BoardNormal.class, "mIsAnimating") && !board.areParticlesActive()
				&& !((TransitionManager) transition).isActive();
	}
	
	private static Object field(Object owner, Class<?> type, String name)
	{
		try
		{
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/** One cell of each group of two or more fields of one type. */
	private static List<int[]> groups(int[][] types)
	{
		List<int[]> groups = new ArrayList<int[]>();
		boolean[][] seen = new boolean[types.length][types[0].length];
		for (int r = 0; r < types.length; r++)
		{
			for (int c = 0; c < types[r].length; c++)
			{
				if (types[r][c] != 0 && !seen[r][c] && mark(types, seen, r, c, types[r][c]) > 1)
				{
					groups.add(new int[] { r, c });
				}
			}
		}
		return groups;
	}
	
	private static int mark(int[][] types, boolean[][] seen, int r, int c, int type)
	{
		if (r < 0 || c < 0 || r >= types.length || c >= types[0].length || seen[r][c] || types[r][c] != type)
		{
			return 0;
		}
		seen[r][c] = true;
		return 1 + mark(types, seen, r - 1, c, type) + mark(types, seen, r + 1, c, type)
				+ mark(types, seen, r, c - 1, type) + mark(types, seen, r, c + 1, type);
	}
	
	/**
	 * The first group of a way to finish World 1's two-type level (no group left, at most two
	 * fields), as BoardNormal plays it: fields fall down, then empty columns close to the middle.
	 */
	private static int[] solve(int[][] types, Set<String> tried)
	{
		List<int[]> groups = groups(types);
		int left = 0;
		for (int[] row : types)
		{
			for (int type : row)
			{
				left += type != 0 ? 1 : 0;
			}
		}
		if (groups.isEmpty() || !tried.add(Arrays.deepToString(types)))
		{
			return groups.isEmpty() && left <= 2 ? new int[0] : null;
		}
		for (int[] group : groups)
		{
			int rows = types.length;
			int cols = types[0].length;
			int[][] next = new int[rows][cols];
			boolean[][] gone = new boolean[rows][cols];
			mark(types, gone, group[0], group[1], types[group[0]][group[1]]);
			List<int[]> columns = new ArrayList<int[]>();
			for (int c = 0; c < cols; c++)
			{
				int[] column = new int[rows];
				for (int r = rows - 1, to = rows - 1; r >= 0; r--)
				{
					if (types[r][c] != 0 && !gone[r][c])
					{
						column[to--] = types[r][c];
					}
				}
				columns.add(column[rows - 1] != 0 ? column : null);
			}
			// the left half's columns close to the right, the right half's to the left
			List<int[]> lefts = new ArrayList<int[]>(columns.subList(0, cols / 2));
			List<int[]> rights = new ArrayList<int[]>(columns.subList(cols / 2, cols));
			lefts.removeIf(c -> c == null);
			rights.removeIf(c -> c == null);
			for (int i = 0; i < lefts.size(); i++)
			{
				copyColumn(lefts.get(i), next, cols / 2 - lefts.size() + i);
			}
			for (int i = 0; i < rights.size(); i++)
			{
				copyColumn(rights.get(i), next, cols / 2 + i);
			}
			if (solve(next, tried) != null)
			{
				return group;
			}
		}
		return null;
	}
	
	private static void copyColumn(int[] column, int[][] types, int c)
	{
		for (int r = 0; r < column.length; r++)
		{
			types[r][c] = column[r];
		}
	}
}
