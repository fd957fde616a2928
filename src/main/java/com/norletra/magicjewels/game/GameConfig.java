/*
 * Holds the game's fixed numbers, message ids and menu styling, and stores player progress and
 * settings in one private SharedPreferences file named by PREFS_NAME. Most accessors open that
 * file again through Core.getContext() cast to MainActivity, so the context must be that activity
 * or the cast throws. They then build a key (a per-world prefix, plus a level number where needed)
 * and either read it with a fallback or write it with a blocking commit(). The only progress or
 * setting kept in memory is mBkgType, which load() and write() move between memory and storage;
 * unlock checks and completion percentages are derived from the stored max level of each world
 * against the fixed level counts.
 */
package com.norletra.magicjewels.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.TextButton;
import com.norletra.core.scene.Vector2d;
import com.norletra.magicjewels.MainActivity;
import com.norletra.magicjewels.R;

/**
 * Shared settings object; getInstance() creates it on first use, and the private constructor
 * blocks any other instance, so every caller sees the same mBkgType.
 */
public class GameConfig {
    private static final String TAG = "GameConfig";

    private static GameConfig 	mInstance = null;

    /**
     * Lazily creates the instance on the first call and returns the same object on every later
     * call.
     */
    public static GameConfig getInstance() {
        if(mInstance == null) {
            mInstance = new GameConfig();
        }
        return mInstance;
    }

    private GameConfig() {
        super();
    }

    //Market configuration
    public static final int DEF_MARKET_GOOGLEPLAY = 1;
    public static final int DEF_MARKET_SLIDEME = 2;
    public static final int DEF_MARKET_SAMSUNGAPPS = 3;

    public static final String DEF_MARKET_NAME_SLIDEME = "http://slideme.org/application/magic-jewels";
    public static final String DEF_MARKET_NAME_SAMSUNGAPPS = "http://apps.samsung.com/venus/topApps/topAppsDetail.as?productId=000000540466";
    public static final String DEF_MARKET_NAME_GOOGLEPLAY = "https://play.google.com/store/apps/details?id=com.norletra.magicjewels";


    public static final String DEF_LASTSAVED_GAME_FILENAME			= "lastSavedGame.dat";

    /**
     * Fixed level count of each world. getMaxLevels maps a world id to one of these, and
     * getWorldStatus divides stored progress by it, so changing a count moves that world's
     * percentage and any unlock threshold that depends on it.
     */
    public static final int DEF_WORLD1_MAX_LEVELS = 70;
    public static final int DEF_WORLD2_MAX_LEVELS = 63;
    public static final int DEF_WORLD3_MAX_LEVELS = 63;
    public static final int DEF_WORLD4_MAX_LEVELS = 62;
    public static final int DEF_WORLD5_MAX_LEVELS = 65;
    public static final int DEF_WORLD6_MAX_LEVELS = 63;

    /**
     * World ids 1 to 6. The key-building switches below match 2 to 6 explicitly and send any other
     * value, such as 0 or 7, to world 1's keys or level count.
     */
    public static final int DEF_WORLD_1 = 1;
    public static final int DEF_WORLD_2 = 2;
    public static final int DEF_WORLD_3 = 3;
    public static final int DEF_WORLD_4 = 4;
    public static final int DEF_WORLD_5 = 5;
    public static final int DEF_WORLD_6 = 6;

    /**
     * Brightness is a percentage. setBkgBright rejects anything outside 0..100, getBkgBright
     * returns 15 when nothing is saved, and getTrueBright scales a percentage to 0..255.
     */
    public static final int DEF_BKG_BRIGHT_MIN		= 0;
    public static final int DEF_BKG_BRIGHT_MAX		= 100;
    public static final int DEF_BKG_BRIGHT_CHANGE 	= 5;
    public static final int DEF_BKG_BRIGHT_DEFAULT 	= 15;


    /**
     * Theme id that load() uses when no theme has been saved.
     */
    private static final int DEF_SET_THEME_TYPE_DEFAULT	= 0;
    public static final int DEF_MENU_ALPHA				= 150;

    //Message protocol
    public static final int DEF_MSG_DLG_MENU_CONTEXT						= 104;
    /**
     * Integer message ids. Every value in this list and the sign-in group below is distinct, and
     * they are not in ascending order, so check any new id against the whole list.
     */
    public static final int DEF_MSG_DLG_HELP								= 106;
    public static final int DEF_MSG_DLG_SHOW_PROGRESS						= 143;
    public static final int DEF_MSG_DLG_HIDE_PROGRESS						= 144;
    public static final int DEF_MSG_DLG_PLAY_SAVED_GAME						= 133;
    public static final int DEF_MSG_DLG_PLAY_NORMAL_GAME					= 134;
    public static final int DEF_MSG_DLG_SHOW_LOAD_SAVED_GAME				= 135;
    public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_APP               = 126;
    public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_APP			= 128;
    public static final int DEF_MSG_DLG_CONFIRMATION_EXIT_GAME              = 127;
    public static final int DEF_MSG_DLG_SHOW_CONFIRMATION_EXIT_GAME			= 129;
    public static final int DEF_MSG_DLG_SHOW_WORLD_2_LOCKED					= 136;
    public static final int DEF_MSG_DLG_SHOW_WORLD_3_LOCKED					= 137;
    public static final int DEF_MSG_DLG_SHOW_WORLD_4_LOCKED					= 138;
    public static final int DEF_MSG_DLG_SHOW_WORLD_5_LOCKED					= 139;
    public static final int DEF_MSG_DLG_SHOW_WORLD_6_LOCKED					= 140;

