/*
 * Keeps the game's settings and progress in one private SharedPreferences file, and builds the
 * styled menu buttons used by the menus. A lazily created single instance is shared by all
 * callers. Most accessors open the preferences through Core.getContext(), so that context must be
 * the MainActivity. Per-world settings pick a key prefix with a switch on the world number, append
 * the level where there is one, then read or write it; setters commit at once. Stored maximum
 * levels feed the world completion percentage, which decides which worlds are unlocked.
 */
package com.norletra.magicjewels;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.TextButton;
import com.norletra.core.scene.Vector2d;

public class GameConfig {
	private static final String TAG = GameConfig.class.getSimpleName();
	
	/*
	 * Application ID
	 */
	public static final String APPID = "4@>]<2DFC@:5]>28:4;6H6=D";
	
	/*
	 * Markets
	 */
	public static final int DEF_MARKET_GOOGLEPLAY = 1;
	/**
	 * Market identifiers compared in getMarketUrl; getMarketType picks one of them.
	 */
	public static final int DEF_MARKET_SLIDEME = 2;
	public static final int DEF_MARKET_SAMSUNGAPPS = 3;
	
	/**
	 * Store pages opened for each market, chosen by getMarketUrl from the market identifier.
	 */
	public static final String DEF_MARKET_NAME_GOOGLEPLAY = "https://play.google.com/store/apps/details?id=com.norletra.magicjewels";
	public static final String DEF_MARKET_NAME_SLIDEME = "http://slideme.org/application/magic-jewels";
	public static final String DEF_MARKET_NAME_SAMSUNGAPPS = "http://apps.samsung.com/venus/topApps/topAppsDetail.as?productId=000000540466"; 
	
	/*
	 * Message box
	 */
	public static final int DEF_MSG_DLG_SHOW_PROGRESS = 143;
	/**
	 * Message codes for dialogs. All message codes in this class, in the dialog, game and sign-in
	 * groups and the world-locked group, have distinct values, so a handler can tell them apart by
	 * value alone.
	 */
	public static final int DEF_MSG_DLG_HIDE_PROGRESS = 144;
	public static final int DEF_MSG_DLG_PLAY_NORMAL_GAME = 134;
	public static final int DEF_MSG_DLG_PLAY_SAVED_GAME = 133;
	public static final int DEF_MSG_DLG_SHOW_LOAD_SAVED_GAME = 135;
	
	public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_APP = 126;
	public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_GAME = 127;
	public static final int DEF_MSG_DLG_MENU_CONTEXT = 104;
	public static final int DEF_MSG_DLG_HELP = 106;
	public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP = 128;
	public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME = 129;
	
	/*
	 * Game
	 */
	public static final int DEF_MSG_GAME_LEVEL_FINISHED = 203;
	/**
	 * Game-flow message codes, all in the 200 range.
	 */
	public static final int DEF_MSG_GAME_LEVEL_FAILED = 204;
	public static final int DEF_MSG_GAME_LEVEL_NEXT = 205;
	public static final int DEF_MSG_GAME_MAIN_MENU = 206;
	public static final int DEF_MSG_GAME_LEVEL_STARTED = 207;
	
	/*
	 * GPS
	 */
	public static final int DEF_MSG_GPS_SIGNIN_MANUAL = 303;
	/**
	 * Message codes for sign-in and play-services actions, all in the 300 range.
	 */
	public static final int DEF_MSG_GPS_SIGNOUT_MANUAL = 304;
	public static final int DEF_MSG_GPS_SHOW_ACHIEVEMENTS = 305;
	public static final int DEF_MSG_GPS_SHOW_SETTINGS = 306;
	public static final int DEF_MSG_GPS_SHOW_LEADERBOARDS = 307;
	public static final int DEF_MSG_GPS_SUBMIT_SCORES = 308;
	
	/**
	 * Preference keys for the sign-in flags, read and written through an Activity passed in by the
	 * caller rather than through Core's context.
	 */
	private static final String DEF_SET_AUTO_SIGNIN = "gpsAutoSignIn";
	private static final String DEF_SET_SPLASH_SIGNEDIN = "gpsSplashSignedIn";
	
	/**
	 * Preference keys for the audio switches; both default to true when nothing is stored.
	 */
	private static final String DEF_SET_MUSIC_ENABLED = "musicEnabled";
	private static final String DEF_SET_SOUND_ENABLED = "soundEnabled";
	
	/**
	 * Background brightness as a percent: setBkgBright only stores values from MIN to MAX
	 * inclusive, getBkgBright returns DEFAULT (15) when nothing is stored, and getTrueBright maps
	 * the percent to 0..255.
	 */
	public static final int DEF_BKG_BRIGHT_MIN = 0;
	public static final int DEF_BKG_BRIGHT_MAX = 100;
	public static final int DEF_BKG_BRIGHT_DEFAULT = 15;
	public static final int DEF_BKG_BRIGHT_CHANGE = 5;
	
	/**
	 * Further message code, also distinct from the others.
	 */
	public static final int DEF_MSG_MAIN_MENU_LOADED = 105;
	
	/**
	 * Timing values used for animations and delays elsewhere in the game.
	 */
	public static final int DEF_ANIM_DURATION = 500;
	public static final int DEF_ANIM_MENU_DELAY = 100;
	public static final int DEF_ANIM_START_OFFSET = 100;
	
	public static final long DEF_FIELDS_DELAY = 50;
	public static final long DEF_FIELDS_INITIAL_DELAY = 20;
	
