/*
 * Runs the game as an Android activity: it sets up the core view and frame rate, maps images,
 * registers with the GameManager and starts the main menu state. After that it acts as the hub for
 * the numbered messages the game sends through Core, which either open Android dialogs or switch
 * game states while holding Core's lock. When GameConfig reports the games service available, a
 * lazily built GameHelper handles sign-in, achievements, leaderboards and score submission. A
 * spinner covers each sign-in attempt, and ads load once that attempt ends. The first connection
 * waits for the ad-load message instead of onStart, and the rating manager is rebuilt on each
 * resume and saved on each pause.
 */
package com.norletra.magicjewels;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.norletra.core.CookieHelper;
import com.norletra.core.Core;
import com.norletra.core.CoreActivity;
import com.norletra.core.CoreView;
import com.norletra.core.Debug;
import com.norletra.core.Renderer;
import com.norletra.magicjewels.boards.BoardStorage;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameHelper;
import com.norletra.magicjewels.game.GameListener;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.misc.RatingManager;
import com.norletra.magicjewels.misc.Resources;
import com.norletra.magicjewels.states.StateChooseWorld;
import com.norletra.magicjewels.states.StateMainMenu;
import com.norletra.magicjewels.states.StatePlay;

public class MainActivity extends CoreActivity
		implements GameListener, GameHelper.GameHelperListener, RatingManager.RatingListener {
	//--------------------------------------
	// some constants
	//--------------------------------------
	public static final int CLIENT_GAMES = 1;
	/**
	 * Bit flags for the game helper's client set; only CLIENT_GAMES is requested here, through
	 * mRequestedClients.
	 */
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_APPSTATE = 4;
	public static final int CLIENT_ALL = 15;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
	 * results reach the game helper.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 100;
	public static final int REQUEST_SETTINGS = 101;
	public static final int REQUEST_LEADERBOARD = 102;
	private static final String TAG = "MainActivity";
	/**
	 * Left uninitialised, so it holds 0. showConfirmationDialog compares against it to choose
	 * between quitting the app (message 126) and returning to the main menu (127).
	 */
	public static int STATE_EXIT_APP;
	public static int STATE_EXIT_GAME = 1;

	private boolean mExitingGame = false;

	protected GameHelper mGameHelper;
	/**
	 * Read only when getGameHelper first builds the helper, so changing it after that has no
	 * effect.
	 */
	protected int mRequestedClients = CLIENT_GAMES;
	protected boolean mGameDebugLog = true;
	/**
	 * Cycles 0..3 in submitScores so that a score is submitted on one call out of every four while
	 * signed in.
	 */
	private int mSubmitCounts = 0;
	/**
	 * True until message 105 first arrives; until then onStart skips connecting, and the first
	 * connection is made from the message handler instead.
	 */
	private boolean mFirstTimeMenu = true;

	/**
	 * Positions of the in-game menu entries, rebuilt on each showMenuContext call; -1 marks an
	 * entry that is absent and never matches a clicked index.
	 */
	protected int idRestartBoard = -1;
	protected int idNewBoard = -1;
	protected int idUndo = -1;
	protected int idSave = -1;
	protected int idMainMenu = -1;
	/**
	 * At most one spinner exists at a time: showProgress replaces any open one, and hideProgress
	 * clears the field so a second hide does nothing.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Allows the cookies notice to appear once per activity instance; the Details button sets it
	 * back to true so the notice reappears on the next resume.
	 */
	private boolean mIsEuCookies = true;
	private RatingManager mRatingManager;

	//--------------------------------------
	public GameHelper getGameHelper() {
		if (mGameHelper == null) {
			mGameHelper = new GameHelper(this, mRequestedClients);
			mGameHelper.enableDebugLog(mGameDebugLog);
			mGameHelper.addListener(this);
		}
		return mGameHelper;
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);

		// With the games service unavailable, mGameHelper may never have been created, so nothing
		// is forwarded.
		if (!GameConfig.getInstance().isGpsAvailable())
			return;

		// results of the achievements and leaderboard screens are ignored
		if (request != REQUEST_ACHIEVEMENTS && request != REQUEST_LEADERBOARD) {
			// Any other result, such as a sign-in resolution or the settings screen
			// (REQUEST_SETTINGS), turns auto sign-in off when the user cancelled and on otherwise.
			// Cancelling out of the settings screen therefore also disables automatic sign-in.
			GameConfig.getInstance().setAutoSignIn(this, response != RESULT_CANCELED);
			mGameHelper.onActivityResult(request, response, data);
		}
	}

	//--------------------------------------
	@Override
	protected void onMainCreate() {
		try {
			// Loads and initialises the AsyncTask class on the thread running this method; any
			// failure is swallowed so startup continues.
			Class.forName("android.os.AsyncTask");
		}
		catch (Throwable ignore) {
		}

		// define layout/view
		setContentView(R.layout.norletra_layout);
		// Must follow setContentView, since the view is looked up in the layout that call
		// inflates.
		setCoreView((CoreView) findViewById(R.id.id_norletra_view));

		// keep the screen on
		keepScreenOn(true);

		Core.setMaxFps(30);
		Core.hideFps();

		// Creates the helper here so that onStart, onStop and onActivityResult can use mGameHelper
		// directly once the service is known to be available.
		if (GameConfig.getInstance().isGpsAvailable()) {
			if (mGameHelper == null)
				getGameHelper();

			// prepare gameHelper
			mGameHelper.setup();
		}
	}

	protected void signIn() {
		if (!GameConfig.getInstance().isGpsAvailable())
			return;

		// The spinner stays until onSignInSucceeded or onSignInFailed hides it.
		showProgress();
		mGameHelper.beginUserInitiatedSignIn();
	}

	protected void signOut() {
		if (!GameConfig.getInstance().isGpsAvailable())
			return;

		mGameHelper.signOut();
	}

	protected void showGpsSettings() {
		if (!GameConfig.getInstance().isGpsAvailable())
			return;

		// Signed in: opens the games settings screen, whose result flows back through
		// onActivityResult and updates auto sign-in. Otherwise the user is offered a sign-in
		// dialog instead.
		if (getGameHelper().isSignedIn()) {
			startActivityForResult(Games.getSettingsIntent(getGameHelper().getApiClient()), REQUEST_SETTINGS);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(Core.getString(R.string.IDS_TITLE_SIGNING))
					.setMessage(Core.getString(R.string.IDS_MSG_GPS_SETTINGS))
					.setCancelable(true)
					.setPositiveButton(Core.getString(R.string.IDS_BTN_SIGNIN), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							signIn();
						}
					})
					.setNegativeButton(Core.getString(R.string.IDS_BTN_CANCEL), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	protected void showAchievements() {
		if (!GameConfig.getInstance().isGpsAvailable())
			return;

		// Same pattern as showGpsSettings, except that the achievements screen's result is ignored
		// by onActivityResult.
		if (getGameHelper().isSignedIn()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(getGameHelper().getApiClient()), REQUEST_ACHIEVEMENTS);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(Core.getString(R.string.IDS_TITLE_SIGNING))
					.setMessage(Core.getString(R.string.IDS_MSG_GPS_ACHIEVEMENTS))
					.setCancelable(true)
					.setPositiveButton(Core.getString(R.string.IDS_BTN_SIGNIN), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							signIn();
						}
					})
					.setNegativeButton(Core.getString(R.string.IDS_BTN_CANCEL), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	protected void showLeaderboards() {
		if (!GameConfig.getInstance().isGpsAvailable())
			return;

		if (getGameHelper().isSignedIn()) {
			// Opens the single leaderboard whose id is the leaderboard_total string resource; its
			// result is ignored on return.
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getGameHelper().getApiClient(), Core.getString(R.string.leaderboard_total)), REQUEST_LEADERBOARD);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(Core.getString(R.string.IDS_TITLE_SIGNING))
					.setMessage(Core.getString(R.string.IDS_MSG_GPS_LEADERBOARD))
					.setCancelable(true)
					.setPositiveButton(Core.getString(R.string.IDS_BTN_SIGNIN), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							signIn();
						}
					})
					.setNegativeButton(Core.getString(R.string.IDS_BTN_CANCEL), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private void submitScores() {
		if (!GameConfig.getInstance().isGpsAvailable())
			return;

		// Trace while signed in: on calls 1 to 4 the counter goes 0 to 1, 1 to 2, 2 to 3, and 3 to
		// 4 then back to 0. Only call 1 submits, and call 5 submits again. When signed out the
		// counter does not move.
		if (getGameHelper().isSignedIn()) {
			if (mSubmitCounts == 0)
				Games.Leaderboards.submitScore(getGameHelper().getApiClient(),
						Core.getString(R.string.leaderboard_total),
						(long) GameManager.getInstance().getPlayer().getScores());

			++mSubmitCounts;
			if (mSubmitCounts > 3)
				mSubmitCounts = 0;
		}
	}

	protected boolean isFirstTimeMenu() {
		return mFirstTimeMenu;
	}

	protected void setFirstTimeMenu(boolean firstTimeMenu) {
		mFirstTimeMenu = firstTimeMenu;
	}

	protected void loadAds() {
		Core.enableAds();
		Core.showAd();
	}

	protected Animation getAdAnimation() {
		Animation animation = null;
		// nextInt(4) yields 0..3 and every value has a case, so an animation is always returned.
		// Each one lasts one second, keeps its end state and accelerates.
		final int animId = Core.getRandom().nextInt(4);

		switch (animId) {
		case 0:
			// Case 0 fades in; case 1 slides up from one ad height below; cases 2 and 3 slide in
			// from the left and the right edge by a full renderer width.
			animation = new AlphaAnimation(0, 1);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateInterpolator());
		break;

		case 1:
			animation = new TranslateAnimation(0, 0, Core.getAdHeight(), 0);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateInterpolator());
		break;

		case 2:
			animation = new TranslateAnimation(-Renderer.getWidth(), 0, 0, 0);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateInterpolator());
		break;

		case 3:
			animation = new TranslateAnimation(Renderer.getWidth(), 0, 0, 0);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateInterpolator());
		break;
		}

		return animation;
	}

	//--------------------------------------
	@Override
	protected void onReady() {
		super.onReady();

		Core.checkPackage("4@>]<2DFC@:5]>28:4;6H6=D");

		Renderer.setAntiAlias(true);

		// load sounds
		Resources.loadSounds();

		// Reset whenever the core reports ready; message 129 also clears it before asking to quit
		// the game.
		mExitingGame = false;

		initRating();

		// The same Core lock is held by every message handler that changes state, so listener
		// registration and the first state switch are not interleaved with them.
		synchronized (Core.getLock()) {
			// register listener
			GameManager.getInstance().addListener(this);

			if (GameConfig.getInstance().isGpsAvailable()) {
				// The GameManager needs the helper before initAchievements runs, which is why the
				// call order here matters.
				GameManager.getInstance().setGameHelper(mGameHelper);
				GameManager.getInstance().initAchievements();
			}

			// change state
			Core.changeState(new StateMainMenu(true));
		}
	}

	private void initRating() {
		// Each call replaces any existing manager without terminating it. The three arguments are
		// forwarded to init unchanged.
		mRatingManager = new RatingManager(this);
		mRatingManager.init(2, 25, 5);
	}

	//--------------------------------------
	@Override
	public void onStart() {
		super.onStart();

		// Skipped until message 105 has done the first connection; after that, each start
		// reconnects automatically only if auto sign-in is stored as enabled.
		if (GameConfig.getInstance().isGpsAvailable() && !mFirstTimeMenu) {
			showProgress();
			getGameHelper().setConnectOnStart(GameConfig.getInstance().isAutoSignIn(this));
			getGameHelper().onStart(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (GameConfig.getInstance().isGpsAvailable())
			mGameHelper.onStop();
	}

	@Override
	public void onPause() {
		// Saved before super.onPause so the manager's state is stored while the activity is still
		// active; it is null only after onTerm.
		if (mRatingManager != null)
			mRatingManager.save();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds the rating manager on each resume, then may show the cookies notice.
		initRating();
		checkForEUCookies();
	}

	//--------------------------------------
	@Override
	protected void onInit() {
		super.onInit();
		// initialize/reinitialize game images from external files
		initExternalImages();
	}

	//--------------------------------------
	@Override
	protected void onTerm() {
		Log.i("app", "Terminating application.");
		// Clearing the field makes the later null checks in messages 203/204 and the rating dialog
		// buttons skip the manager.
		if (mRatingManager != null) {
			mRatingManager.term();
			mRatingManager = null;
		}

		// clean
		GameManager.getInstance().removeListener(this);
		super.onTerm();
	}

	//--------------------------------------
	@Override
	protected void onMessage(int messageId, Object data) {
		switch (messageId) {
		//--- app messages ---
		case 105: // load ad
			// First arrival: marks the menu as seen and starts the helper. If auto sign-in is on,
			// ads wait for the sign-in callbacks; otherwise they load at once. Later arrivals only
			// load ads when auto sign-in is off.
			if (GameConfig.getInstance().isGpsAvailable()) {
				if (isFirstTimeMenu()) {
					setFirstTimeMenu(false);

					getGameHelper().setConnectOnStart(GameConfig.getInstance().isAutoSignIn(this));
					getGameHelper().onStart(this);

					// show progress while signing in automatically
					if (GameConfig.getInstance().isAutoSignIn(this)) {
						showProgress();
					}
				}

				if (!GameConfig.getInstance().isAutoSignIn(this))
					loadAds();
			}
			else {
				loadAds();
			}
			break;

		case 126: // quit
			quit();
			break;

		case 127: // back to main menu
			synchronized (Core.getLock()) {
				Core.changeState(new StateMainMenu(true));
			}
			break;

		case 106: // help
			showHelpDialog();
			break;

		case 128: // request exit app
			showConfirmationDialog(STATE_EXIT_APP);
			break;

		case 129: // request quit game
			mExitingGame = false;
			showConfirmationDialog(STATE_EXIT_GAME);
			break;

		case 133: // play game
			synchronized (Core.getLock()) {
				// A non-zero result from changeState is treated as failure and only logged; the
				// current state stays.
				if (Core.changeState(new StatePlay()) != 0)
					Debug.err(TAG, "Problem with changing the state!");
			}
			break;

		case 134: // new game
			synchronized (Core.getLock()) {
				// Starting a new game wipes stored boards before the world chooser opens, so a
				// saved game cannot be resumed afterwards.
				new BoardStorage(this).clean();

				if (Core.changeState(new StateChooseWorld()) != 0)
					Debug.err(TAG, "Problem with changing the state!");
			}
			break;

		// Messages 136 to 140 open the locked notices for worlds 2 to 6, in that order.
		case 136:
			showWorld2LockedDialog();
			break;

		case 137:
			showWorld3LockedDialog();
			break;

		case 138:
			showWorld4LockedDialog();
			break;

		case 139:
			showWorld5LockedDialog();
			break;

		case 140:
			showWorld6LockedDialog();
			break;

		case 104: // context menu from game
			showMenuContext();
			break;

		case 135: // load saved game
			showLoadSavedGameDialog();
			break;

		case 203: // request rate
			if (mRatingManager != null) {
				// 203 counts a game and may prompt for a rating; 204 only counts the game.
				mRatingManager.updateGames();
				mRatingManager.showRating();
			}
			break;
		case 204: // post rate
			if (mRatingManager != null) {
				mRatingManager.updateGames();
			}
			break;
		//--- gps messages ---
		case 303:
			signIn();
		break;

		case 304:
			signOut();
		break;

		case 306:
			showGpsSettings();
		break;

		case 305:
			showAchievements();
		break;

		case 307:
			showLeaderboards();
		break;

		case 308:
			// Throttled inside submitScores, so only one of every four 308 messages reaches the
			// leaderboard.
			submitScores();
		break;

		case 143: // show progress
			showProgress();
			break;

		case 144: // hide progress
			hideProgress();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key on both press and release, so the default handling,
		// which would close the activity, never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	protected void showConfirmationDialog(final int newState) {
		// STATE_EXIT_APP (0) asks about leaving the app; any other value asks about leaving the
		// current game.
		String message =
			newState == STATE_EXIT_APP ? Core.getString(R.string.IDS_EXIT_APP) : Core.getString(R.string.IDS_EXIT_GAME);

		new AlertDialog.Builder(this)
			.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(Core.getString(R.string.IDS_BTN_YES), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Re-enters onMessage with 126 (quit) or 127 (main menu state), rather than
					// acting directly inside the dialog callback.
					int message = (newState == STATE_EXIT_APP ? 126 : 127);
					Resources.playSound(3, 0);
					Core.sendMessage(message, null);
				}
			})
			.setNegativeButton(Core.getString(R.string.IDS_BTN_NO), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Resources.playSound(3, 0);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Core.hideDlg();
				}
			})
			.show();
	}

	protected void showLoadSavedGameDialog() {
		String message = Core.getString(R.string.IDS_PLAY_SAVED_GAME);

		new AlertDialog.Builder(this)
			.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(Core.getString(R.string.IDS_BTN_YES), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Resources.playSound(3, 0);
					// Yes resumes the saved game through message 133; No sends 134, which deletes
					// the stored boards and opens the world chooser.
					Core.sendMessage(133, null);
					Core.hideDlg();
				}
			})
			.setNegativeButton(Core.getString(R.string.IDS_BTN_NO), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Resources.playSound(3, 0);
					Core.sendMessage(134, null);
					Core.hideDlg();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Core.hideDlg();
				}
			})
			.show();
	}

	protected void showHelpDialog() {
		// Joins the five help strings with blank lines between them into one block.
		String message = Core.getString(R.string.IDS_HELP_1);
		message += "\n\n";
		message += Core.getString(R.string.IDS_HELP_2);
		message += "\n\n";
		message += Core.getString(R.string.IDS_HELP_3);
		message += "\n\n";
		message += Core.getString(R.string.IDS_HELP_4);
		message += "\n\n";
		message += Core.getString(R.string.IDS_HELP_5);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Resources.playSound(3, 0);
						Core.hideDlg();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Core.hideDlg();
					}
				});

		View helpView = getLayoutInflater().inflate(R.layout.help_view, null);
		builder.setView(helpView);
		AlertDialog helpDialog = builder.create();

		TextView txtMain = (TextView) helpView.findViewById(R.id.helpTxtMain);
		// Disabling horizontal scrolling and single-line mode lets both texts wrap over several
		// lines inside the dialog.
		txtMain.setHorizontallyScrolling(false);
		txtMain.setSingleLine(false);
		txtMain.setText(message);

		TextView txtFoot = (TextView) helpView.findViewById(R.id.helpTxtFooter);
		txtFoot.setHorizontallyScrolling(false);
		txtFoot.setSingleLine(false);
		txtFoot.setText("\n\nCopyrights (C) 2017 by\nAcme Games");

		helpDialog.show();
	}

	protected void showWorld2LockedDialog() {
		String message = Core.getString(R.string.IDS_MSG_WORLD_2_LOCKED);

		new AlertDialog.Builder(this)
			.setMessage(message)
			.setCancelable(true)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Resources.playSound(3, 0);
						Core.hideDlg();
					}
				})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Core.hideDlg();
					}
				})
			.show();
	}

	protected void showWorld3LockedDialog() {
		String message = Core.getString(R.string.IDS_MSG_WORLD_3_LOCKED);

		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Resources.playSound(3, 0);
						Core.hideDlg();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Core.hideDlg();
					}
				})
				.show();
	}

	protected void showWorld4LockedDialog() {
		String message = Core.getString(R.string.IDS_MSG_WORLD_4_LOCKED);

		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Resources.playSound(3, 0);
						Core.hideDlg();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Core.hideDlg();
					}
				})
				.show();
	}

	protected void showWorld5LockedDialog() {
		String message = Core.getString(R.string.IDS_MSG_WORLD_5_LOCKED);

		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Resources.playSound(3, 0);
						Core.hideDlg();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Core.hideDlg();
					}
				})
				.show();
	}

	protected void showWorld6LockedDialog() {
		String message = Core.getString(R.string.IDS_MSG_WORLD_6_LOCKED);

		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Resources.playSound(3, 0);
						Core.hideDlg();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Core.hideDlg();
					}
				})
				.show();
	}

	protected void showMenuContext() {
		idRestartBoard = -1;
		idNewBoard = -1;
		idUndo = -1;
		idMainMenu = -1;
		idSave = -1;

		// Indices are handed out in display order. With undo enabled: undo 0, restart 1, new 2,
		// save 3, main menu 4, max 5. Without it: restart 0 through main menu 3, max 4.
		int max = 0;
		if (GameManager.getInstance().isUndoOptionsMenu()) {
			idUndo = max;
			++max;
		}

		idRestartBoard = max;
		++max;

		idNewBoard = max;
		++max;

		idSave = max;
		++max;

		idMainMenu = max;
		++max;

		// The array is sized to exactly the entries assigned above, so each slot gets a string.
		CharSequence[] menu = new CharSequence[max];

		if (idRestartBoard != -1)
			menu[idRestartBoard] = Core.getString(R.string.menu_option_restart_board);

		if (idNewBoard != -1)
			menu[idNewBoard] = Core.getString(R.string.menu_option_new_board);

		if (idUndo != -1)
			menu[idUndo] = Core.getString(R.string.menu_option_undo);

		if (idSave != -1)
			menu[idSave] = Core.getString(R.string.menu_option_save);

		if (idMainMenu != -1)
			menu[idMainMenu] = Core.getString(R.string.menu_option_main_menu);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Core.hideDlg();
			}
		});

		builder.setItems(menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is released and a sound played before the action runs under the core
				// lock; the chosen index is compared against the ids stored by this call.
				Core.hideDlg();
				Resources.playSound(3, 0);

				synchronized (Core.getLock()) {
					if (which == idRestartBoard) {
						GameManager.getInstance().restartLevel();
					}
					else
					if (which == idNewBoard) {
						GameManager.getInstance().newBoard();
					}
					else
					if (which == idUndo) {
						GameManager.getInstance().undoMove();
					}
					else
					if (which == idSave) {
						GameManager.getInstance().saveGame();
					}
					else
					if (which == idMainMenu) {
						Core.changeState(new StateMainMenu(true));
					}
				}
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	//--------------------------------------
	@Override
	public void notify(GameManager what, int flag) {
		// not used
	}

	@Override
	public void gameSavedSuccess() {
		// Posting to the UI thread lets the GameManager call this from any thread, since a Toast
		// needs a thread with a looper.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, Core.getString(R.string.IDS_GAME_SAVED), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void gameSavedFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, "Problem occured. Game not saved.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void gameLoadingSuccess() {
		// not used
	}

	@Override
	public void gameLoadingFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, "Problem occured. Game not loaded.", Toast.LENGTH_SHORT).show();
			}
		});

		// After a failed load, the same path as choosing New game runs: stored boards are cleaned
		// and the world chooser opens.
		Core.sendMessage(134, null);
	}

	//--------------------------------------
	protected void initExternalImages() {
		// Each mapping below pairs a drawable resource id with a file name inside this directory,
		// and Core uses those files for the images.
		Core.setExternalImagesDirectory("magicjewels");

		Core.addImageMapping(R.drawable.bkg_1, "bkg_1.jpg");
		Core.addImageMapping(R.drawable.bkg_2, "bkg_2.jpg");
		Core.addImageMapping(R.drawable.bkg_3, "bkg_3.jpg");
		Core.addImageMapping(R.drawable.bkg_4, "bkg_4.jpg");
		Core.addImageMapping(R.drawable.btn_menu_hover, "btn_menu_hover.png");
		Core.addImageMapping(R.drawable.btn_menu_normal, "btn_menu_normal.png");
		Core.addImageMapping(R.drawable.btn_next_disabled, "btn_next_disabled.png");
		Core.addImageMapping(R.drawable.btn_next_hover, "btn_next_hover.png");
		Core.addImageMapping(R.drawable.btn_next_normal, "btn_next_normal.png");
		Core.addImageMapping(R.drawable.btn_prev_disabled, "btn_prev_disabled.png");
		Core.addImageMapping(R.drawable.btn_prev_hover, "btn_prev_hover.png");
		Core.addImageMapping(R.drawable.btn_prev_normal, "btn_prev_normal.png");
		Core.addImageMapping(R.drawable.star_big, "star_big.png");
		Core.addImageMapping(R.drawable.star_big_bkg, "star_big_bkg.png");
		Core.addImageMapping(R.drawable.top_star_empty, "top_star_empty.png");
		Core.addImageMapping(R.drawable.top_star, "top_star.png");
		Core.addImageMapping(R.drawable.main_title, "main_title.png");
		Core.addImageMapping(R.drawable.main_title_bkg, "main_title_bkg.png");
		Core.addImageMapping(R.drawable.main_title_bkg2, "main_title_bkg2.png");
		Core.addImageMapping(R.drawable.main_title_text, "main_title_text.png");
		Core.addImageMapping(R.drawable.menu_bkg, "menu_bkg.png");
		Core.addImageMapping(R.drawable.menu_bkg_hover, "menu_bkg_hover.png");
		Core.addImageMapping(R.drawable.menu_music_off, "menu_music_off.png");
		Core.addImageMapping(R.drawable.menu_music_off_hover, "menu_music_off_hover.png");
		Core.addImageMapping(R.drawable.menu_music_on, "menu_music_on.png");
		Core.addImageMapping(R.drawable.menu_music_on_hover, "menu_music_on_hover.png");
		Core.addImageMapping(R.drawable.menu_sound_off, "menu_sound_off.png");
		Core.addImageMapping(R.drawable.menu_sound_off_hover, "menu_sound_off_hover.png");
		Core.addImageMapping(R.drawable.menu_sound_on, "menu_sound_on.png");
		Core.addImageMapping(R.drawable.menu_sound_on_hover, "menu_sound_on_hover.png");
		Core.addImageMapping(R.drawable.skin_field_0, "skin_field_0.png");
		Core.addImageMapping(R.drawable.skin_field_1, "skin_field_1.png");
		Core.addImageMapping(R.drawable.skin_field_11, "skin_field_11.png");
		Core.addImageMapping(R.drawable.skin_field_2, "skin_field_2.png");
		Core.addImageMapping(R.drawable.skin_field_22, "skin_field_22.png");
		Core.addImageMapping(R.drawable.skin_field_3, "skin_field_3.png");
		Core.addImageMapping(R.drawable.skin_field_33, "skin_field_33.png");
		Core.addImageMapping(R.drawable.skin_field_4, "skin_field_4.png");
		Core.addImageMapping(R.drawable.skin_field_44, "skin_field_44.png");
		Core.addImageMapping(R.drawable.skin_field_5, "skin_field_5.png");
		Core.addImageMapping(R.drawable.skin_field_55, "skin_field_55.png");
		Core.addImageMapping(R.drawable.top_bkg, "top_bkg.png");
		Core.addImageMapping(R.drawable.top_bkg_shadow, "top_bkg_shadow.png");
	}

	@Override
	public void onSignInFailed() {
		// Either outcome ends the sign-in attempt, so the spinner closes and the ads deferred by
		// message 105 are loaded.
		hideProgress();
		loadAds();
	}

	@Override
	public void onSignInSucceeded() {
		hideProgress();
		loadAds();
	}

	private void showProgress() {
		if (mProgressDialog != null)
			hideProgress();

		// Not cancelable by the back key or an outside touch, so only hideProgress removes it.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(Core.getString(R.string.title_dlg_progress));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	private void hideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private static final int DEF_INTERSTITIAL_ADS_TIMER_INTERVAL = 115000;
	private static int DEF_MAX_ADS_UPDATE = 5;
	private static final String DEF_MEDIATION_ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
	private static final String DEF_MEDIATION_ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
	private static final String DEF_MEDIATION_FAN_BANNER_ID = "YOUR_FAN_BANNER_ID";
	private static final String DEF_MEDIATION_FAN_INTERSTITIAL_ID = "YOUR_FAN_INTERSTITIAL_ID";

	protected void checkForEUCookies() {
		// Shown only when this instance has not shown it yet, GameConfig still asks for the
		// notice, and CookieHelper places the user in the EU.
		if (mIsEuCookies && GameConfig.getInstance().isCookiesInfo() && CookieHelper.isUserFromEU(this)) {
			mIsEuCookies = false;
			showCookiesDialog();
		}
	}

	protected void showCookiesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("Cookies")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK and cancel both tell GameConfig to stop showing the notice; Details
						// leaves that setting alone and opens the privacy page in a browser.
						GameConfig.getInstance().hideCookiesInfo();
						dialog.dismiss();
					}
				})
				.setNeutralButton(Core.getString(R.string.IDS_BTN_DETAILS), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIsEuCookies = true;
						Core.startBrowser("http://games.example/privacypolicy/index.html");
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						GameConfig.getInstance().hideCookiesInfo();
					}
				});

		View cookiesView = getLayoutInflater().inflate(R.layout.cookies_view, null);
		builder.setView(cookiesView);
		AlertDialog cookiesInfoDialog = builder.create();
		cookiesInfoDialog.show();
	}

	@Override
	public void reqestRating() {
		AlertDialog alert = new AlertDialog.Builder(this)
				.setCancelable(true)
				.setTitle(Core.getString(R.string.IDS_RATING_TITLE))
				.setMessage(Core.getString(R.string.IDS_RATING_MESSAGE))
				.setPositiveButton(Core.getString(R.string.IDS_RATING_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Accepting stops further prompts and opens the store listing for this
						// app's package through a market details intent.
						if (mRatingManager != null)
							mRatingManager.stop();

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + getPackageName()));
						startActivity(intent);
					}
				})
				.setNegativeButton(Core.getString(R.string.IDS_RATING_NO), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mRatingManager != null)
							mRatingManager.stop();
					}
				})
				.setNeutralButton(Core.getString(R.string.IDS_RATING_LATER), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Later and cancel both postpone the prompt, while No stops it.
						if (mRatingManager != null)
							mRatingManager.postpone();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mRatingManager != null)
							mRatingManager.postpone();
					}
				})
				.create();
		alert.show();
	}
}