    public static final int DEF_MSG_MAIN_MENU_LOADED                        = 105;

    /**
     * Sign-in and score-service message ids occupy their own range, 303 to 308.
     */
    public static final int DEF_MSG_GPS_SIGNIN_MANUAL						= 303;
    public static final int DEF_MSG_GPS_SIGNOUT_MANUAL						= 304;
    public static final int DEF_MSG_GPS_SHOW_ACHIEVEMENTS					= 305;
    public static final int DEF_MSG_GPS_SHOW_SETTINGS						= 306;
    public static final int DEF_MSG_GPS_SHOW_LEADERBOARDS					= 307;
    public static final int DEF_MSG_GPS_SUBMIT_SCORES						= 308;




    /**
     * finishedWorld_ has the world id appended (for example "finishedWorld_2"). currentWorld_ is
     * used as a whole key with nothing appended.
     */
    private static final String DEF_SET_FINISHED_WORLD		= "finishedWorld_";
    private static final String DEF_SET_CURRENT_WORLD		= "currentWorld_";

    /**
     * scoresGlobal is used as is. scoresWorld follows "world_" and the id, so world 3 stores under
     * "world_3scoresWorld".
     */
    private static final String DEF_SET_SCORES_GLOBAL	= "scoresGlobal";
    private static final String DEF_SET_SCORES 			= "scoresWorld";


    /**
     * Star ratings run from 0 to 3. getStarsCount returns DEF_STAR_NONE for a level with nothing
     * stored.
     */
    public static final int DEF_STAR_NONE	= 0;
    public static final int DEF_STAR_1	    = 1;
    public static final int DEF_STAR_2	    = 2;
    public static final int DEF_STAR_3	    = 3;

    public static final int DEF_MENU_FONT_SIZE		= 35;
    public static final int DEF_MENU_FONT_MARGIN	= 20;
    /**
     * Evaluates to 0 at any scale because the factor is 0.0f. As a static initialiser it calls
     * Core.getBitmapScale() when GameConfig is first loaded, so Core must be usable before
     * anything touches this class.
     */
    public static final int DEF_MENU_BTN_SPACE	    = (int)(0.0f * Core.getBitmapScale());




    /**
     * Every value below lives in this one file. World 1 keys have no "world1_" prefix, unlike
     * worlds 2 to 6. Renaming any key string makes earlier saved values unreachable, and the
     * readers then return their defaults.
     */
    private static final String PREFS_NAME 			= "MAGICJEWELS_PREFS";
    private static final String DEF_SET_WORLD1_MAX_LEVEL	= "maxLevel";
    private static final String DEF_SET_WORLD2_MAX_LEVEL	= "world2_maxLevel";
    private static final String DEF_SET_WORLD3_MAX_LEVEL	= "world3_maxLevel";
    private static final String DEF_SET_WORLD4_MAX_LEVEL	= "world4_maxLevel";
    private static final String DEF_SET_WORLD5_MAX_LEVEL	= "world5_maxLevel";
    private static final String DEF_SET_WORLD6_MAX_LEVEL	= "world6_maxLevel";

    private static final String DEF_SET_WORLD1_LAST_LEVEL	= "lastLevel";
    private static final String DEF_SET_WORLD2_LAST_LEVEL	= "world2_lastLevel";
    private static final String DEF_SET_WORLD3_LAST_LEVEL	= "world3_lastLevel";
    private static final String DEF_SET_WORLD4_LAST_LEVEL	= "world4_lastLevel";
    private static final String DEF_SET_WORLD5_LAST_LEVEL	= "world5_lastLevel";
    private static final String DEF_SET_WORLD6_LAST_LEVEL	= "world6_lastLevel";

    /**
     * Star and move keys are prefixes with the level number appended, for example world 2 level 5
     * becomes "world2_starsCount_5" and world 1 level 5 becomes "starsCount_5".
     */
    private static final String DEF_SET_WORLD1_STARS_COUNT	= "starsCount_";
    private static final String DEF_SET_WORLD2_STARS_COUNT	= "world2_starsCount_";
    private static final String DEF_SET_WORLD3_STARS_COUNT	= "world3_starsCount_";
    private static final String DEF_SET_WORLD4_STARS_COUNT	= "world4_starsCount_";
    private static final String DEF_SET_WORLD5_STARS_COUNT	= "world5_starsCount_";
    private static final String DEF_SET_WORLD6_STARS_COUNT	= "world6_starsCount_";

    private static final String DEF_SET_WORLD1_MOVES_RECORD	= "moves_";
    private static final String DEF_SET_WORLD2_MOVES_RECORD	= "world2_moves_";
    private static final String DEF_SET_WORLD3_MOVES_RECORD	= "world3_moves_";
    private static final String DEF_SET_WORLD4_MOVES_RECORD	= "world4_moves_";
    private static final String DEF_SET_WORLD5_MOVES_RECORD	= "world5_moves_";
    private static final String DEF_SET_WORLD6_MOVES_RECORD	= "world6_moves_";