	/**
	 * Menu button text size and margin, passed to every TextButton and Text built by the getMenu*
	 * factories.
	 */
	public static final int DEF_MENU_FONT_SIZE = 35;
	public static final int DEF_MENU_FONT_MARGIN = 20;
	/**
	 * Multiplying by zero makes this zero whatever the bitmap scale.
	 */
	public static final int DEF_MENU_BTN_SPACE = (int)(0 * Core.getBitmapScale());
	
	/**
	 * Alpha on a 0..255 scale.
	 */
	public static final int DEF_MENU_ALPHA = 150;
	
	/**
	 * Star ratings a level can earn, from none to three; getTotalStars sums values of this kind.
	 */
	public static final int DEF_STAR_NONE = 0;
	public static final int DEF_STAR_1 = 1;
	public static final int DEF_STAR_2 = 2;
	public static final int DEF_STAR_3 = 3;
	
	/**
	 * Theme type is the only setting cached in a field; load() reads it and write() stores it.
	 */
	private static final String DEF_SET_THEME_TYPE = "themeId";
	private static final String DEF_SET_THEME_BRIGHT = "themeBright";
	private static final int DEF_SET_THEME_TYPE_DEFAULT = 0;
	
	/**
	 * currentWorld_ is used as is, with no world suffix; finishedWorld_ gets the world number
	 * appended, as in finishedWorld_3.
	 */
	private static final String DEF_SET_CURRENT_WORLD = "currentWorld_";
	private static final String DEF_SET_FINISHED_WORLD = "finishedWorld_";
	private static final String DEF_SET_SCORES_GLOBAL = "scoresGlobal";
	private static final String DEF_SET_SCORES = "scoresWorld";
	
	/**
	 * World 1 keys carry no world prefix, while worlds 2 to 6 do. For example, stars for level 5
	 * are kept under starsCount_5 in world 1 and under world3_starsCount_5 in world 3.
	 */
	private static final String DEF_SET_WORLD1_STARS_COUNT = "starsCount_";
	private static final String DEF_SET_WORLD2_STARS_COUNT = "world2_starsCount_";
	private static final String DEF_SET_WORLD3_STARS_COUNT = "world3_starsCount_";
	private static final String DEF_SET_WORLD4_STARS_COUNT = "world4_starsCount_";
	private static final String DEF_SET_WORLD5_STARS_COUNT = "world5_starsCount_";
	private static final String DEF_SET_WORLD6_STARS_COUNT = "world6_starsCount_";
	
	/**
	 * Moves-record prefixes, with the level number appended: world 1 level 12 uses moves_12, world
	 * 2 level 12 uses world2_moves_12.
	 */
	private static final String DEF_SET_WORLD1_MOVES_RECORD = "moves_";
	private static final String DEF_SET_WORLD2_MOVES_RECORD = "world2_moves_";
	private static final String DEF_SET_WORLD3_MOVES_RECORD = "world3_moves_";
	private static final String DEF_SET_WORLD4_MOVES_RECORD = "world4_moves_";
	private static final String DEF_SET_WORLD5_MOVES_RECORD = "world5_moves_";
	private static final String DEF_SET_WORLD6_MOVES_RECORD = "world6_moves_";
	
	/**
	 * Last-level keys are stored per world only, without a level suffix.
	 */
	private static final String DEF_SET_WORLD1_LAST_LEVEL = "lastLevel";
	private static final String DEF_SET_WORLD2_LAST_LEVEL = "world2_lastLevel";
	private static final String DEF_SET_WORLD3_LAST_LEVEL = "world3_lastLevel";
	private static final String DEF_SET_WORLD4_LAST_LEVEL = "world4_lastLevel";
	private static final String DEF_SET_WORLD5_LAST_LEVEL = "world5_lastLevel";
	private static final String DEF_SET_WORLD6_LAST_LEVEL = "world6_lastLevel";
	
	/**
	 * Max-level keys, one per world. reset() writes zero to all six of them.
	 */
	private static final String DEF_SET_WORLD1_MAX_LEVEL = "maxLevel";
	private static final String DEF_SET_WORLD2_MAX_LEVEL = "world2_maxLevel";
	private static final String DEF_SET_WORLD3_MAX_LEVEL = "world3_maxLevel";
	private static final String DEF_SET_WORLD4_MAX_LEVEL = "world4_maxLevel";
	private static final String DEF_SET_WORLD5_MAX_LEVEL = "world5_maxLevel";
	private static final String DEF_SET_WORLD6_MAX_LEVEL = "world6_maxLevel";
	
	/*
	 * World
	 */
	public static final int DEF_WORLD_1 = 1;
	/**
	 * World numbers used by every per-world switch. Any value not matched by a case, including
	 * DEF_WORLD_1 itself, falls to the default branch and uses world 1's keys and limits.
	 */
	public static final int DEF_WORLD_2 = 2;
	public static final int DEF_WORLD_3 = 3;
	public static final int DEF_WORLD_4 = 4;
	public static final int DEF_WORLD_5 = 5;
	public static final int DEF_WORLD_6 = 6;
	/**
	 * Message codes for the world-locked dialogs, one for each of worlds 2 to 6.
	 */
	public static final int DEF_MSG_DLG_SHOW_WORLD_2_LOCKED = 136;
	public static final int DEF_MSG_DLG_SHOW_WORLD_3_LOCKED = 137;
	public static final int DEF_MSG_DLG_SHOW_WORLD_4_LOCKED = 138;
	public static final int DEF_MSG_DLG_SHOW_WORLD_5_LOCKED = 139;
	public static final int DEF_MSG_DLG_SHOW_WORLD_6_LOCKED = 140;
	