    /**
     * Keys for theme, brightness, sound and music. Of these, only themeId has an in-memory copy,
     * mBkgType.
     */
    private static final String DEF_SET_THEME_TYPE		= "themeId";
    private static final String DEF_SET_THEME_BRIGHT	= "themeBright";
    private static final String DEF_SET_SOUND_ENABLED	= "soundEnabled";
    private static final String DEF_SET_MUSIC_ENABLED	= "musicEnabled";

    /**
     * Sign-in flags. Their accessors reach the same preferences file through an Activity passed
     * in, not through Core.getContext().
     */
    private static final String DEF_SET_AUTO_SIGNIN		= "gpsAutoSignIn";
    private static final String DEF_SET_SPLASH_SIGNEDIN	= "gpsSplashSignedIn";

    //Settings
    private int mBkgType;

    //Game
    public static final String APPID						= "4@>]<2DFC@:5]>28:4;6H6=D";

    public static final int DEF_ANIM_DURATION               = 500;
    public static final int DEF_ANIM_START_OFFSET           = 100;
    public static final int DEF_ANIM_MENU_DELAY             = 100;


    /*
     * FIELDS VIEW TIME
     */
    public static final long DEF_FIELDS_INITIAL_DELAY	= 20;
    public static final long DEF_FIELDS_DELAY			= 50;



/*###########################################################
 *  GAME CONFIG
 */

    public int getLastWorld() {
        // Fixed at world 6; the unlock and per-world switches stop at that id.
        return DEF_WORLD_6;
    }

    public int getMarketType() {
        // Always returns DEF_MARKET_GOOGLEPLAY, so getMarketUrl always takes its default branch.
        return DEF_MARKET_GOOGLEPLAY;
    }

    /**
     * Returns the fixed level count for a world; unknown ids get world 1's 70.
     */
    public int getMaxLevels(int world) {
        switch (world) {
            case DEF_WORLD_2:
                return DEF_WORLD2_MAX_LEVELS;
            case DEF_WORLD_3:
                return DEF_WORLD3_MAX_LEVELS;
            case DEF_WORLD_4:
                return DEF_WORLD4_MAX_LEVELS;
            case DEF_WORLD_5:
                return DEF_WORLD5_MAX_LEVELS;
            case DEF_WORLD_6:
                return DEF_WORLD6_MAX_LEVELS;
            default:
                return DEF_WORLD1_MAX_LEVELS;
        }
    }


/*###########################################################
 * LOAD/WRITE
 */

    public void load() {

        // Copies the saved theme id into mBkgType, or 0 when none is saved. Until this runs,
        // getBkgType returns the field's initial 0.
        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mBkgType = prefs.getInt(DEF_SET_THEME_TYPE, DEF_SET_THEME_TYPE_DEFAULT);

    }

    /**
     * Writes only mBkgType back; nothing else in this class is held in memory.
     */
    public void write() {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(DEF_SET_THEME_TYPE, mBkgType);

        // commit() writes to storage synchronously on the calling thread; its boolean result is
        // not checked.
        editor.commit();

    }


/*###########################################################
 * MOVES
 */

    public int getMovesRecord(int worldId, int levelId) {

        // Returns the stored move record of one level, or -1 when none has been saved yet.
        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String key;
        switch (worldId) {
            case DEF_WORLD_2:
                key = DEF_SET_WORLD2_MOVES_RECORD;
                break;
            case DEF_WORLD_3:
                key = DEF_SET_WORLD3_MOVES_RECORD;
                break;
            case DEF_WORLD_4:
                key = DEF_SET_WORLD4_MOVES_RECORD;
                break;
            case DEF_WORLD_5:
                key = DEF_SET_WORLD5_MOVES_RECORD;
                break;
            case DEF_WORLD_6:
                key = DEF_SET_WORLD6_MOVES_RECORD;
                break;
            default:
                key = DEF_SET_WORLD1_MOVES_RECORD;
                break;
        }

        // The level number is appended to the world prefix, so world 3 level 12 reads
        // "world3_moves_12".
        key += Integer.toString(levelId);

        return prefs.getInt(key, -1);

    }

    /**
     * Overwrites the level's move record with count unconditionally; comparing it with the
     * previous record is left to the caller.
     */
    public void setMovesRecord(int worldId, int levelId, int count) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String key;
        switch (worldId) {
            case DEF_WORLD_2:
                key = DEF_SET_WORLD2_MOVES_RECORD;
                break;
            case DEF_WORLD_3:
                key = DEF_SET_WORLD3_MOVES_RECORD;
                break;
            case DEF_WORLD_4:
                key = DEF_SET_WORLD4_MOVES_RECORD;
                break;
            case DEF_WORLD_5:
                key = DEF_SET_WORLD5_MOVES_RECORD;
                break;
            case DEF_WORLD_6:
                key = DEF_SET_WORLD6_MOVES_RECORD;
                break;
            default:
                key = DEF_SET_WORLD1_MOVES_RECORD;
                break;
        }

        // Same key scheme as getMovesRecord, so a value written here is read back there.
        key = key + Integer.toString(levelId);

        editor.putInt(key, count);

        editor.commit();

    }


/*###########################################################
* LAST LEVEL
*/

    public void setLastLevel(int world, int lastLevel) {
        // Stores the last level of a world under a single key per world, with no level suffix.
        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String key;
        switch (world) {
            case DEF_WORLD_2:
                key = DEF_SET_WORLD2_LAST_LEVEL;
                break;
            case DEF_WORLD_3:
                key = DEF_SET_WORLD3_LAST_LEVEL;
                break;
            case DEF_WORLD_4:
                key = DEF_SET_WORLD4_LAST_LEVEL;
                break;
            case DEF_WORLD_5:
                key = DEF_SET_WORLD5_LAST_LEVEL;
                break;
            case DEF_WORLD_6:
                key = DEF_SET_WORLD6_LAST_LEVEL;
                break;
            default:
                key = DEF_SET_WORLD1_LAST_LEVEL;
                break;
        }


        editor.putInt(key, lastLevel);

        editor.commit();
    }

    /**
     * Returns the saved last level, or 1 when none is stored. isWorldUnlocked also uses it to open
     * world 2 once that world's last level passes 1.
     */
    public int getLastLevel(int world) {
        String key;
        switch (world) {
            case DEF_WORLD_2:
                key = DEF_SET_WORLD2_LAST_LEVEL;
                break;
            case DEF_WORLD_3:
                key = DEF_SET_WORLD3_LAST_LEVEL;
                break;
            case DEF_WORLD_4:
                key = DEF_SET_WORLD4_LAST_LEVEL;
                break;
            case DEF_WORLD_5:
                key = DEF_SET_WORLD5_LAST_LEVEL;
                break;
            case DEF_WORLD_6:
                key = DEF_SET_WORLD6_LAST_LEVEL;
                break;
            default:
                key = DEF_SET_WORLD1_LAST_LEVEL;
                break;
        }

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return prefs.getInt(key, 1);
    }


/*###########################################################
* MAX LEVEL
*/

    public void setMaxLevel(int worldId, int level) {

        // Stores the highest level reached as given, with no check against getMaxLevels.
        // getWorldStatus divides this value by the world's level count, so storing 70 for world 1
        // reads as 100%.
        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String key;
        switch (worldId) {
            case DEF_WORLD_2:
                key = DEF_SET_WORLD2_MAX_LEVEL;
                break;
            case DEF_WORLD_3:
                key = DEF_SET_WORLD3_MAX_LEVEL;
                break;
            case DEF_WORLD_4:
                key = DEF_SET_WORLD4_MAX_LEVEL;
                break;
            case DEF_WORLD_5:
                key = DEF_SET_WORLD5_MAX_LEVEL;
                break;
            case DEF_WORLD_6:
                key = DEF_SET_WORLD6_MAX_LEVEL;
                break;
            default:
                key = DEF_SET_WORLD1_MAX_LEVEL;
                break;
        }


        editor.putInt(key, level);

        editor.commit();

    }

    /**
     * Returns 0 when nothing is stored, which makes getWorldStatus report 0% and getTotalStars sum
     * no levels.
     */
    public int getMaxLevel(int worldId) {

        String key;
        switch (worldId) {
            case DEF_WORLD_2:
                key = DEF_SET_WORLD2_MAX_LEVEL;
                break;
            case DEF_WORLD_3:
                key = DEF_SET_WORLD3_MAX_LEVEL;
                break;
            case DEF_WORLD_4:
                key = DEF_SET_WORLD4_MAX_LEVEL;
                break;
            case DEF_WORLD_5:
                key = DEF_SET_WORLD5_MAX_LEVEL;
                break;
            case DEF_WORLD_6:
                key = DEF_SET_WORLD6_MAX_LEVEL;
                break;
            default:
                key = DEF_SET_WORLD1_MAX_LEVEL;
                break;
        }


        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return prefs.getInt(key, 0);

    }


/*###########################################################
* RESET
*/

    public void reset() {

        // Zeroes only the six max-level keys, which drops every world to 0% and closes worlds 3 to
        // 6. Stars, move records, last levels, scores, finished flags, settings and the cookie
        // notice flag stay as they were, so world 2 remains open when its last level is above 1.
        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(DEF_SET_WORLD1_MAX_LEVEL, 0);
        editor.putInt(DEF_SET_WORLD2_MAX_LEVEL, 0);
        editor.putInt(DEF_SET_WORLD3_MAX_LEVEL, 0);
        editor.putInt(DEF_SET_WORLD4_MAX_LEVEL, 0);
        editor.putInt(DEF_SET_WORLD5_MAX_LEVEL, 0);
        editor.putInt(DEF_SET_WORLD6_MAX_LEVEL, 0);

        editor.commit();

    }