	/**
	 * Level counts per world, returned by getMaxLevels. They are the denominator of the completion
	 * percentage in getWorldStatus.
	 */
	public static final int DEF_WORLD1_MAX_LEVELS = 70;
	public static final int DEF_WORLD2_MAX_LEVELS = 63;
	public static final int DEF_WORLD3_MAX_LEVELS = 63;
	public static final int DEF_WORLD4_MAX_LEVELS = 62;
	public static final int DEF_WORLD5_MAX_LEVELS = 65;
	public static final int DEF_WORLD6_MAX_LEVELS = 63;
	
	/**
	 * File name for the saved game. This class does not read or write that file.
	 */
	public static final String DEF_LASTSAVED_GAME_FILENAME = "lastSavedGame.dat";
	
	/*
	 * Member variables
	 */
	private int mBkgType;
	
	/**
	 * Every setting in this class lives in this one preferences file, opened in Context.MODE_PRIVATE.
	 */
	private static final String PREFS_NAME = "MAGICJEWELS_PREFS";
	/**
	 * Created on the first getInstance call. The constructor is private, so every caller shares
	 * this one object and its cached theme type.
	 */
	private static GameConfig mInstance = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GameConfig getInstance(){
		if (mInstance == null)
			mInstance = new GameConfig();
		return mInstance;
	}
	
	private GameConfig(){
		
	}
	
	/**
	 * Refreshes the cached theme type from storage, using DEF_SET_THEME_TYPE_DEFAULT (0) when
	 * nothing is stored. The cast fails with ClassCastException if Core's context is not a
	 * MainActivity.
	 */
	public void load(){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mBkgType = settings.getInt(DEF_SET_THEME_TYPE, DEF_SET_THEME_TYPE_DEFAULT);
	}
	