/*###########################################################
* BKG
*/

    public int getBkgType() {
        // Returns the in-memory theme, which may hold an unsaved value from setBkgType.
        return mBkgType;
    }

    public void setBkgType(int type) {
        // Changes memory only; the value reaches storage when write() is next called.
        mBkgType = type;
        Debug.inf(TAG, "bkgType: " + mBkgType);
    }


    public int getBkgBright() {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Read from storage on each call, falling back to 15.
        return prefs.getInt(DEF_SET_THEME_BRIGHT, DEF_BKG_BRIGHT_DEFAULT);

    }


    public void setBkgBright(int bright) {

        // Both bounds are inclusive, so 0 and 100 are accepted. Out-of-range values are logged and
        // dropped, and the previous value stays.
        if ((bright > DEF_BKG_BRIGHT_MAX) || (bright < DEF_BKG_BRIGHT_MIN)) {

            Debug.inf(TAG, "Wrong bright value: " + bright);
            return;

        }

        //Save
        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DEF_SET_THEME_BRIGHT, bright);
        editor.commit();

    }


/*###########################################################
* SOUND
*/

    public boolean isSoundEnabled() {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Sound counts as enabled until it is explicitly turned off.
        return prefs.getBoolean(DEF_SET_SOUND_ENABLED, true);

    }

    public void setSoundEnabled(boolean value) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DEF_SET_SOUND_ENABLED, value);

        editor.commit();

    }