	/**
	 * Stores the cached theme type. Changes made through setBkgType only reach storage once this
	 * runs.
	 */
	public void write(){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DEF_SET_THEME_TYPE, mBkgType);
		editor.commit();
	}
	
	/**
	 * Returns the best move count recorded for a level, or -1 when no record is stored, so callers
	 * can tell an empty record from a real count.
	 */
	public int getMovesRecord(int world, int level){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String param;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			param = GameConfig.DEF_SET_WORLD2_MOVES_RECORD;
			break;
		case GameConfig.DEF_WORLD_3:
			param = GameConfig.DEF_SET_WORLD3_MOVES_RECORD;
			break;
		case GameConfig.DEF_WORLD_4:
			param = GameConfig.DEF_SET_WORLD4_MOVES_RECORD;
			break;
		case GameConfig.DEF_WORLD_5:
			param = GameConfig.DEF_SET_WORLD5_MOVES_RECORD;
			break;
		case GameConfig.DEF_WORLD_6:
			param = GameConfig.DEF_SET_WORLD6_MOVES_RECORD;
			break;
		default:
			param = GameConfig.DEF_SET_WORLD1_MOVES_RECORD;
			break;
		}
		// The key is the world prefix plus the level number; world 4 level 7 reads world4_moves_7.
		int moves = settings.getInt(param + Integer.toString(level), -1);
		return moves;
	}
	
	/**
	 * Overwrites the stored move count for one level without comparing it to the old value. Any
	 * check against the current record happens in the caller, for example by reading
	 * getMovesRecord first.
	 */
	public void setMovesRecord(int world, int level, int moves){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String param;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			param = GameConfig.DEF_SET_WORLD2_MOVES_RECORD;
			break;
		case GameConfig.DEF_WORLD_3:
			param = GameConfig.DEF_SET_WORLD3_MOVES_RECORD;
			break;
		case GameConfig.DEF_WORLD_4:
			param = GameConfig.DEF_SET_WORLD4_MOVES_RECORD;
			break;
		case GameConfig.DEF_WORLD_5:
			param = GameConfig.DEF_SET_WORLD5_MOVES_RECORD;
			break;
		case GameConfig.DEF_WORLD_6:
			param = GameConfig.DEF_SET_WORLD6_MOVES_RECORD;
			break;
		default:
			param = GameConfig.DEF_SET_WORLD1_MOVES_RECORD;
			break;
		}
		editor.putInt(param + Integer.toString(level), moves);
		// commit writes to storage synchronously on the calling thread; its boolean result is not
		// checked.
		editor.commit();
	}
	
	/**
	 * Stores the last level reached in a world under the world's single last-level key, replacing
	 * any earlier value.
	 */
	public void setLastLevel(int world, int level){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String param;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			param = GameConfig.DEF_SET_WORLD2_LAST_LEVEL;
			break;
		case GameConfig.DEF_WORLD_3:
			param = GameConfig.DEF_SET_WORLD3_LAST_LEVEL;
			break;
		case GameConfig.DEF_WORLD_4:
			param = GameConfig.DEF_SET_WORLD4_LAST_LEVEL;
			break;
		case GameConfig.DEF_WORLD_5:
			param = GameConfig.DEF_SET_WORLD5_LAST_LEVEL;
			break;
		case GameConfig.DEF_WORLD_6:
			param = GameConfig.DEF_SET_WORLD6_LAST_LEVEL;
			break;
		default:
			param = GameConfig.DEF_SET_WORLD1_LAST_LEVEL;
			break;
		}
		editor.putInt(param, level);
		editor.commit();
	}
	
	/**
	 * Returns the stored last level for a world, or 1 when none is stored, so a fresh world starts
	 * at level 1.
	 */
	public int getLastLevel(int world){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String param;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			param = GameConfig.DEF_SET_WORLD2_LAST_LEVEL;
			break;
		case GameConfig.DEF_WORLD_3:
			param = GameConfig.DEF_SET_WORLD3_LAST_LEVEL;
			break;
		case GameConfig.DEF_WORLD_4:
			param = GameConfig.DEF_SET_WORLD4_LAST_LEVEL;
			break;
		case GameConfig.DEF_WORLD_5:
			param = GameConfig.DEF_SET_WORLD5_LAST_LEVEL;
			break;
		case GameConfig.DEF_WORLD_6:
			param = GameConfig.DEF_SET_WORLD6_LAST_LEVEL;
			break;
		default:
			param = GameConfig.DEF_SET_WORLD1_LAST_LEVEL;
			break;
		}
		int level = settings.getInt(param, 1);
		return level;
	}
	
	/**
	 * Stores a world's max-level value unchanged. No check keeps it within getMaxLevels(world) or
	 * stops it from going down.
	 */
	public void setMaxLevel(int world, int level){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String param;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			param = GameConfig.DEF_SET_WORLD2_MAX_LEVEL;
			break;
		case GameConfig.DEF_WORLD_3:
			param = GameConfig.DEF_SET_WORLD3_MAX_LEVEL;
			break;
		case GameConfig.DEF_WORLD_4:
			param = GameConfig.DEF_SET_WORLD4_MAX_LEVEL;
			break;
		case GameConfig.DEF_WORLD_5:
			param = GameConfig.DEF_SET_WORLD5_MAX_LEVEL;
			break;
		case GameConfig.DEF_WORLD_6:
			param = GameConfig.DEF_SET_WORLD6_MAX_LEVEL;
			break;
		default:
			param = GameConfig.DEF_SET_WORLD1_MAX_LEVEL;
			break;
		}
		editor.putInt(param, level);
		editor.commit();
	}
	
	/**
	 * Returns the stored max level for a world, or 0 when none is stored. That 0 gives a 0% world
	 * status and makes getTotalStars sum no levels.
	 */
	public int getMaxLevel(int world){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String param;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			param = GameConfig.DEF_SET_WORLD2_MAX_LEVEL;
			break;
		case GameConfig.DEF_WORLD_3:
			param = GameConfig.DEF_SET_WORLD3_MAX_LEVEL;
			break;
		case GameConfig.DEF_WORLD_4:
			param = GameConfig.DEF_SET_WORLD4_MAX_LEVEL;
			break;
		case GameConfig.DEF_WORLD_5:
			param = GameConfig.DEF_SET_WORLD5_MAX_LEVEL;
			break;
		case GameConfig.DEF_WORLD_6:
			param = GameConfig.DEF_SET_WORLD6_MAX_LEVEL;
			break;
		default:
			param = GameConfig.DEF_SET_WORLD1_MAX_LEVEL;
			break;
		}
		int level = settings.getInt(param, 0);
		return level;
	}
	
	/**
	 * Puts the max level of all six worlds back to 0. Star counts, move records, last levels,
	 * scores and finished flags stay stored. Because getTotalStars only counts up to the max
	 * level, it still returns 0 after a reset.
	 */
	public void reset(){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(GameConfig.DEF_SET_WORLD1_MAX_LEVEL, 0);
		editor.putInt(GameConfig.DEF_SET_WORLD2_MAX_LEVEL, 0);
		editor.putInt(GameConfig.DEF_SET_WORLD3_MAX_LEVEL, 0);
		editor.putInt(GameConfig.DEF_SET_WORLD4_MAX_LEVEL, 0);
		editor.putInt(GameConfig.DEF_SET_WORLD5_MAX_LEVEL, 0);
		editor.putInt(GameConfig.DEF_SET_WORLD6_MAX_LEVEL, 0);
		editor.commit();
	}
	
	/**
	 * Returns the value held in memory, which may differ from storage if setBkgType ran without a
	 * later write().
	 */
	public int getBkgType(){
		return mBkgType;
	}
	
	/**
	 * Changes only the in-memory value; call write() to keep it.
	 */
	public void setBkgType(int type){
		mBkgType = type;
		Debug.inf(TAG, "bkgType: "+type);
	}
	
	/**
	 * Reads the brightness percent straight from storage each time, defaulting to 15.
	 */
	public int getBkgBright(){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(DEF_SET_THEME_BRIGHT, DEF_BKG_BRIGHT_DEFAULT);
	}
	
	public void setBkgBright(int bright){
		// Inclusive range check: 0 and 100 are stored, while -1 or 105 are only logged and the old
		// value stays.
		if (GameConfig.DEF_BKG_BRIGHT_MAX >= bright && bright >= GameConfig.DEF_BKG_BRIGHT_MIN){
			SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(GameConfig.DEF_SET_THEME_BRIGHT, bright);
			editor.commit();
		}
		else Debug.inf(TAG, "Wrong bright value: "+bright);
	}
	
	/**
	 * Turns a percent into a 0..255 channel value, truncating the fraction: 15 gives 255 * 0.15 =
	 * 38.25, so 38; 100 gives 255. Inputs above 100 give values above 255.
	 */
	public static int getTrueBright(int bright){
		return (int) (255 * (bright / 100.0f));
	}
	
	/**
	 * Sound is on by default when the key has never been written.
	 */
	public boolean isSoundEnabled(){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_SOUND_ENABLED, true);
	}
	
	public void setSoundEnabled(boolean enable){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_SOUND_ENABLED, enable);
		editor.commit();
	}
	
	/**
	 * Music is on by default when the key has never been written.
	 */
	public boolean isMusicEnabled(){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_MUSIC_ENABLED, true);
	}
	
	public void setMusicEnabled(boolean enable){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_MUSIC_ENABLED, enable);
		editor.commit();
	}
	
	/**
	 * Generic int and boolean accessors on the same file as the named settings, so a tag equal to
	 * a built-in key, for example themeBright, reads or replaces that setting.
	 */
	public void setInt(String tag, int value){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(tag, value);
		editor.commit();
	}
	
	public int getInt(String tag, int defValue){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(tag, defValue);
	}
	
	public void setBoolean(String tag, boolean value){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(tag, value);
		editor.commit();
	}
	
	public boolean getBoolean(String tag, boolean defValue){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(tag, defValue);
	}
	
	/**
	 * Uses the given Activity to open the preferences file instead of Core's context; reads true
	 * when nothing is stored.
	 */
	public boolean isAutoSignIn(Activity act){
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_AUTO_SIGNIN, true);
	}
	
	/**
	 * Stores the auto sign-in flag through the given Activity.
	 */
	public void setAutoSignIn(Activity act, boolean signin){
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_AUTO_SIGNIN, signin);
		editor.commit();
	}
	
	/**
	 * Reads the splash sign-in flag through the given Activity, defaulting to true.
	 */
	public boolean isSplashSignedIn(Activity act){
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(DEF_SET_SPLASH_SIGNEDIN, true);
	}
	
	/**
	 * Stores the splash sign-in flag through the given Activity.
	 */
	public void setSplashSignedIn(Activity act, boolean signin){
		SharedPreferences settings = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEF_SET_SPLASH_SIGNEDIN, signin);
		editor.commit();
	}
	
	/**
	 * Overwrites the star count for one level. Nothing here checks the count is within the
	 * DEF_STAR_* range or keeps a higher earlier value.
	 */
	public void setStarsCount(int world, int level, int count){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String param;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			param = GameConfig.DEF_SET_WORLD2_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_3:
			param = GameConfig.DEF_SET_WORLD3_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_4:
			param = GameConfig.DEF_SET_WORLD4_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_5:
			param = GameConfig.DEF_SET_WORLD5_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_6:
			param = GameConfig.DEF_SET_WORLD6_STARS_COUNT;
			break;
		default:
			param = GameConfig.DEF_SET_WORLD1_STARS_COUNT;
			break;
		}
		editor.putInt(param + Integer.toString(level), count);
		editor.commit();
	}
	
	/**
	 * Returns the stored star count for a level, or 0 when none is stored; the key is built the
	 * same way as in setStarsCount.
	 */
	public int getStarsCount(int world, int level){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	
		String param;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			param = GameConfig.DEF_SET_WORLD2_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_3:
			param = GameConfig.DEF_SET_WORLD3_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_4:
			param = GameConfig.DEF_SET_WORLD4_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_5:
			param = GameConfig.DEF_SET_WORLD5_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_6:
			param = GameConfig.DEF_SET_WORLD6_STARS_COUNT;
			break;
		default:
			param = GameConfig.DEF_SET_WORLD1_STARS_COUNT;
			break;
		}
		
		return settings.getInt(param + Integer.toString(level), 0);
	}
	
	/**
	 * Returns the stored current world, or world 1 when none is stored.
	 */
	public int getCurrentWorld(){
		return ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(DEF_SET_CURRENT_WORLD, DEF_WORLD_1);
	}
	
	public void setCurrentWorld(int world){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(DEF_SET_CURRENT_WORLD, world);
		editor.commit();
	}
	
	/**
	 * The world number is appended to the key, so setFinishedWorld(2, true) writes
	 * finishedWorld_2.
	 */
	public void setFinishedWorld(int world, boolean finished){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String param = GameConfig.DEF_SET_FINISHED_WORLD;
		editor.putBoolean(param + Integer.toString(world), finished);
		editor.commit();
	}
	
	/**
	 * Global and per-world scores are stored as floats and default to 0.0.
	 */
	public void setGlobalScores(float scores){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(DEF_SET_SCORES_GLOBAL, scores);
		editor.commit();
	}
	
	public float getGlobalScores(){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getFloat(DEF_SET_SCORES_GLOBAL, 0.0f);
	}
	
	/**
	 * The per-world key puts the number in the middle: world 3 uses world_3scoresWorld. getScores
	 * must build it the same way.
	 */
	public void setScores(int world, float scores){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("world_" + world + GameConfig.DEF_SET_SCORES, scores);
		editor.commit();
	}
	public float getScores(int world){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getFloat("world_" + world + DEF_SET_SCORES, 0.0f);
	}
	
	/**
	 * Returns false for a world that has never been marked finished.
	 */
	public boolean isFinishedWorld(int world){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String param = GameConfig.DEF_SET_FINISHED_WORLD;
		return settings.getBoolean(param + Integer.toString(world), false);
	}
	
	/**
	 * Returns the fixed level count for a world; unknown numbers get world 1's 70.
	 */
	public int getMaxLevels(int world){
		int maxLevels;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			maxLevels = DEF_WORLD2_MAX_LEVELS;
			break;
		case GameConfig.DEF_WORLD_3:
			maxLevels = DEF_WORLD3_MAX_LEVELS;
			break;
		case GameConfig.DEF_WORLD_4:
			maxLevels = DEF_WORLD4_MAX_LEVELS;
			break;
		case GameConfig.DEF_WORLD_5:
			maxLevels = DEF_WORLD5_MAX_LEVELS;
			break;
		case GameConfig.DEF_WORLD_6:
			maxLevels = DEF_WORLD6_MAX_LEVELS;
			break;
		default:
			maxLevels = DEF_WORLD1_MAX_LEVELS;
			break;
		}
		return maxLevels;
	}
	
	/**
	 * Each world from 2 to 6 unlocks when the world before it reaches a completion percentage from
	 * getWorldStatus: 50 for world 2, 60 for world 3, 70 for world 4, and 80 for worlds 5 and 6.
	 */
	public boolean isWorldUnlocked(int world){
		boolean unlocked = true;
		if (world == 2) {
			// World 2 stays locked only if both conditions hold. A stored last level above 1 in
			// world 2 unlocks it even when world 1 is under 50%.
			if (getLastLevel(2) <= 1 && getWorldStatus(1) < 50) unlocked = false;
		}
		else if (world == 3){
			// Because the percentage is truncated, 38 of 63 levels in world 2 gives 60 and unlocks
			// world 3, while 37 gives 58 and does not.
			if (getWorldStatus(2) < 60) unlocked = false;
		}
		else if (world == 4){
			if (getWorldStatus(3) < 70) unlocked = false;
		}
		else if (world == 5){
			if (getWorldStatus(4) < 80) unlocked = false;
		}
		else if (world == 6){
			if (getWorldStatus(5) < 80) unlocked = false;
		}
		else unlocked = false;
		return unlocked;
	}
	
	/**
	 * Percentage of a world's levels reached, using the stored max level against the fixed level
	 * count.
	 */
	public int getWorldStatus(int world){
		float max = getMaxLevels(world);
		float maxLevel = getMaxLevel(world);
		
		// Float division, then truncation: world 1 with max level 35 gives 35 / 70 * 100 = 50;
		// world 2 with 31 of 63 gives 49.2, so 49.
		int status = (int)((maxLevel / max) * 100);
		// Equal values force exactly 100. A stored max level above the level count is not clamped
		// and gives more than 100.
		if (max == maxLevel) status = 100;
		
		return status;
	}
	
	/**
	 * Formats the percentage with a trailing percent sign, for example 49%.
	 */
	public String getWorldStatusString(int world){
		String result;
		int percent = getWorldStatus(world);
		result = Integer.toString(percent) + "%";
		return result;
	}
	
	/**
	 * Builds a small menu button with two looks: a light label on menu_bkg for the normal state
	 * and a tinted label on menu_bkg_hover for the hover state. The hover button is passed as both
	 * the second and third argument of MenuItem.
	 */
	public MenuItem getMenuItem(String label, MenuHandler handler){
		Sprite sprNormal = new Sprite(R.drawable.menu_bkg, 0.0f, 0.0f);
		Sprite sprHover = new Sprite(R.drawable.menu_bkg_hover, 0.0f, 0.0f);
		
		TextButton normalButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		
		Text normalText = new Text(label);
		normalText.setSize(DEF_MENU_FONT_SIZE);
		normalText.setTypeface(Typeface.DEFAULT);
		normalText.setColor(Color.argb(255, 250, 250, 250));
		normalText.setStrokeWidth(getStrokeWidth());
		normalText.setStrokeColor(Color.argb(255, 100, 100, 100));
		// Stroke width and color are set but stroke drawing is switched off.
		normalText.setStrokeEnable(false);
		
		// The label sits 4 units down, scaled by the renderer's bitmap factor, so the offset grows
		// with the bitmap size.
		normalButton.init(normalText, sprNormal, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		TextButton hoverButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		Text hoverText = new Text(label);
		hoverText.setSize(DEF_MENU_FONT_SIZE);
		hoverText.setTypeface(Typeface.DEFAULT);
		hoverText.setColor(Color.argb(255, 216, 234, 236));
		hoverText.setStrokeWidth(getStrokeWidth());
		hoverText.setStrokeColor(Color.argb(255, 135, 162, 165));
		hoverText.setStrokeEnable(false);
		hoverButton.init(hoverText, sprHover, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		return new MenuItem(normalButton, hoverButton, hoverButton, handler);
	}
	
	/**
	 * Same build as getMenuItem, with the larger menu_big_bkg backgrounds.
	 */
	public MenuItem getMenuItemBig(String label, MenuHandler handler){
		Sprite sprNormal = new Sprite(R.drawable.menu_big_bkg, 0.0f, 0.0f);
		Sprite sprHover = new Sprite(R.drawable.menu_big_bkg_hover, 0.0f, 0.0f);
		
		TextButton normalButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		
		Text normalText = new Text(label);
		normalText.setSize(DEF_MENU_FONT_SIZE);
		normalText.setTypeface(Typeface.DEFAULT);
		normalText.setColor(Color.argb(255, 250, 250, 250));
		normalText.setStrokeWidth(getStrokeWidth());
		normalText.setStrokeColor(Color.argb(255, 100, 100, 100));
		normalText.setStrokeEnable(false);
		
		normalButton.init(normalText, sprNormal, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		TextButton hoverButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		Text hoverText = new Text(label);
		hoverText.setSize(DEF_MENU_FONT_SIZE);
		hoverText.setTypeface(Typeface.DEFAULT);
		hoverText.setColor(Color.argb(255, 216, 234, 236));
		hoverText.setStrokeWidth(getStrokeWidth());
		hoverText.setStrokeColor(Color.argb(255, 135, 162, 165));
		hoverText.setStrokeEnable(false);
		
		hoverButton.init(hoverText, sprHover, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		return new MenuItem(normalButton, hoverButton, hoverButton, handler);
	}
	
	/**
	 * Builds a level-selection button with normal and hover looks, plus a third look with white
	 * text on the disabled background. That third look is attached through setNodeDisabled.
	 */
	public MenuItem getMenuChooseLevelItem(String label, MenuHandler handler){
		Sprite sprNormal = new Sprite(R.drawable.menu_bkg_choose_level, 0.0f, 0.0f);
		Sprite sprHover = new Sprite(R.drawable.menu_bkg_choose_level_hover, 0.0f, 0.0f);
		Sprite sprDisabled = new Sprite(R.drawable.menu_bkg_choose_level_disable, 0.0f, 0.0f);
		
		TextButton normalButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		
		Text normalText = new Text(label);
		normalText.setSize(DEF_MENU_FONT_SIZE);
		normalText.setTypeface(Typeface.DEFAULT);
		// The normal label is greyer (210) than in the other menu factories (250).
		normalText.setColor(Color.argb(255, 210, 210, 210));
		normalText.setStrokeWidth(getStrokeWidth());
		normalText.setStrokeColor(Color.argb(255, 100, 100, 100));
		normalText.setStrokeEnable(false);
		
		normalButton.init(normalText, sprNormal, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		TextButton hoverButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		Text hoverText = new Text(label);
		hoverText.setSize(DEF_MENU_FONT_SIZE);
		hoverText.setTypeface(Typeface.DEFAULT);
		hoverText.setColor(Color.argb(255, 216, 234, 236));
		hoverText.setStrokeWidth(getStrokeWidth());
		hoverText.setStrokeColor(Color.argb(255, 135, 162, 165));
		hoverText.setStrokeEnable(false);
		
		hoverButton.init(hoverText, sprHover, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		TextButton disabledButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		Text disabledText = new Text(label);
		disabledText.setSize(DEF_MENU_FONT_SIZE);
		disabledText.setTypeface(Typeface.DEFAULT);
		disabledText.setColor(Color.argb(255, 255, 255, 255));
		disabledText.setStrokeWidth(getStrokeWidth());
		disabledText.setStrokeColor(Color.argb(255, 135, 162, 165));
		disabledText.setStrokeEnable(false);
		
		disabledButton.init(disabledText, sprDisabled, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		// Only the normal and hover buttons go to the constructor; the disabled button is added
		// afterwards.
		MenuItem item = new MenuItem(normalButton, hoverButton, hoverButton, handler); 
		item.setNodeDisabled(disabledButton);
		
		return item;
	}
	
	/**
	 * Large button that also shows an image. The same image sprite is passed to both the normal
	 * and the hover button init.
	 */
	public MenuItem getMenuImageItemBig(String label, Sprite image, Sprite imageHover, MenuHandler handler){
		Sprite sprNormal = new Sprite(R.drawable.menu_big_bkg, 0.0f, 0.0f);
		Sprite sprHover = new Sprite(R.drawable.menu_big_bkg_hover, 0.0f, 0.0f);
		
		TextButton normalButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		
		Text normalText = new Text(label);
		normalText.setSize(DEF_MENU_FONT_SIZE);
		normalText.setTypeface(Typeface.DEFAULT);
		normalText.setColor(Color.argb(255, 250, 250, 250));
		normalText.setStrokeWidth(getStrokeWidth());
		normalText.setStrokeColor(Color.argb(255, 100, 100, 100));
		normalText.setStrokeEnable(false);
		
		normalButton.init(normalText, sprNormal, image, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		TextButton hoverButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		Text hoverText = new Text(label);
		hoverText.setSize(DEF_MENU_FONT_SIZE);
		hoverText.setTypeface(Typeface.DEFAULT);
		hoverText.setColor(Color.argb(255, 216, 234, 236));
		hoverText.setStrokeWidth(getStrokeWidth());
		hoverText.setStrokeColor(Color.argb(255, 135, 162, 165));
		hoverText.setStrokeEnable(false);
		
		hoverButton.init(hoverText, sprHover, image, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		return new MenuItem(normalButton, hoverButton, hoverButton, handler);
	}
	
	/**
	 * Small button with an image. As in getMenuImageItemBig, one image sprite is given to both
	 * states.
	 */
	public MenuItem getMenuImageItem(String label, Sprite image, Sprite imageHover, MenuHandler handler){
		Sprite sprNormal = new Sprite(R.drawable.menu_bkg, 0.0f, 0.0f);
		Sprite sprHover = new Sprite(R.drawable.menu_bkg_hover, 0.0f, 0.0f);
		
		TextButton normalButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		
		Text normalText = new Text(label);
		normalText.setSize(DEF_MENU_FONT_SIZE);
		normalText.setTypeface(Typeface.DEFAULT);
		normalText.setColor(Color.argb(255, 250, 250, 250));
		normalText.setStrokeWidth(getStrokeWidth());
		normalText.setStrokeColor(Color.argb(255, 100, 100, 100));
		normalText.setStrokeEnable(false);
		
		normalButton.init(normalText, sprNormal, image, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		TextButton hoverButton = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);
		Text hoverText = new Text(label);
		hoverText.setSize(DEF_MENU_FONT_SIZE);
		hoverText.setTypeface(Typeface.DEFAULT);
		hoverText.setColor(Color.argb(255, 216, 234, 236));
		hoverText.setStrokeWidth(getStrokeWidth());
		hoverText.setStrokeColor(Color.argb(255, 135, 162, 165));
		hoverText.setStrokeEnable(false);
		
		hoverButton.init(hoverText, sprHover, image, new Vector2d(0, 4 * Renderer.getBitmapScaleFactor()));
		
		return new MenuItem(normalButton, hoverButton, hoverButton, handler);
	}
	
	/**
	 * Stroke width from the core scale, truncated and then clamped to 1..2: scale 0.5 gives 0,
	 * raised to 1; 1.7 gives 1; 2.5 gives 2, capped at 2.
	 */
	public int getStrokeWidth(){
		int width;
		width = (int)(1 * Core.getScale());
		if (width < 1) width = 1;
		else if (width > 2) width = 2;
		return width;
	}
	
	/**
	 * Adds the stored star counts of levels 1 up to the world's stored max level. Levels past that
	 * value, or every level when the max level is 0, add nothing even if stars are stored for
	 * them.
	 */
	public int getTotalStars(int world){
		int total = 0;
		
		int maxLevel = getMaxLevel(world);
		
		SharedPreferences shared = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String param;
		switch(world){
		case GameConfig.DEF_WORLD_2:
			param = GameConfig.DEF_SET_WORLD2_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_3:
			param = GameConfig.DEF_SET_WORLD3_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_4:
			param = GameConfig.DEF_SET_WORLD4_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_5:
			param = GameConfig.DEF_SET_WORLD5_STARS_COUNT;
			break;
		case GameConfig.DEF_WORLD_6:
			param = GameConfig.DEF_SET_WORLD6_STARS_COUNT;
			break;
		default:
			param = GameConfig.DEF_SET_WORLD1_STARS_COUNT;
			break;
		}
		
		// Missing keys add 0, so levels without a stored count do not change the total.
		for(int level = 1; level <= maxLevel; level++){
			total += shared.getInt(param + Integer.toString(level), 0);
		}
		
		return total;
	}
	
	/**
	 * Returns the Google Play identifier every time.
	 */
	public int getMarketType(){
		int type = DEF_MARKET_GOOGLEPLAY;
		return type;
	}
	
	/**
	 * Starts from the Google Play URL and only switches when the market type matches another
	 * identifier; an unknown type keeps the default.
	 */
	public String getMarketUrl(){
		int type = getMarketType();
		String name = DEF_MARKET_NAME_GOOGLEPLAY;
		switch (type){
		case DEF_MARKET_SAMSUNGAPPS:
			name = DEF_MARKET_NAME_SAMSUNGAPPS;
			break;
		case DEF_MARKET_SLIDEME:
			name = DEF_MARKET_NAME_SLIDEME;
			break;
		}
		
		return name;
	}
	
	/**
	 * Small means a renderer width of 320 or less.
	 */
	public boolean isScreenSmall(){
		return (Renderer.getWidth() <= 320);
	}
	
	/**
	 * Highest world number, equal to DEF_WORLD_6.
	 */
	public int getLastWorld(){
		return 6;
	}
	
	/**
	 * Checks Google Play services on the application context; only ConnectionResult.SUCCESS counts
	 * as available, so any other status, such as an update being required, gives false.
	 */
	public boolean isGpsAvailable(){
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Core.getContext().getApplicationContext());
		return status == ConnectionResult.SUCCESS;
	}
	
	/**
	 * More generic accessors on the same preferences file; a name that matches a built-in key
	 * reads or replaces that setting.
	 */
	public void setPrefBoolean(String prefStr, boolean pref){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(prefStr, pref);
		editor.commit();
	}
	
	public boolean getPrefBoolean(String prefStr, boolean def){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(prefStr, def);
	}
	
	public void setPrefInt(String prefStr, int pref){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(prefStr, pref);
		editor.commit();
	}
	
	public int getPrefInt(String prefStr, int def){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(prefStr, def);
	}
	
	/**
	 * Long values have no named setting of their own here and are only reached through these two
	 * methods.
	 */
	public void setPrefLong(String prefStr, long pref){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(prefStr, pref);
		editor.commit();
	}
	
	public long getPrefLong(String prefStr, long def){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getLong(prefStr, def);
	}
	
	/**
	 * Returns the stored flag, true by default, only while world 1's max level is 1 or less. Once
	 * it is above 1, the method stores false through hideCookiesInfo and returns false, so the
	 * info stays hidden even if world 1 is reset later.
	 */
	public boolean isCookiesInfo(){
		boolean enabled = false;
		if (getMaxLevel(DEF_WORLD_1) > 1) hideCookiesInfo();
		else {
			SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			enabled = settings.getBoolean("cookiesInfo_", true);
		}
		return enabled;
	}
	
	/**
	 * Stores false under cookiesInfo_, the key that isCookiesInfo reads.
	 */
	public void hideCookiesInfo(){
		SharedPreferences settings = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("cookiesInfo_", false);
		editor.commit();
	}
}