/*###########################################################
* MUSIC
*/

    public boolean isMusicEnabled() {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Music is enabled by default, like sound.
        return prefs.getBoolean(DEF_SET_MUSIC_ENABLED, true);

    }

    public void setMusicEnabled(boolean value) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DEF_SET_MUSIC_ENABLED, value);

        editor.commit();

    }


    /**
     * Generic accessors on the same file. Any key is accepted, including the internal ones above,
     * so a caller passing "themeBright" would overwrite the brightness setting.
     */
    public void setInt(String key, int value) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    public int getInt(String key, int defValue) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);

    }

    public void setBoolean(String key, boolean value) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    public boolean getBoolean(String key, boolean defValue) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);

    }

    /*###########################################################
    * AUTO SIGN_IN
    */

    public void setAutoSignIn(Activity activity, boolean value) {

        // Uses the given activity's preferences under PREFS_NAME, which is the same file the other
        // methods use.
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DEF_SET_AUTO_SIGNIN, value);

        editor.commit();

    }


    public boolean isAutoSignIn(Activity activity) {

        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Auto sign-in is on until it has been saved as false.
        return prefs.getBoolean(DEF_SET_AUTO_SIGNIN, true);

    }


    /*###############################################
     * SPLASH SIGN IN STATUS
     */

    public boolean isSplashSignedIn(Activity activity) {

        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Also defaults to true when nothing has been saved.
        return prefs.getBoolean(DEF_SET_SPLASH_SIGNEDIN, true);

    }

    public void setSplashSignedIn(Activity activity, boolean value) {

        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DEF_SET_SPLASH_SIGNEDIN, value);

        editor.commit();

    }


    /**
     * Stores one level's star rating without range checking; getTotalStars adds whatever is stored
     * here.
     */
    public void setStarsCount(int worldId, int levelId, int value) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String key;
        switch (worldId) {
            case DEF_WORLD_2:
                key = DEF_SET_WORLD2_STARS_COUNT;
                break;
            case DEF_WORLD_3:
                key = DEF_SET_WORLD3_STARS_COUNT;
                break;
            case DEF_WORLD_4:
                key = DEF_SET_WORLD4_STARS_COUNT;
                break;
            case DEF_WORLD_5:
                key = DEF_SET_WORLD5_STARS_COUNT;
                break;
            case DEF_WORLD_6:
                key = DEF_SET_WORLD6_STARS_COUNT;
                break;
            default:
                key = DEF_SET_WORLD1_STARS_COUNT;
                break;
        }

        // For example, world 4 level 7 writes "world4_starsCount_7".
        key = key + Integer.toString(levelId);

        editor.putInt(key, value);

        editor.commit();

    }

    /**
     * Returns the level's rating, or DEF_STAR_NONE when none has been saved.
     */
    public int getStarsCount(int worldId, int levelId) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String key;
        switch (worldId) {
            case DEF_WORLD_2:
                key = DEF_SET_WORLD2_STARS_COUNT;
                break;
            case DEF_WORLD_3:
                key = DEF_SET_WORLD3_STARS_COUNT;
                break;
            case DEF_WORLD_4:
                key = DEF_SET_WORLD4_STARS_COUNT;
                break;
            case DEF_WORLD_5:
                key = DEF_SET_WORLD5_STARS_COUNT;
                break;
            case DEF_WORLD_6:
                key = DEF_SET_WORLD6_STARS_COUNT;
                break;
            default:
                key = DEF_SET_WORLD1_STARS_COUNT;
                break;
        }

        key = key + Integer.toString(levelId);

        return prefs.getInt(key, DEF_STAR_NONE);

    }

    public void setCurrentWorld(int id) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // One key holds the current world for the whole game.
        String key = DEF_SET_CURRENT_WORLD;

        editor.putInt(key, id);

        editor.commit();

    }

    public int getCurrentWorld() {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String key = DEF_SET_CURRENT_WORLD;
        // Starts in world 1 when nothing is saved.
        return prefs.getInt(key, DEF_WORLD_1);

    }



    public void setFinishedWorld(int id, boolean value) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Unlike the switch-based keys, any id makes its own key, so ids outside 1 to 6 do not
        // fall back to world 1.
        editor.putBoolean(DEF_SET_FINISHED_WORLD + Integer.toString(id), value);

        editor.commit();

    }



    public void setGlobalScores(float scores) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Stored as a float; getGlobalScores returns 0.0f when it is absent.
        editor.putFloat(DEF_SET_SCORES_GLOBAL, scores);

        editor.commit();

    }

    public float getGlobalScores() {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return prefs.getFloat(DEF_SET_SCORES_GLOBAL, 0.0f);

    }


    public void setScores(int worldId, float scores) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Built from the id directly, with no fallback to world 1, so every integer gets a
        // separate entry.
        String key = "world_" + worldId + DEF_SET_SCORES;

        editor.putFloat(key, scores);

        editor.commit();

    }

    public float getScores(int worldId) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String key = "world_" + worldId + DEF_SET_SCORES;

        return prefs.getFloat(key, 0.0f);

    }


    public boolean isFinishedWorld(int id) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // A world counts as not finished until its flag has been saved as true.
        return prefs.getBoolean(DEF_SET_FINISHED_WORLD + Integer.toString(id), false);

    }

    /**
     * Decides unlocks from the previous world's completion percentage. World 1 and any id outside
     * 2 to 6 return false, so a caller that treats world 1 as always open must handle that case
     * itself.
     */
    public boolean isWorldUnlocked(int worldId) {

        boolean result;

        switch (worldId) {
            case DEF_WORLD_2:
                // World 2 opens when its own last level is above 1 or world 1 is at least 50%: max
                // level 35 of 70 gives 50 (open), and 34 gives 48 (closed).
                result = (getLastLevel(DEF_WORLD_2) > 1) || (getWorldStatus(DEF_WORLD_1) >= 50);
                break;
            case DEF_WORLD_3:
                // World 3 needs world 2 at 60% or more: 38 of 63 gives 60 and opens it, while 37
                // gives 58.
                result = getWorldStatus(DEF_WORLD_2) >= 60;
                break;
            case DEF_WORLD_4:
                // World 4 needs world 3 at 70% or more: 45 of 63 gives 71, while 44 gives 69.
                result = getWorldStatus(DEF_WORLD_3) >= 70;
                break;
            case DEF_WORLD_5:
                // World 5 needs world 4 at 80% or more: 50 of 62 gives 80, while 49 gives 79.
                result = getWorldStatus(DEF_WORLD_4) >= 80;
                break;
            case DEF_WORLD_6:
                // World 6 needs world 5 at 80% or more: 52 of 65 gives 80.
                result = getWorldStatus(DEF_WORLD_5) >= 80;
                break;
            default:
                result = false;
                break;
        }

        return result;

    }

    public int getWorldStatus(int worldId) {

        float result;
        // currentLevel is a float so that the division below is not integer division, which would
        // give 0 for every partial world.
        int maxLevels = getMaxLevels(worldId);
        float currentLevel = getMaxLevel(worldId);


        // A fully completed world returns exactly 100.
        if (maxLevels == currentLevel) {
            result = 100;
        }
        else {
            // The float result is truncated by the int cast: 34 of 70 gives 48.57, returned as 48.
            result = (currentLevel / maxLevels) * 100;
        }

        return (int)result;

    }

    public String getWorldStatusString(int worldId) {

        // Formats the percentage for display, for example 50 becomes "50%".
        return Integer.toString(getWorldStatus(worldId)) + "%";

    }


    /**
     * Builds a standard-width menu entry from two text buttons, a normal one and a selected one,
     * each with its own background sprite and label.
     */
    public MenuItem getMenuItem(String label, MenuHandler handler) {

        Sprite sprite = new Sprite(R.drawable.menu_bkg, 0.0f, 0.0f);
        Sprite spriteSel = new Sprite(R.drawable.menu_bkg_hover, 0.0f, 0.0f);

        TextButton button = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        // Each state gets its own Text object with the same label, so the colours can differ per
        // state.
        Text text = new Text(label);
        text.setSize(DEF_MENU_FONT_SIZE);
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 250, 250, 250));
        text.setStrokeWidth(getStrokeWidth());
        text.setStrokeColor(Color.argb(255, 100, 100, 100));
        // Stroke width and colour are set, but stroke drawing is turned off.
        text.setStrokeEnable(false);


        // The label is offset 4 units down, scaled by the renderer's bitmap factor so it lines up
        // on every screen density.
        button.init(text, sprite, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        TextButton buttonSel = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text textSel = new Text(label);
        textSel.setSize(DEF_MENU_FONT_SIZE);
        textSel.setTypeface(Typeface.DEFAULT);
        textSel.setColor(Color.argb(255, 216, 234, 236));
        textSel.setStrokeWidth(getStrokeWidth());
        textSel.setStrokeColor(Color.argb(255, 135, 162, 165));
        textSel.setStrokeEnable(false);

        buttonSel.init(textSel, spriteSel, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        // The selected button is passed in both the second and third positions.
        return new MenuItem(button, buttonSel, buttonSel, handler);

    }


    /**
     * Identical to getMenuItem except for the big background drawables.
     */
    public MenuItem getMenuItemBig(String label, MenuHandler handler) {

        Sprite sprite = new Sprite(R.drawable.menu_big_bkg, 0.0f, 0.0f);
        Sprite spriteSel = new Sprite(R.drawable.menu_big_bkg_hover, 0.0f, 0.0f);

        TextButton button = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text text = new Text(label);
        text.setSize(DEF_MENU_FONT_SIZE);
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 250, 250, 250));
        text.setStrokeWidth(getStrokeWidth());
        text.setStrokeColor(Color.argb(255, 100, 100, 100));
        text.setStrokeEnable(false);


        button.init(text, sprite, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        TextButton buttonSel = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text textSel = new Text(label);
        textSel.setSize(DEF_MENU_FONT_SIZE);
        textSel.setTypeface(Typeface.DEFAULT);
        textSel.setColor(Color.argb(255, 216, 234, 236));
        textSel.setStrokeWidth(getStrokeWidth());
        textSel.setStrokeColor(Color.argb(255, 135, 162, 165));
        textSel.setStrokeEnable(false);

        buttonSel.init(textSel, spriteSel, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        return new MenuItem(button, buttonSel, buttonSel, handler);

    }

    /**
     * Level-picker entry. It adds a third, disabled state with its own background and white text,
     * attached through setNodeDisabled.
     */
    public MenuItem getMenuChooseLevelItem(String label, MenuHandler handler) {

        Sprite sprite = new Sprite(R.drawable.menu_bkg_choose_level, 0.0f, 0.0f);
        Sprite spriteSel = new Sprite(R.drawable.menu_bkg_choose_level_hover, 0.0f, 0.0f);
        Sprite spriteDisabled = new Sprite(R.drawable.menu_bkg_choose_level_disable, 0.0f, 0.0f);

        TextButton button = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text text = new Text(label);
        text.setSize(DEF_MENU_FONT_SIZE);
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 210, 210, 210));
        text.setStrokeWidth(getStrokeWidth());
        text.setStrokeColor(Color.argb(255, 100, 100, 100));
        text.setStrokeEnable(false);


        button.init(text, sprite, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        TextButton buttonSel = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text textSel = new Text(label);
        textSel.setSize(DEF_MENU_FONT_SIZE);
        textSel.setTypeface(Typeface.DEFAULT);
        textSel.setColor(Color.argb(255, 216, 234, 236));
        textSel.setStrokeWidth(getStrokeWidth());
        textSel.setStrokeColor(Color.argb(255, 135, 162, 165));
        textSel.setStrokeEnable(false);

        buttonSel.init(textSel, spriteSel, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        TextButton buttonDisabled = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text textDisabled = new Text(label);
        textDisabled.setSize(DEF_MENU_FONT_SIZE);
        textDisabled.setTypeface(Typeface.DEFAULT);
        textDisabled.setColor(Color.argb(255, 255, 255, 255));
        textDisabled.setStrokeWidth(getStrokeWidth());
        textDisabled.setStrokeColor(Color.argb(255, 135, 162, 165));
        textDisabled.setStrokeEnable(false);

        buttonDisabled.init(textDisabled, spriteDisabled, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));


        MenuItem item = new MenuItem(button, buttonSel, buttonSel, handler);

        // Without this call the item would have no disabled look; the other menu factories do not
        // set one.
        item.setNodeDisabled(buttonDisabled);

        return item;

    }


    /**
     * Big-background entry that also takes caller-supplied images for the normal and selected
     * states and passes them to the four-argument init.
     */
    public MenuItem getMenuImageItemBig(String label, Sprite image, Sprite imageSel, MenuHandler handler) {

        Sprite sprite = new Sprite(R.drawable.menu_big_bkg, 0.0f, 0.0f);
        Sprite spriteSel = new Sprite(R.drawable.menu_big_bkg_hover, 0.0f, 0.0f);

        TextButton button = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text text = new Text(label);
        text.setSize(DEF_MENU_FONT_SIZE);
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 250, 250, 250));
        text.setStrokeWidth(getStrokeWidth());
        text.setStrokeColor(Color.argb(255, 100, 100, 100));
        text.setStrokeEnable(false);


        button.init(text, sprite, image, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        TextButton buttonSel = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text textSel = new Text(label);
        textSel.setSize(DEF_MENU_FONT_SIZE);
        textSel.setTypeface(Typeface.DEFAULT);
        textSel.setColor(Color.argb(255, 216, 234, 236));
        textSel.setStrokeWidth(getStrokeWidth());
        textSel.setStrokeColor(Color.argb(255, 135, 162, 165));
        textSel.setStrokeEnable(false);

        buttonSel.init(textSel, spriteSel, imageSel, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        return new MenuItem(button, buttonSel, buttonSel, handler);

    }

    /**
     * Standard-width version of getMenuImageItemBig.
     */
    public MenuItem getMenuImageItem(String label, Sprite image, Sprite imageSel, MenuHandler handler) {

        Sprite sprite = new Sprite(R.drawable.menu_bkg, 0.0f, 0.0f);
        Sprite spriteSel = new Sprite(R.drawable.menu_bkg_hover, 0.0f, 0.0f);

        TextButton button = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text text = new Text(label);
        text.setSize(DEF_MENU_FONT_SIZE);
        text.setTypeface(Typeface.DEFAULT);
        text.setColor(Color.argb(255, 250, 250, 250));
        text.setStrokeWidth(getStrokeWidth());
        text.setStrokeColor(Color.argb(255, 100, 100, 100));
        text.setStrokeEnable(false);


        button.init(text, sprite, image, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        TextButton buttonSel = new TextButton(DEF_MENU_FONT_SIZE, DEF_MENU_FONT_MARGIN);

        Text textSel = new Text(label);
        textSel.setSize(DEF_MENU_FONT_SIZE);
        textSel.setTypeface(Typeface.DEFAULT);
        textSel.setColor(Color.argb(255, 216, 234, 236));
        textSel.setStrokeWidth(getStrokeWidth());
        textSel.setStrokeColor(Color.argb(255, 135, 162, 165));
        textSel.setStrokeEnable(false);

        buttonSel.init(textSel, spriteSel, imageSel, new Vector2d(0.0f, 4.0f * Renderer.getBitmapScaleFactor()));

        return new MenuItem(button, buttonSel, buttonSel, handler);

    }

    /**
     * Derives stroke width from the screen scale and clamps it to 1..2: scale 0.5 truncates to 0
     * and becomes 1, scale 1.9 gives 1, and scale 3.0 gives 2.
     */
    public int getStrokeWidth() {

        int strokeWidth = (int)(1.0f * Core.getScale());
        if (strokeWidth < 1) {
            strokeWidth = 1;
        }
        else {
            if (strokeWidth > 2) {
                strokeWidth = 2;
            }
        }

        return strokeWidth;

    }


    /**
     * Adds the stored star counts of levels 1 through the world's max level. Levels above that max
     * are not counted, and a max level of 0 returns 0. For example, max level 3 with stars 3, 2
     * and 0 gives 5.
     */
    public int getTotalStars(int world) {

        int maxLevel = getMaxLevel(world);
        int totalStars = 0;
        int stars;

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String key;
        switch (world) {
            case DEF_WORLD_2:
                key = DEF_SET_WORLD2_STARS_COUNT;
                break;
            case DEF_WORLD_3:
                key = DEF_SET_WORLD3_STARS_COUNT;
                break;
            case DEF_WORLD_4:
                key = DEF_SET_WORLD4_STARS_COUNT;
                break;
            case DEF_WORLD_5:
                key = DEF_SET_WORLD5_STARS_COUNT;
                break;
            case DEF_WORLD_6:
                key = DEF_SET_WORLD6_STARS_COUNT;
                break;
            default:
                key = DEF_SET_WORLD1_STARS_COUNT;
                break;
        }

        for (int i = 1; i <= maxLevel; i++) {

            // Uses the same keys as setStarsCount; a missing level adds 0.
            stars = prefs.getInt(key + Integer.toString(i), 0);
            totalStars += stars;
        }


        return totalStars;

    }

    /**
     * Maps the market type to its store link; any type other than the two listed gets the Play
     * link.
     */
    public String getMarketUrl() {

        String url;
        switch (getMarketType()) {
            case DEF_MARKET_SLIDEME:
                url = DEF_MARKET_NAME_SLIDEME;
                break;
            case DEF_MARKET_SAMSUNGAPPS:
                url = DEF_MARKET_NAME_SAMSUNGAPPS;
                break;
            default:
                url = DEF_MARKET_NAME_GOOGLEPLAY;
                break;
        }

        return url;

    }


    public static int getTrueBright(int bright) {

        // Converts a 0..100 percentage to a 0..255 channel value, truncating: 15 gives 38 and 100
        // gives 255.
        return (int)(bright / 100.0f * 255);

    }

    public boolean isScreenSmall() {

        // A screen counts as small when the renderer width is 320 or less.
        return (Renderer.getWidth() <= 320);

    }


    /**
     * True only when the Google Play services check returns SUCCESS; any other status, including
     * an update being required, gives false.
     */
    public boolean isGpsAvailable() {

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();

        return (availability.isGooglePlayServicesAvailable(Core.getContext().getApplicationContext()) == ConnectionResult.SUCCESS);

    }

    /**
     * Same behaviour as setBoolean, setInt and their getters, plus a long variant; they all share
     * the one preferences file.
     */
    public void setPrefBoolean(String key, boolean value) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    public boolean getPrefBoolean(String key, boolean defValue) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);

    }

    public void setPrefInt(String key, int value) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    public int getPrefInt(String key, int defValue) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);

    }

    public void setPrefLong(String key, long value) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();

    }

    public long getPrefLong(String key, long defValue) {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);

    }


    /**
     * Shows the cookie notice only while world 1's max level is 0 or 1 and the notice has not been
     * hidden. Once progress passes level 1, it stores the hidden flag permanently, so reset() does
     * not bring the notice back.
     */
    public boolean isCookiesInfo() {

        if (getMaxLevel(GameConfig.DEF_WORLD_1) > 1) {
            hideCookiesInfo();
            return false;
        }

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean("cookiesInfo_", true);

    }

    /**
     * Saves the notice as hidden; isCookiesInfo then returns false from then on.
     */
    public void hideCookiesInfo() {

        SharedPreferences prefs = ((MainActivity)Core.getContext()).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("cookiesInfo_", false);
        editor.commit();

    }

}
