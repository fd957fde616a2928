/*
 * Runs the level game as a single shared instance. For the current world it reads a level's size
 * and number of field types from a per-world table, splits the fields among the types and builds
 * the matching board class. Touches go to the top button bar first and then to the board; each
 * accepted touch is scored and shown as a floating text and a particle burst. Each frame the
 * manager checks whether the level is finished or failed, stores stars, move records, unlocked
 * levels and scores through GameConfig, and reports state changes to registered GameListeners.
 * Setting up a level must run in this order: generateLevel, initBoard, initLevel, initPlayer,
 * initTopStars, then the board's field transition.
 */
package com.norletra.magicjewels;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Misc;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.magicjewels.achievements.Achievement3inRow;
import com.norletra.magicjewels.achievements.Achievement3on3;
import com.norletra.magicjewels.achievements.Achievement5inRow;
import com.norletra.magicjewels.achievements.AchievementLevelKiller;
import com.norletra.magicjewels.achievements.AchievementMagicJewel;
import com.norletra.magicjewels.achievements.AchievementStarsCollector;
import com.norletra.magicjewels.achievements.AchievementStarsHunter;
import com.norletra.magicjewels.achievements.AchievementStarsMaster;
import com.norletra.magicjewels.achievements.AchievementStepsHunter;
import com.norletra.magicjewels.achievements.AchievementTraveller;
import com.norletra.magicjewels.achievements.AchievementsManager;
import com.norletra.magicjewels.boards.BoardHorizontal;
import com.norletra.magicjewels.boards.BoardHorizontal9;
import com.norletra.magicjewels.boards.BoardNormal;
import com.norletra.magicjewels.boards.BoardNormal9;
import com.norletra.magicjewels.boards.BoardStorage;
import com.norletra.magicjewels.boards.BoardVertical;
import com.norletra.magicjewels.boards.BoardVertical9;

import java.util.ArrayList;

/**
 * Only one instance exists, created by getInstance. The constructor sizes the top bar from
 * Renderer.getWidth() and Core.getScale(), so the values in effect at the first getInstance call
 * fix that layout for as long as the instance lives.
 */
public class GameManager {
	
	/**
	 * Number of particles in each touch burst; used both when the touch system is built and in
	 * every setupAtOnce call.
	 */
	private static final int DEF_TOUCH_PARTICLE_COUNT = 15;
	
	/**
	 * Values held in mGameState and passed to listeners through notify. update() and
	 * onTouchEvent() only work while the state is STATE_LEVEL_STARTED, so any other state freezes
	 * board updates and input.
	 */
	public static final int STATE_LEVEL_STARTED = 0;
	public static final int STATE_LEVEL_FINISHED = 1;
	public static final int STATE_LEVEL_FAILED = 2;
	public static final int STATE_GAME_FAILED = 3;
	public static final int STATE_GAME_FINISHED = 4;
    
    private static final String TAG = GameManager.class.getSimpleName();
	
	/**
	 * Level number within the current world, starting at 1. The level tables are read at index
	 * mCurrentLevelId − 1.
	 */
	private int mCurrentLevelId;
	/**
	 * World number 1 to 6. It selects the level table, the board subclass in initBoard and the
	 * finish rules in isLevelFinished.
	 */
	private int mCurrentWorld;
	private Player mPlayer;
	/**
	 * One Level object reused for every level. generateLevelWorldN overwrites its rows, cols, type
	 * counts and per-type field counts before initBoard reads them.
	 */
	private Level mCurrentLevel;
	/**
	 * Declared as BoardNormal, yet it holds every board variant, so each of them must be a subtype
	 * of BoardNormal. It stays null until the first level is built, and update(), render() and
	 * onTouchEvent() use it without a check.
	 */
	private BoardNormal mBoard;
	/**
	 * Registered listeners. addListener skips an equal entry, so each listener is notified once
	 * per event.
	 */
	private ArrayList<GameListener> mListeners;
    private int mGameState;
    /**
     * Space between the previous and next buttons, filled in by prepareTopMenu. drawTopStatus
     * centres the level number inside it.
     */
    private Rect mLevelRect;
    /**
     * Text sizes for the top bar, in scaled pixels. mStatusScoreSize starts at 34 and is replaced
     * by restartGame with 32 × Core.getBitmapScale().
     */
    private int mStatusTitleSize;
    private int mStatusLevelSize;
    private int mStatusScoreSize = 34;
    /**
     * Scene holding the floating score texts. It is updated only while a level runs, but it is
     * rendered every frame.
     */
    private Scene mSceneInfo;
    /**
     * Holds a score text between prepareScoreInfo and animateScoreInfo. animateScoreInfo always
     * sets it back to null.
     */
    private Text mScoreInfo;
    /**
     * Particle system for touch feedback. It sits inside mParticleSystemManager, which updates and
     * renders it.
     */
    private SceneParticleSystem mParticleSystem;
	private SceneParticleSystemManager mParticleSystemManager;
	
	private Menu mTopMenu;
	private MenuItem mTopMenuPrev;
	private MenuItem mTopMenuNext;
	private MenuItem mTopMenuMenu;
	private MenuItem mTopMenuUndoItem;
	/**
	 * Flag that only the three options-menu accessors read or write.
	 */
	private boolean mIsOptionsMenu;
	private AchievementsManager mAchievementsManager = null;
	private GameHelper mGameHelper = null;
	/**
	 * Lazily created singleton, guarded by the synchronized getInstance.
	 */
	private static GameManager mInstance = null;
	/**
	 * Fewest moves stored for the current level; −1 means no record yet. checkGameStatus treats −1
	 * as "any move count is a new record".
	 */
	private int mMovesRecord;
	
	/**
	 * Top bar star sprites. initTopStars rebuilds them for each level from the star count stored
	 * in GameConfig.
	 */
	private Sprite mTopStar1, mTopStar2, mTopStar3;
    
    private Sprite mTopBkg;
    private Sprite mTopBkgShadow;
    /**
     * Padding of 4 units × Core.getScale(); for example, scale 1.5 gives 6 pixels.
     */
    private float mSpaceX;
    private float mSpaceY;
    /**
     * Score value last drawn by printScore.
     */
    private long mPrintScore;
   
	/**
	 * Each row is {rows, cols, typesCount} for level index + 1, 70 rows in all. The rows value is
	 * only a starting point: generateLevelWorld1 raises it to as many square cells as fit the
	 * board height. A level id outside 1..70 makes the lookup throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[][] mLevelsWorld1 = {
		// rows cols  type of elements
		{  5,  4,   2 }, // level 1
		{  5,  4,   3 }, // level 2
		{  6,  5,   2 }, // level 3
		{  6,  5,   3 }, // level 4
		{  8,  6,   2 }, // level 5
		{  8,  6,   3 }, // level 6
		{  9,  7,   2 }, // level 7
		{  9,  7,   3 }, // level 8
		{  9,  7,   4 }, // level 9
		{ 10,  8,   2 }, // level 10
		{ 10,  8,   3 }, // level 11
		{ 10,  8,   4 }, // level 12		
		{ 12,  9,   2 }, // level 13
		{ 12,  9,   3 }, // level 14
		{ 12,  9,   4 }, // level 15
		{ 13, 10,   2 }, // level 16
		{ 13, 10,   3 }, // level 17
        { 13, 10,   4 }, // level 18
        { 15, 11,   2 }, // level 19
        { 15, 11,   3 }, // level 20
        { 15, 11,   4 }, // level 21
        { 15, 11,   5 }, // level 22
        { 16, 12,   2 }, // level 23
        { 16, 12,   3 }, // level 24
        { 16, 12,   4 }, // level 25
        { 16, 12,   5 }, // level 26
        { 18, 13,   2 }, // level 27
        { 18, 13,   3 }, // level 28
        { 18, 13,   4 }, // level 29
        { 18, 13,   5 }, // level 30
        { 19, 14,   2 }, // level 31
        { 19, 14,   3 }, // level 32
        { 19, 14,   4 }, // level 33
        { 19, 14,   5 }, // level 34
        { 20, 15,   2 }, // level 35
        { 20, 15,   3 }, // level 36
        { 20, 15,   4 }, // level 37
        { 20, 15,   5 }, // level 38
        { 21, 16,   2 }, // level 39
        { 21, 16,   3 }, // level 40
        { 21, 16,   4 }, // level 41
        { 21, 16,   5 }, // level 42
        { 23, 17,   2 }, // level 43
        { 23, 17,   3 }, // level 44
        { 23, 17,   4 }, // level 45
        { 23, 17,   5 }, // level 46
        { 25, 18,   2 }, // level 47
        { 25, 18,   3 }, // level 48
        { 25, 18,   4 }, // level 49
        { 25, 18,   5 }, // level 50
        { 26, 19,   2 }, // level 51
        { 26, 19,   3 }, // level 52
        { 26, 19,   4 }, // level 53
        { 26, 19,   5 }, // level 54
        { 27, 20,   2 }, // level 55
        { 27, 20,   3 }, // level 56
        { 27, 20,   4 }, // level 57
        { 27, 20,   5 }, // level 58
        { 29, 21,   2 }, // level 59
        { 29, 21,   3 }, // level 60
        { 29, 21,   4 }, // level 61
        { 29, 21,   5 }, // level 62
        { 31, 22,   2 }, // level 63
        { 31, 22,   3 }, // level 64
        { 31, 22,   4 }, // level 65
        { 31, 22,   5 }, // level 66
        { 32, 23,   2 }, // level 67
        { 32, 23,   3 }, // level 68
        { 32, 23,   4 }, // level 69
        { 32, 23,   5 }  // level 70
	};
	/**
	 * Read by generateLevelWorld2, 63 rows in the same layout. Type counts reach 6, which equals
	 * the maximum that generateLevelWorld2 sets, so the divisor in calcScores stays at least 1.
	 */
	private static final int[][] mLevelsWorld2 = {
		// rows cols  type of elements
		{  5,  4,   2 }, // level 1
		{  5,  4,   3 }, // level 2
		{  5,  4,   4 }, // level 3
		{  5,  4,   5 }, // level 4
		{  7,  5,   2 }, // level 5
		{  7,  5,   3 }, // level 6
		{  7,  5,   4 }, // level 7
		{  7,  5,   5 }, // level 8
		{  8,  6,   2 }, // level 9
		{  8,  6,   3 }, // level 10
		{  8,  6,   4 }, // level 11
		{  8,  6,   5 }, // level 12		
		{  9,  7,   2 }, // level 13
		{  9,  7,   3 }, // level 14
		{  9,  7,   4 }, // level 15
		{  9,  7,   5 }, // level 16
		{ 11,  8,   2 }, // level 17
        { 11,  8,   3 }, // level 18
        { 11,  8,   4 }, // level 19
        { 11,  8,   5 }, // level 20
        { 12,  9,   2 }, // level 21
        { 12,  9,   3 }, // level 22
        { 12,  9,   4 }, // level 23
        { 12,  9,   5 }, // level 24
        { 13, 10,   2 }, // level 25
        { 13, 10,   3 }, // level 26
        { 13, 10,   4 }, // level 27
        { 13, 10,   5 }, // level 28
        { 14, 11,   2 }, // level 29
        { 14, 11,   3 }, // level 30
        { 14, 11,   4 }, // level 31
        { 14, 11,   5 }, // level 32
        { 14, 11,   6 }, // level 33
        { 15, 12,   2 }, // level 34
        { 15, 12,   3 }, // level 35
        { 15, 12,   4 }, // level 36
        { 15, 12,   5 }, // level 37
        { 15, 12,   6 }, // level 38
        { 16, 13,   2 }, // level 39
        { 16, 13,   3 }, // level 40
        { 16, 13,   4 }, // level 41
        { 16, 13,   5 }, // level 42
        { 16, 13,   6 }, // level 43
        { 17, 14,   2 }, // level 44
        { 17, 14,   3 }, // level 45
        { 17, 14,   4 }, // level 46
        { 17, 14,   5 }, // level 47
        { 17, 14,   6 }, // level 48
        { 18, 15,   2 }, // level 49
        { 18, 15,   3 }, // level 50
        { 18, 15,   4 }, // level 51
        { 18, 15,   5 }, // level 52
        { 18, 15,   6 }, // level 53
        { 20, 16,   2 }, // level 54
        { 20, 16,   3 }, // level 55
        { 20, 16,   4 }, // level 56
        { 20, 16,   5 }, // level 57
        { 20, 16,   6 }, // level 58
        { 22, 17,   2 }, // level 59
        { 22, 17,   3 }, // level 60
        { 22, 17,   4 }, // level 61
        { 22, 17,   5 }, // level 62
        { 22, 17,   6 }  // level 63
	};
	/**
	 * Same 63 rows as mLevelsWorld2, read by generateLevelWorld3. That method reserves an extra
	 * column rather than an extra row when it sizes cells.
	 */
	private static final int[][] mLevelsWorld3 = {
		// rows cols  type of elements
		{  5,  4,   2 }, // level 1
		{  5,  4,   3 }, // level 2
		{  5,  4,   4 }, // level 3
		{  5,  4,   5 }, // level 4
		{  7,  5,   2 }, // level 5
		{  7,  5,   3 }, // level 6
		{  7,  5,   4 }, // level 7
		{  7,  5,   5 }, // level 8
		{  8,  6,   2 }, // level 9
		{  8,  6,   3 }, // level 10
		{  8,  6,   4 }, // level 11
		{  8,  6,   5 }, // level 12		
		{  9,  7,   2 }, // level 13
		{  9,  7,   3 }, // level 14
		{  9,  7,   4 }, // level 15
		{  9,  7,   5 }, // level 16
		{ 11,  8,   2 }, // level 17
        { 11,  8,   3 }, // level 18
        { 11,  8,   4 }, // level 19
        { 11,  8,   5 }, // level 20
        { 12,  9,   2 }, // level 21
        { 12,  9,   3 }, // level 22
        { 12,  9,   4 }, // level 23
        { 12,  9,   5 }, // level 24
        { 13, 10,   2 }, // level 25
        { 13, 10,   3 }, // level 26
        { 13, 10,   4 }, // level 27
        { 13, 10,   5 }, // level 28
        { 14, 11,   2 }, // level 29
        { 14, 11,   3 }, // level 30
        { 14, 11,   4 }, // level 31
        { 14, 11,   5 }, // level 32
        { 14, 11,   6 }, // level 33
        { 15, 12,   2 }, // level 34
        { 15, 12,   3 }, // level 35
        { 15, 12,   4 }, // level 36
        { 15, 12,   5 }, // level 37
        { 15, 12,   6 }, // level 38
        { 16, 13,   2 }, // level 39
        { 16, 13,   3 }, // level 40
        { 16, 13,   4 }, // level 41
        { 16, 13,   5 }, // level 42
        { 16, 13,   6 }, // level 43
        { 17, 14,   2 }, // level 44
        { 17, 14,   3 }, // level 45
        { 17, 14,   4 }, // level 46
        { 17, 14,   5 }, // level 47
        { 17, 14,   6 }, // level 48
        { 18, 15,   2 }, // level 49
        { 18, 15,   3 }, // level 50
        { 18, 15,   4 }, // level 51
        { 18, 15,   5 }, // level 52
        { 18, 15,   6 }, // level 53
        { 20, 16,   2 }, // level 54
        { 20, 16,   3 }, // level 55
        { 20, 16,   4 }, // level 56
        { 20, 16,   5 }, // level 57
        { 20, 16,   6 }, // level 58
        { 22, 17,   2 }, // level 59
        { 22, 17,   3 }, // level 60
        { 22, 17,   4 }, // level 61
        { 22, 17,   5 }, // level 62
        { 22, 17,   6 }  // level 63
	};	
	/**
	 * Same 70 rows as mLevelsWorld1, read by generateLevelWorld4. Type counts stay within that
	 * world's maximum of 5.
	 */
	private static final int[][] mLevelsWorld4 = {
		// rows cols  type of elements
		{  5,  4,   2 }, // level 1
		{  5,  4,   3 }, // level 2
		{  6,  5,   2 }, // level 3
		{  6,  5,   3 }, // level 4
		{  8,  6,   2 }, // level 5
		{  8,  6,   3 }, // level 6
		{  9,  7,   2 }, // level 7
		{  9,  7,   3 }, // level 8
		{  9,  7,   4 }, // level 9
		{ 10,  8,   2 }, // level 10
		{ 10,  8,   3 }, // level 11
		{ 10,  8,   4 }, // level 12		
		{ 12,  9,   2 }, // level 13
		{ 12,  9,   3 }, // level 14
		{ 12,  9,   4 }, // level 15
		{ 13, 10,   2 }, // level 16
		{ 13, 10,   3 }, // level 17
        { 13, 10,   4 }, // level 18
        { 15, 11,   2 }, // level 19
        { 15, 11,   3 }, // level 20
        { 15, 11,   4 }, // level 21
        { 15, 11,   5 }, // level 22
        { 16, 12,   2 }, // level 23
        { 16, 12,   3 }, // level 24
        { 16, 12,   4 }, // level 25
        { 16, 12,   5 }, // level 26
        { 18, 13,   2 }, // level 27
        { 18, 13,   3 }, // level 28
        { 18, 13,   4 }, // level 29
        { 18, 13,   5 }, // level 30
        { 19, 14,   2 }, // level 31
        { 19, 14,   3 }, // level 32
        { 19, 14,   4 }, // level 33
        { 19, 14,   5 }, // level 34
        { 20, 15,   2 }, // level 35
        { 20, 15,   3 }, // level 36
        { 20, 15,   4 }, // level 37
        { 20, 15,   5 }, // level 38
        { 21, 16,   2 }, // level 39
        { 21, 16,   3 }, // level 40
        { 21, 16,   4 }, // level 41
        { 21, 16,   5 }, // level 42
        { 23, 17,   2 }, // level 43
        { 23, 17,   3 }, // level 44
        { 23, 17,   4 }, // level 45
        { 23, 17,   5 }, // level 46
        { 25, 18,   2 }, // level 47
        { 25, 18,   3 }, // level 48
        { 25, 18,   4 }, // level 49
        { 25, 18,   5 }, // level 50
        { 26, 19,   2 }, // level 51
        { 26, 19,   3 }, // level 52
        { 26, 19,   4 }, // level 53
        { 26, 19,   5 }, // level 54
        { 27, 20,   2 }, // level 55
        { 27, 20,   3 }, // level 56
        { 27, 20,   4 }, // level 57
        { 27, 20,   5 }, // level 58
        { 29, 21,   2 }, // level 59
        { 29, 21,   3 }, // level 60
        { 29, 21,   4 }, // level 61
        { 29, 21,   5 }, // level 62
        { 31, 22,   2 }, // level 63
        { 31, 22,   3 }, // level 64
        { 31, 22,   4 }, // level 65
        { 31, 22,   5 }, // level 66
        { 32, 23,   2 }, // level 67
        { 32, 23,   3 }, // level 68
        { 32, 23,   4 }, // level 69
        { 32, 23,   5 }  // level 70
	};
	/**
	 * Read by generateLevelWorld5. Compared with mLevelsWorld2 it adds six-type entries for the
	 * 12×9 and 13×10 sizes, which gives 65 rows and moves each later level two places down.
	 */
	private static final int[][] mLevelsWorld5 = {
		// rows cols  type of elements
		{  5,  4,   2 }, // level 1
		{  5,  4,   3 }, // level 2
		{  5,  4,   4 }, // level 3
		{  5,  4,   5 }, // level 4
		{  7,  5,   2 }, // level 5
		{  7,  5,   3 }, // level 6
		{  7,  5,   4 }, // level 7
		{  7,  5,   5 }, // level 8
		{  8,  6,   2 }, // level 9
		{  8,  6,   3 }, // level 10
		{  8,  6,   4 }, // level 11
		{  8,  6,   5 }, // level 12		
		{  9,  7,   2 }, // level 13
		{  9,  7,   3 }, // level 14
		{  9,  7,   4 }, // level 15
		{  9,  7,   5 }, // level 16
		{ 11,  8,   2 }, // level 17
        { 11,  8,   3 }, // level 18
        { 11,  8,   4 }, // level 19
        { 11,  8,   5 }, // level 20
        { 12,  9,   2 }, // level 21
        { 12,  9,   3 }, // level 22
        { 12,  9,   4 }, // level 23
        { 12,  9,   5 }, // level 24
        { 12,  9,   6 }, // level 25
        { 13, 10,   2 }, // level 26
        { 13, 10,   3 }, // level 27
        { 13, 10,   4 }, // level 28
        { 13, 10,   5 }, // level 29
        { 13, 10,   6 }, // level 30
        { 14, 11,   2 }, // level 31
        { 14, 11,   3 }, // level 32
        { 14, 11,   4 }, // level 33
        { 14, 11,   5 }, // level 34
        { 14, 11,   6 }, // level 35
        { 15, 12,   2 }, // level 36
        { 15, 12,   3 }, // level 37
        { 15, 12,   4 }, // level 38
        { 15, 12,   5 }, // level 39
        { 15, 12,   6 }, // level 40
        { 16, 13,   2 }, // level 41
        { 16, 13,   3 }, // level 42
        { 16, 13,   4 }, // level 43
        { 16, 13,   5 }, // level 44
        { 16, 13,   6 }, // level 45
        { 17, 14,   2 }, // level 46
        { 17, 14,   3 }, // level 47
        { 17, 14,   4 }, // level 48
        { 17, 14,   5 }, // level 49
        { 17, 14,   6 }, // level 50
        { 18, 15,   2 }, // level 51
        { 18, 15,   3 }, // level 52
        { 18, 15,   4 }, // level 53
        { 18, 15,   5 }, // level 54
        { 18, 15,   6 }, // level 55
        { 20, 16,   2 }, // level 56
        { 20, 16,   3 }, // level 57
        { 20, 16,   4 }, // level 58
        { 20, 16,   5 }, // level 59
        { 20, 16,   6 }, // level 60
        { 22, 17,   2 }, // level 61
        { 22, 17,   3 }, // level 62
        { 22, 17,   4 }, // level 63
        { 22, 17,   5 }, // level 64
        { 22, 17,   6 }  // level 65
	};
	/**
	 * Same 63 rows as mLevelsWorld2, read by generateLevelWorld6.
	 */
	private static final int[][] mLevelsWorld6 = {
		// rows cols  type of elements
		{  5,  4,   2 }, // level 1
		{  5,  4,   3 }, // level 2
		{  5,  4,   4 }, // level 3
		{  5,  4,   5 }, // level 4
		{  7,  5,   2 }, // level 5
		{  7,  5,   3 }, // level 6
		{  7,  5,   4 }, // level 7
		{  7,  5,   5 }, // level 8
		{  8,  6,   2 }, // level 9
		{  8,  6,   3 }, // level 10
		{  8,  6,   4 }, // level 11
		{  8,  6,   5 }, // level 12		
		{  9,  7,   2 }, // level 13
		{  9,  7,   3 }, // level 14
		{  9,  7,   4 }, // level 15
		{  9,  7,   5 }, // level 16
		{ 11,  8,   2 }, // level 17
        { 11,  8,   3 }, // level 18
        { 11,  8,   4 }, // level 19
        { 11,  8,   5 }, // level 20
        { 12,  9,   2 }, // level 21
        { 12,  9,   3 }, // level 22
        { 12,  9,   4 }, // level 23
        { 12,  9,   5 }, // level 24
        { 13, 10,   2 }, // level 25
        { 13, 10,   3 }, // level 26
        { 13, 10,   4 }, // level 27
        { 13, 10,   5 }, // level 28
        { 14, 11,   2 }, // level 29
        { 14, 11,   3 }, // level 30
        { 14, 11,   4 }, // level 31
        { 14, 11,   5 }, // level 32
        { 14, 11,   6 }, // level 33
        { 15, 12,   2 }, // level 34
        { 15, 12,   3 }, // level 35
        { 15, 12,   4 }, // level 36
        { 15, 12,   5 }, // level 37
        { 15, 12,   6 }, // level 38
        { 16, 13,   2 }, // level 39
        { 16, 13,   3 }, // level 40
        { 16, 13,   4 }, // level 41
        { 16, 13,   5 }, // level 42
        { 16, 13,   6 }, // level 43
        { 17, 14,   2 }, // level 44
        { 17, 14,   3 }, // level 45
        { 17, 14,   4 }, // level 46
        { 17, 14,   5 }, // level 47
        { 17, 14,   6 }, // level 48
        { 18, 15,   2 }, // level 49
        { 18, 15,   3 }, // level 50
        { 18, 15,   4 }, // level 51
        { 18, 15,   5 }, // level 52
        { 18, 15,   6 }, // level 53
        { 20, 16,   2 }, // level 54
        { 20, 16,   3 }, // level 55
        { 20, 16,   4 }, // level 56
        { 20, 16,   5 }, // level 57
        { 20, 16,   6 }, // level 58
        { 22, 17,   2 }, // level 59
        { 22, 17,   3 }, // level 60
        { 22, 17,   4 }, // level 61
        { 22, 17,   5 }, // level 62
        { 22, 17,   6 }  // level 63
	};
	
	private GameManager() {
		Debug.inf(getClass().getName(), "GameManager contructor");
		
		// The top bar sprites come first. prepareTopMenu places every button from mTopBkg's width
		// and height, and generateLevel and initBoard subtract its height from the board area.
		mTopBkg = new Sprite(R.drawable.top_bkg, 0, 0);
        // Stretches the bar to the full screen width and keeps the height of its image.
        mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
        mTopBkgShadow = new Sprite(R.drawable.top_bkg_shadow, 0, 0);
        // Puts the shadow strip directly under the bar. render() draws it after the board, so it
        // lies over the board's top edge.
        mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
        mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
        // Scaled spacing and text sizes. With scale 1.5: spacing 6, title size 18 and level size
        // 30; the level size also sets the gap around the level number in prepareTopMenu.
        mSpaceX = 4 * Core.getScale();
        mSpaceY = 4 * Core.getScale();
        mStatusTitleSize = (int)(12 * Core.getScale());
        mStatusLevelSize = (int)(20 * Core.getScale());
        // Must exist before prepareTopMenu, which writes its four edges.
        mLevelRect = new Rect();
		mPlayer = new Player();
    	mCurrentLevel = new Level();
    	mMovesRecord = -1;
        mListeners = new ArrayList<GameListener>();
        mSceneInfo = new Scene();
        mScoreInfo = null;
		// mBoard is still null here, so the checkTopMenuUndo inside prepareTopMenu finds
		// isUndoOptionsMenu false and the undo button starts disabled.
		prepareTopMenu();
		initParticleSystems();
	}
	
	/**
	 * Builds the instance on first use. The synchronized modifier stops two threads from each
	 * building one.
	 */
	public static synchronized GameManager getInstance() {
		if(null == mInstance) {
			mInstance = new GameManager();
		}
		return mInstance;
	}
	
	public void setGameHelper(GameHelper helper) {
	    mGameHelper = helper;	
	}
	
	public GameHelper getGameHelper() {
	    return mGameHelper;
	}
	
	public AchievementsManager getAchievementsManager() {
		return mAchievementsManager;
	}
	
	/**
	 * Each call builds a new manager holding ten achievements, so calling it again drops any
	 * earlier manager and its state.
	 */
	public void initAchievements() {
		mAchievementsManager = new AchievementsManager();
		mAchievementsManager.add(new Achievement3inRow(Core.getString(R.string.achievement_3_in_a_row)));
		mAchievementsManager.add(new Achievement3on3(Core.getString(R.string.achievement_3_on_3)));
		mAchievementsManager.add(new AchievementStarsCollector(Core.getString(R.string.achievement_stars_collector)));
		mAchievementsManager.add(new AchievementStepsHunter(Core.getString(R.string.achievement_steps_hunter)));
		mAchievementsManager.add(new AchievementTraveller(Core.getString(R.string.achievement_traveller)));
		mAchievementsManager.add(new Achievement5inRow(Core.getString(R.string.achievement_5_in_a_row)));
		mAchievementsManager.add(new AchievementStarsHunter(Core.getString(R.string.achievement_stars_hunter)));
		mAchievementsManager.add(new AchievementStarsMaster(Core.getString(R.string.achievement_stars_master)));
		mAchievementsManager.add(new AchievementLevelKiller(Core.getString(R.string.achievement_level_killer)));
		mAchievementsManager.add(new AchievementMagicJewel(Core.getString(R.string.achievement_magic_jewel)));
	    // The manager becomes a GameHelper listener only if setGameHelper ran before this call;
	    // otherwise it is never registered here.
	    if(null != getGameHelper()) {
    		getGameHelper().addListener(mAchievementsManager);
	    }
	}
	
	private void initParticleSystems() {
		// The manager is built only once. A repeated call would keep it and add another touch
		// system to it.
		if(mParticleSystemManager == null) {
			mParticleSystemManager = new SceneParticleSystemManager();
		}
				
        // touch system
		mParticleSystem = new CustomSceneParticleSystem(0, 0, CustomSceneParticleSystem.ParticleType.PARTICLE_TOUCH);	
		// Emission stays off after the count is set. Particles appear only when onTouchEvent moves
		// the system to the touch point and calls setupAtOnce.
		mParticleSystem.setParticlesCount(DEF_TOUCH_PARTICLE_COUNT);
		mParticleSystem.disableEmmiting();
		
		if(mParticleSystem != null)
			mParticleSystemManager.addSystem(mParticleSystem);
	}
		
	/**
	 * nextLevel increments mCurrentLevelId before it builds anything, so the argument is the level
	 * before the one that starts. Passing 0 starts level 1; passing 4 starts level 5.
	 */
	public void restartGame(int levelToStart) {
		GameConfig.getInstance().load(); // refresh configuration settings
		mCurrentWorld = GameConfig.getInstance().getCurrentWorld();
		mCurrentLevelId = levelToStart;
		// The world comes from the freshly loaded GameConfig, so nextLevel reads that world's
		// table and level count.
		nextLevel();
		
		// Set after nextLevel. printScore reads it on every render, so the new size applies from
		// the next frame.
		mStatusScoreSize = (int)(32 * Core.getBitmapScale());
	}

	/**
	 * Everything here is skipped unless a level is running. When checkGameStatus moves the state
	 * to finished or failed, later frames stop updating the board, the score texts and the
	 * particles, while render() keeps drawing them.
	 */
	public void update() {
		if(mGameState == STATE_LEVEL_STARTED) {
		    mBoard.update();
		    mSceneInfo.update();
			// Runs after mBoard.update(), so the finish and fail checks see the board as of this
			// frame.
			checkGameStatus();
			
			if(mParticleSystemManager != null) {
				mParticleSystemManager.update();
			}
		}
	}
	
	/**
	 * Drawing order sets the layering: top bar, score and level text, buttons, board, the shadow
	 * over the board's top edge, particles, and the score texts last so they sit on top. It draws
	 * in every state, so a finished or failed level stays visible.
	 */
	public void render() {
        drawTopBkg();
        drawTopStatus();
		mTopMenu.render();

		mBoard.render();
		mTopBkgShadow.render();
		if(mParticleSystemManager != null) {
			mParticleSystemManager.render();
		}
		mSceneInfo.render();
	}
	
	/**
	 * Returns true if there are more levels. Otherwise return false.
	 */
	public boolean areMoreLevels() {
		// True while the current level id is below the world's level count in GameConfig. For
		// example, level 69 of 70 gives true and level 70 gives false.
		return mCurrentLevelId < GameConfig.getInstance().getMaxLevels(mCurrentWorld) ? true : false;
	}
	
	public void addListener(GameListener listener) {
		if(mListeners != null) {
			// ArrayList.contains compares with equals, so adding the same listener twice has no
			// effect.
			if(false == mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}
	
	public void removeListener(GameListener listener) {
		if(mListeners != null) {
			mListeners.remove(listener);
		}
	}
	
	/**
	 * Every listener receives this manager and the current mGameState. Callers set the state
	 * before they call this, so listeners see the new value.
	 */
	private void notifyListeners() {
		if(mListeners != null) {
			for(GameListener listener : mListeners) {
				listener.notify(this, mGameState);
			}
		}
	}
	
	/**
	 * Called by saveGame after BoardStorage.save returns true; gameSavedFailedNotify covers the
	 * false case.
	 */
	private void gameSavedSuccessNotify() {
		if(mListeners != null) {
			for(GameListener listener : mListeners) {
				listener.gameSavedSuccess();
			}
		}
	}	

	private void gameSavedFailedNotify() {
		if(mListeners != null) {
			for(GameListener listener : mListeners) {
				listener.gameSavedFailed();
			}
		}
	}	

	/**
	 * Called by loadGame only after the whole level has been rebuilt from storage;
	 * gameLoadingFailedNotify covers a false result from BoardStorage.load.
	 */
	private void gameLoadingSuccessNotify() {
		if(mListeners != null) {
			for(GameListener listener : mListeners) {
				listener.gameLoadingSuccess();
			}
		}
	}

	private void gameLoadingFailedNotify() {
		if(mListeners != null) {
			for(GameListener listener : mListeners) {
				listener.gameLoadingFailed();
			}
		}
	}	

	public boolean isOptionsMenuEnabled() {
		return mIsOptionsMenu;
	}
	
	public void enableOptionsMenu() {
		mIsOptionsMenu = true;
	}
	
	public void disableOptionsMenu() {
		mIsOptionsMenu = false;
	}	

	/**
	 * False when no board has been built yet, which keeps the undo button disabled until a level
	 * exists.
	 */
	public boolean isUndoOptionsMenu() {
		return mBoard != null ? mBoard.isUndoAvailable() : false;
	}	
	
	public void undoMove() {
		// The remaining count is read before the undo, so the difference after it is the number of
		// fields the undo put back.
		int previousFields = mPlayer.getRemainedFields();
		mBoard.undo();
		mPlayer.setRemainedBlocks(mBoard.getRemainedBlocks());
		// Takes off the score for the restored fields, computed by calcScores for the current
		// level. Example: 10 fields before and 16 after means calcScores(6) is subtracted.
		mPlayer.updateScores(-calcScores(mPlayer.getRemainedFields() - previousFields));
		// Another undo may or may not be available after this one, so the button state is checked
		// again.
		checkTopMenuUndo();
	}
	
	/**
	 * Returns true when the top menu or the board used the event. Board touches only count on a
	 * touch-down and only while a level is running.
	 */
	public boolean onTouchEvent(InputEvent input) {
		
	    boolean ret = false;
	    
		if(mGameState == STATE_LEVEL_STARTED) {
			// The buttons get the event first. If one of them takes it, the board never sees it,
			// so pressing a button cannot also remove fields underneath it.
			ret = mTopMenu.onTouchEvent(input);
			
			if(false == ret) {
				if(input.getAction() == InputEvent.ACTION_TOUCH_DOWN) {
					ret = mBoard.touch(input.getX(), input.getY());
					if(true == ret) {
		                // The sound depends on the board's particle type. Only types 0, 1 and 2
		                // have a case; any other value plays no sound.
		                switch(mBoard.getParticlesType()) {
		                    case 0:
		                        Resources.playSound(6, 0);
		                        break;
		                    case 1:
		                        Resources.playSound(7, 0);
		                        break;
		                    case 2:
		                        Resources.playSound(8, 0);
		                        break;
		                }
						// A move is counted only when board.touch returned true, so touches that
						// remove nothing do not raise the move count.
						mPlayer.updateMoves(1);
						mPlayer.setRemainedBlocks(mBoard.getRemainedBlocks());
						// The score depends on how many fields this touch removed and on the
						// level's type counts; see calcScores.
						int score = calcScores(mBoard.getTouchedFieldsCounter());
						mPlayer.updateScores(score);
	                    // Move score indication to center of board
	           	        MiddlePoint mp = mBoard.getMiddlePoint();
	           	        // The score text is anchored at the point MiddlePoint works out, not at
	           	        // the finger. calc() runs before getX() and getY() are read.
	           	        mp.calc();
	           	        prepareScoreInfo(score, mp.getX(), mp.getY());
	           	        animateScoreInfo(score);
						if(mParticleSystem != null) {
						    // The particle burst, unlike the score text, starts at the touch
						    // point.
						    mParticleSystem.setLocation(input.getX(), input.getY());
						    mParticleSystem.setupAtOnce(DEF_TOUCH_PARTICLE_COUNT, false);
						}
					}
				}
				// Runs for every event the menu did not take, including misses and non-down
				// actions, so the undo button follows the board's undo state.
				checkTopMenuUndo();
			}			
		}
		return ret;
	}
	
	/**
	 * Moves to the next level and rebuilds everything in the required order. generateLevel fills
	 * mCurrentLevel, initBoard builds the board from it, initLevel sets the state and the unlock
	 * data, and initPlayer reads the new board's field count.
	 */
	public void nextLevel() {
		mCurrentLevelId++;
		// At the last level the id goes back down and the game ends instead. Example with 70
		// levels: 70 becomes 71, which is above 70, so the id returns to 70 and gameFinished runs.
		if(mCurrentLevelId > GameConfig.getInstance().getMaxLevels(mCurrentWorld)) {
			Debug.inf(TAG, "No more levels!");
			mCurrentLevelId--;
			gameFinished();
		} else {
			Debug.inf(TAG, "Going to play: " + mCurrentLevelId + " level");
			generateLevel(mCurrentWorld, mCurrentLevelId);
			initBoard();
			initLevel();
			initPlayer();
			initTopStars();
			// Started only after the player and stars are set up, so the first frames of the
			// transition show the new level's values.
			mBoard.startFieldsTransition();
			checkTopMenuUndo();
		}
	}
	
	public void previousLevel() {
		// Does nothing at level 1, which is why checkTopMenu disables the previous button there.
		if(mCurrentLevelId > 1) {
			Debug.inf(TAG, "Going to previous level");
			mCurrentLevelId--;
			generateLevel(mCurrentWorld, mCurrentLevelId);
			initBoard();
			initLevel();
			initPlayer();
			initTopStars();
			mBoard.startFieldsTransition();
			checkTopMenuUndo();
		}
	}
	
	public Player getPlayer() {
		return mPlayer;
	}
	
	public int getState() {
		return mGameState;
	}

	private int calcScores(int scores) {
		// Divides the field count by (maxTypes − types + 1), then divides again for two- or
		// three-type levels. With maxTypes 5 and 40 fields: 2 types gives 40 / 4 = 10, then 10 /
		// (int)(2.4 × 4) = 10 / 9 = 1; 3 types gives 40 / 3 = 13, then 13 / 3 = 4; 5 types gives
		// 40 / 1 = 40 with no second step.
		int x = scores / ((mCurrentLevel.getMaxTypesCount() - mCurrentLevel.getTypesCount()) + 1);
		if(mCurrentLevel.getTypesCount() == 2) {
			// (int) truncates 2.4 × 4 = 9.6 down to 9. The cast is on the whole product, so the
			// divisor is at least 2 as long as typesCount ≤ maxTypesCount, which every table row
			// keeps.
			x /= (int)(2.4 * ((mCurrentLevel.getMaxTypesCount() - mCurrentLevel.getTypesCount()) + 1));
		} else
		if(mCurrentLevel.getTypesCount() == 3) {
			x /= ((mCurrentLevel.getMaxTypesCount() - mCurrentLevel.getTypesCount()) + 1);
		}
		// Integer division often gives 0, so every scored touch is worth at least 1, even with 0
		// fields. undoMove subtracts using the same rule.
		if(x == 0) x = 1;
		return x;
	}
	
	/**
	 * Builds a "+score" text sized by score tier and centred horizontally on x. It is kept in
	 * mScoreInfo and is not yet in the scene; animateScoreInfo adds it.
	 */
	private void prepareScoreInfo(int score, float x, float y) {
    	int textSize;
    	// = Size of text
    	if(score > 1001) {
    		// The tiers use strict greater-than: 1001 falls in the 45 tier and 1002 in the 50
    		// tier, 100 in the 32 tier and 50 in the 26 tier.
    		textSize = 50;
    	} else
    	if(score > 100) {
    		textSize = 45;
    	} else
   		if(score > 50) {
    		textSize = 32;
    	} else {
    		textSize = 26;
    	} 
    	// The compound assignment multiplies by the float scale and truncates back to int.
    	// Example: 45 × 1.5 = 67.5 becomes 67.
    	textSize *= Core.getScale();
    	// == Size of text
   		Text info = new Text("+" + score, 0, 100, textSize, Color.argb(255,250,250,220));
   		info.setTypeface(Typeface.DEFAULT_BOLD);
   		info.setStrokeEnable(true);
   		info.setStrokeWidth(1);
   		info.setStrokeColor(Color.argb(255,80,80,80));
        // The first of two modifiers on the text; animateScoreInfo adds the second one, built from
        // tier values.
        ModifierInfo modifier = new ModifierInfo(10, -1.0f);
        modifier.start();
        // The width is read after the text and size are set, so subtracting half of it centres the
        // text on the board's middle point.
        info.setCoordsXY(x - info.getWidth() / 2, y);
        info.setAlpha(190);
        info.addModifier(modifier);
        // The field is only a handoff: onTouchEvent calls animateScoreInfo right after this.
        mScoreInfo = info;
	}

	/**
	 * Picks a speed pair by the same score tiers as prepareScoreInfo, attaches a modifier built
	 * from it, and adds the text to mSceneInfo. Higher scores get smaller values for both numbers.
	 */
	private void animateScoreInfo(int score) {
		if(mScoreInfo != null) {
	    	float speedY;
	    	int speedAlpha;
	        // = Acceleration of text
	   		if(score > 1001) {
	   			speedY = 1.0f;
	   			speedAlpha = 5;
	    	} else
	    	if(score > 100) {
	   			speedY = 1.3f;
	   			speedAlpha = 8;
	    	} else
	   		if(score > 50) {
	   			speedY = 1.6f;
	   			speedAlpha = 12;
	    	} else {
	   			speedY = 1.9f;
	   			speedAlpha = 15;
	    	}
	        // == Acceleration of text
            ModifierInfo modifier = new ModifierInfo(speedAlpha, -speedY);
            // Started before it is attached, as in prepareScoreInfo.
            modifier.start();
	        mScoreInfo.addModifier(modifier);
	        // From here on mSceneInfo owns the text; it is updated and drawn with the scene.
	        mSceneInfo.addNode(mScoreInfo);
		}
		// Cleared even when nothing was prepared, so a stale text can never be added twice.
		mScoreInfo = null;
	}

	/**
	 * Saves only while a level is running. The stored data is the board, the level id and the move
	 * count, not the world, which loadGame takes from GameConfig.
	 */
	public void saveGame() {
		if(mGameState == STATE_LEVEL_STARTED) {
		    BoardStorage storage = new BoardStorage(Core.getContext());
		    // Listeners hear about success or failure. No state changes here, so the level keeps
		    // running either way.
		    if(true == storage.save(mBoard, mCurrentLevelId, mPlayer.getMoves())) {
		    	gameSavedSuccessNotify();
		    } else {
		        gameSavedFailedNotify();
		    }
		}
	}
	
	/**
	 * Rebuilds the saved level from BoardStorage. If loading fails, the current level is left as
	 * it was and only the failure listeners are called.
	 */
	public void loadGame() {
	    BoardStorage storage = new BoardStorage(Core.getContext());
	    if(true == storage.load()) {
	        // Load Level
	    	mCurrentLevelId = storage.getLevelNumber();
	    	// The world is not in the saved data, so it comes from GameConfig's current world.
	    	// Loading while a different world is current builds that world's table entry for the
	    	// saved level id.
	    	mCurrentWorld = GameConfig.getInstance().getCurrentWorld();
            generateLevel(mCurrentWorld, mCurrentLevelId);
            initBoard();
            initLevel();
            // The stored field types are applied after initBoard has built the board, and before
            // initPlayer reads the board's field count.
            mBoard.setFieldsTypes(storage.getFieldsTypes(), storage.getRestoredFieldsTypes());
            initPlayer();
            initTopStars();
            // initPlayer has just reset moves to 0 and remaining blocks to the full board, so both
            // are overwritten here with the restored values.
            mPlayer.setMoves(storage.getMoves());
            mPlayer.setRemainedBlocks(mBoard.getRemainedBlocks());
            mBoard.startFieldsTransition();
            checkTopMenuUndo();
            // Listeners are told only after the board, player and buttons are all restored.
            gameLoadingSuccessNotify();
	    } else {
	        // load game error
	        Debug.err(TAG, "Problem with loading the last saved game!"); 
	        gameLoadingFailedNotify();
	    }
	}
	
	/**
	 * Makes three fresh sprites on every call and loads either the filled or the empty star image
	 * into each.
	 */
	private void initTopStars() {
        int star1 = R.drawable.top_star_empty;
        int star = R.drawable.top_star;
        mTopStar1 = new Sprite(0,0);
        mTopStar2 = new Sprite(0,0);
        mTopStar3 = new Sprite(0,0);
    
        // Reads the best star count stored for this world and level; levelFinished raises it only
        // on improvement.
        int stars = GameConfig.getInstance().getStarsCount(mCurrentWorld, mCurrentLevelId);
        // Values 0 to 3 are handled; any other value leaves all three sprites with no image
        // loaded.
        switch(stars) {
            case 0:
                mTopStar1.load(star1);
                mTopStar2.load(star1);
                mTopStar3.load(star1);
                break;
            case 1:
                mTopStar1.load(star);
                mTopStar2.load(star1);
                mTopStar3.load(star1);
                break;
            case 2:
                mTopStar1.load(star);
                mTopStar2.load(star);
                mTopStar3.load(star1);
                break;
            case 3:
                mTopStar1.load(star);
                mTopStar2.load(star);
                mTopStar3.load(star);
                break;
        }
    
    }
	
	/**
	 * Returns true whatever the game state is.
	 */
	public boolean isTopScored() {
	    return true;
	}
	
	/**
	 * Must run after initBoard, because the remaining count starts at the new board's full field
	 * count. Scores start from GameConfig's global total rather than zero, so they build up across
	 * levels.
	 */
	private void initPlayer() {
		mPlayer.setCurrentLevel(mCurrentLevelId);
		mPlayer.setMoves(0);
		mPlayer.setRemainedBlocks(mBoard.getFieldsCount());
		mPlayer.setScores(GameConfig.getInstance().getGlobalScores());
	}
	
	/**
	 * Starts a level. It sets the running state, records this level as the last one played, raises
	 * the world's highest unlocked level if this id is above it, updates the previous and next
	 * buttons, and tells listeners that the level has started.
	 */
	private void initLevel() {
	    Debug.inf(TAG, "initLevel");
		mGameState = STATE_LEVEL_STARTED;
		mPlayer.setCurrentLevel(mCurrentLevelId);
		// Loaded once per level so that checkGameStatus can compare the finishing move count with
		// it.
		mMovesRecord = GameConfig.getInstance().getMovesRecord(mCurrentWorld, mCurrentLevelId);
		GameConfig.getInstance().setLastLevel(mCurrentWorld, mCurrentLevelId);
		int maxLevel = GameConfig.getInstance().getMaxLevel(mCurrentWorld);
		// Example: highest unlocked 7 and this level 9 stores 9; replaying level 3 leaves 7.
		if(mCurrentLevelId > maxLevel) {
			GameConfig.getInstance().setMaxLevel(mCurrentWorld, mCurrentLevelId);
		}
		// Runs after the possible raise of the highest level, so the next button sees the updated
		// limit.
		checkTopMenu();
		notifyListeners();
	}
	
    /**
     * Replays the same layout: the existing board is reset rather than regenerated, so the random
     * type split is kept. newBoard regenerates it instead.
     */
    public void restartLevel() {
        initLevel();
		initPlayer();
		initTopStars();
		// Runs after initPlayer; initPlayer reads getFieldsCount, which the reset does not need to
		// change.
		mBoard.reset();
        mBoard.startFieldsTransition();

		checkTopMenuUndo();
	}

	/**
	 * Regenerates the current level id. In worlds whose type split uses Misc.nextIntMinMax, the
	 * per-type counts can differ from the previous board.
	 */
	public void newBoard() {
		generateLevel(mCurrentWorld, mCurrentLevelId);
		initBoard();
		initLevel();
		initPlayer();
        initTopStars();
        mBoard.startFieldsTransition();
		checkTopMenuUndo();
	}
	
	/**
	 * Waits until no board particles are active, so removals still being animated do not decide
	 * the outcome. The finish check runs first. A level that cannot be finished and has no move
	 * left fails.
	 */
	private void checkGameStatus() {
        if(false == mBoard.areParticlesActive() && true == isLevelFinished()) {
        	// A record is saved when there is none yet (−1) or the move count is strictly lower;
        	// equal counts keep the old record.
        	if(mPlayer.getMoves() < mMovesRecord || mMovesRecord == -1 ) {
        		GameConfig.getInstance().setMovesRecord(mCurrentWorld, mCurrentLevelId, mPlayer.getMoves());
        	}
			levelFinished();
		} else {
			// When a move is still possible, isLevelFinished returns false in every known world,
			// so this branch does nothing until the board is stuck.
			if(false == mBoard.areParticlesActive() && false == mBoard.isMovePossible()) {
				Debug.inf(TAG, "Move is not possible!");
				levelFailed();
			}
		}
	}	
	
	/**
	 * Stars depend only on the exact remaining count: 0 gives 3, 1 gives 2, 2 gives 1, anything
	 * else gives 0. The finish rules in isLevelFinished decide whether the level counts as
	 * finished at all.
	 */
	private void checkStarsForWorld1() {
		int stars = 0;
		switch(mPlayer.getRemainedFields()) {
			case 0:
				stars = 3;
				break;
			case 1:
				stars = 2;
				break;
			case 2:
				stars = 1;
				break;
			default:
				break;
		}
		mPlayer.setStars(stars);
	}
	
	/**
	 * Worlds 2 to 6 all use the world 1 star mapping through these wrappers.
	 */
	private void checkStarsForWorld2() {
		checkStarsForWorld1();
	}
	
	private void checkStarsForWorld3() {
		checkStarsForWorld1();
	}
	
	private void checkStarsForWorld4() {
		checkStarsForWorld1();
	}

	private void checkStarsForWorld5() {
		checkStarsForWorld1();
	}
	
	private void checkStarsForWorld6() {
		checkStarsForWorld1();
	}
	
	/**
	 * True only when the board has no move left and few enough fields remain; it also sets the
	 * player's stars as it goes. An unknown world logs an error and returns true, which lets
	 * checkGameStatus finish the level.
	 */
	private boolean isLevelFinished() {
		boolean ret = false;
		// Worlds 1 and 4 give stars from bands that scale with board size for four to six types;
		// smaller type counts use the exact-count mapping.
		if(mCurrentWorld == 1) {
				if(true != mBoard.isMovePossible()) {
			int fieldsCount;
					switch(mCurrentLevel.getTypesCount()) {
						case 5:
						case 6:
					// The size is computed from the generated rows and cols, so the taller boards
					// made by row growth get wider bands.
					fieldsCount = mCurrentLevel.getCols() * mCurrentLevel.getRows();
					// Bands for five or six types, with 300 fields: below 5.2 gives 3 stars, 5.2
					// to below 6.7 gives 2, 6.7 to below 8.2 gives 1, and 8.2 to below 9.7 gives
					// 0. So 5 left earns 3 stars and 7 earns 1.
					if(mPlayer.getRemainedFields() < (0.014 * fieldsCount + 1)) {
							mPlayer.setStars(3);
							ret = true;
					} else
					if(mPlayer.getRemainedFields() >= (0.014 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.019 * fieldsCount + 1)) {
							mPlayer.setStars(2);
							ret = true;
					} else
					if(mPlayer.getRemainedFields() >= (0.019 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.024 * fieldsCount + 1)) {
							mPlayer.setStars(1);
							ret = true;
					} else
					if( (mPlayer.getRemainedFields() >= (0.024 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.029 * fieldsCount + 1) ) ||
					    (mPlayer.getRemainedFields() < 12) ) {
							// Together with the fewer-than-12 alternative, these branches finish
							// the level whenever remaining < max(0.029 × fields + 1, 12). With 300
							// fields that means up to 11 left, and 9 to 11 earn 0 stars; 12 or
							// more returns false and the level fails.
							mPlayer.setStars(0);
							ret = true;
					}
							break;
						// The same bands as for five or six types, but the fallback is fewer than
						// 6. The level therefore finishes while remaining < max(0.029 × fields +
						// 1, 6); with 300 fields that is up to 9 left.
						case 4:
					fieldsCount = mCurrentLevel.getCols() * mCurrentLevel.getRows();
					if(mPlayer.getRemainedFields() < (0.014 * fieldsCount + 1)) {
							mPlayer.setStars(3);
							ret = true;
					} else
					if(mPlayer.getRemainedFields() >= (0.014 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.019 * fieldsCount + 1)) {
							mPlayer.setStars(2);
							ret = true;
					} else
					if(mPlayer.getRemainedFields() >= (0.019 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.024 * fieldsCount + 1)) {
							mPlayer.setStars(1);
							ret = true;
					} else
					if( (mPlayer.getRemainedFields() >= (0.024 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.029 * fieldsCount + 1) ) ||
					    (mPlayer.getRemainedFields() < 6) ) {
							mPlayer.setStars(0);
							ret = true;
					}
							break;
						default:
					// Levels with two or three types need 2 or fewer fields left; stars then
					// follow the exact count.
					if(mPlayer.getRemainedFields() <= 2) { 
							checkStarsForWorld1();
						ret = true;
					}
				}
			}
		} else
		if(mCurrentWorld == 2) {
			// Worlds 2 and 3 allow more leftovers as type counts rise: six types allow up to 4,
			// five up to 3 and others up to 2. With 3 or 4 left the level finishes with 0 stars.
			if(true != mBoard.isMovePossible()) {
					switch(mCurrentLevel.getTypesCount()) {
						case 6:
					if(mPlayer.getRemainedFields() <= 4) {
							checkStarsForWorld2();
							ret = true;
					}
							break;
						case 5:
					if(mPlayer.getRemainedFields() <= 3) {
							checkStarsForWorld2();
							ret = true;
					}
							break;
						case 4:
						default:
					if(mPlayer.getRemainedFields() <= 2) {
							checkStarsForWorld2();
							ret = true;
					}
					break;
				}
			}
		} else
		if(mCurrentWorld == 3) {
			// Same thresholds and star mapping as world 2.
			if(true != mBoard.isMovePossible()) {
					switch(mCurrentLevel.getTypesCount()) {
						case 6:
					if(mPlayer.getRemainedFields() <= 4) {
							checkStarsForWorld3();
							ret = true;
					}
							break;
						case 5:
					if(mPlayer.getRemainedFields() <= 3) {
							checkStarsForWorld3();
							ret = true;
					}
							break;
						case 4:
						default:
					if(mPlayer.getRemainedFields() <= 2) {
							checkStarsForWorld3();
							ret = true;
					}
					break;
				}
			}
		} else
		if(mCurrentWorld == 4) {
				// Identical in every branch to world 1, including the band factors and the 12 and
				// 6 fallbacks.
				if(true != mBoard.isMovePossible()) {
			int fieldsCount;
					switch(mCurrentLevel.getTypesCount()) {
						case 5:
						case 6:
					fieldsCount = mCurrentLevel.getCols() * mCurrentLevel.getRows();
					if(mPlayer.getRemainedFields() < (0.014 * fieldsCount + 1)) {
							mPlayer.setStars(3);
							ret = true;
					} else
					if(mPlayer.getRemainedFields() >= (0.014 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.019 * fieldsCount + 1)) {
							mPlayer.setStars(2);
							ret = true;
					} else
					if(mPlayer.getRemainedFields() >= (0.019 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.024 * fieldsCount + 1)) {
							mPlayer.setStars(1);
							ret = true;
					} else
					if( (mPlayer.getRemainedFields() >= (0.024 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.029 * fieldsCount + 1) ) ||
					    (mPlayer.getRemainedFields() < 12) ) {
							mPlayer.setStars(0);
							ret = true;
					}
							break;
						case 4:
					fieldsCount = mCurrentLevel.getCols() * mCurrentLevel.getRows();
					if(mPlayer.getRemainedFields() < (0.014 * fieldsCount + 1)) {
							mPlayer.setStars(3);
							ret = true;
					} else
					if(mPlayer.getRemainedFields() >= (0.014 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.019 * fieldsCount + 1)) {
							mPlayer.setStars(2);
							ret = true;
					} else
					if(mPlayer.getRemainedFields() >= (0.019 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.024 * fieldsCount + 1)) {
							mPlayer.setStars(1);
							ret = true;
					} else
					if( (mPlayer.getRemainedFields() >= (0.024 * fieldsCount + 1) && mPlayer.getRemainedFields() < (0.029 * fieldsCount + 1) ) ||
					    (mPlayer.getRemainedFields() < 6) ) {
							mPlayer.setStars(0);
							ret = true;
					}
							break;
						default:
					if(mPlayer.getRemainedFields() <= 2) {
							checkStarsForWorld4();
						ret = true;
					}
				}
			}
		} else
		if(mCurrentWorld == 5) {
            // Worlds 5 and 6 allow up to 3 leftovers with six types and up to 2 otherwise. Three
            // left finishes with 0 stars.
            if(true != mBoard.isMovePossible()) {
                    switch(mCurrentLevel.getTypesCount()) {
                        case 6:
                    if(mPlayer.getRemainedFields() <= 3) {
                            checkStarsForWorld5();
                            ret = true;
                    }
                            break;
                        case 5:
                    if(mPlayer.getRemainedFields() <= 2) {
                            checkStarsForWorld5();
                            ret = true;
                    }
                            break;
                        case 4:
                        default:
                    if(mPlayer.getRemainedFields() <= 2) {
                            checkStarsForWorld5();
                            ret = true;
                    }
                            break;
				}
			}		
		} else
		if(mCurrentWorld == 6) {
			// Same thresholds as world 5.
			if(true != mBoard.isMovePossible()) {
					switch(mCurrentLevel.getTypesCount()) {
						case 6:
					if(mPlayer.getRemainedFields() <= 3) {
							checkStarsForWorld6();
							ret = true;
					}
							break;
						case 5:
					if(mPlayer.getRemainedFields() <= 2) {
							checkStarsForWorld6();
							ret = true;
					}
							break;
						case 4:
						default:
					if(mPlayer.getRemainedFields() <= 2) {
							checkStarsForWorld6();
							ret = true;
					}
							break;
				}
			}		
		} else { // error
			// Returning true makes checkGameStatus finish the level instead of leaving it
			// unresolved.
			Debug.err(TAG, "Wrong world type!");
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Ends a won level. It stores the stars, unlocks the next level, saves scores and notifies
	 * listeners, in that order.
	 */
	private void levelFinished() {
        Resources.playSound(4, 0);
		mGameState = STATE_LEVEL_FINISHED;
			// Zero stars are never stored, and a lower star count never replaces a higher one.
			int stars = mPlayer.getStars();
			if(stars != 0) {
				int currentStars = GameConfig.getInstance().getStarsCount(mCurrentWorld, mCurrentLevelId);
				if(stars > currentStars) {
					GameConfig.getInstance().setStarsCount(mCurrentWorld, mCurrentLevelId, stars);
				}
			}
	    
	    // No unlock past the world's last level. Example with 70 levels: finishing 69 can unlock
	    // 70, finishing 70 unlocks nothing.
	    if(mCurrentLevelId+1 <= GameConfig.getInstance().getMaxLevels(mCurrentWorld) ) { 
	    	// You can't increase max level above the max level of world!
	        int maxLevel = GameConfig.getInstance().getMaxLevel(mCurrentWorld);
	        if(mCurrentLevelId + 1 > maxLevel) {
	            GameConfig.getInstance().setMaxLevel(mCurrentWorld, mCurrentLevelId+1);
	            GameConfig.getInstance().setLastLevel(mCurrentWorld, mCurrentLevelId+1);
	        }
	    }
		// Scores are saved before listeners hear about the new state, so any listener reading
		// GameConfig sees the updated totals.
		saveScores();
		notifyListeners();
	}
	
	/**
	 * A failed level still saves the scores earned so far.
	 */
	private void levelFailed() {
        Resources.playSound(5, 0);
		mGameState = STATE_LEVEL_FAILED;
		saveScores();
		notifyListeners();
	}
	
	/**
	 * Reached from nextLevel after the id has been moved back, so mCurrentLevelId still names the
	 * world's last level.
	 */
	private void gameFinished() {
		Debug.inf(TAG, "Game finished!");
        Resources.playSound(4, 0);
		mGameState = STATE_GAME_FINISHED;
		saveScores();
		notifyListeners();
	}
	
	/**
	 * The player's score goes both into the global total that initPlayer reads back and into this
	 * world's score.
	 */
	private void saveScores() {
		GameConfig.getInstance().setGlobalScores(mPlayer.getScores());
		// Sends a Core message with no payload after both values are written.
		GameConfig.getInstance().setScores(mCurrentWorld, mPlayer.getScores()); 
		Core.sendMessage(308, null);
	}
	
	/**
	 * Builds the board class for the world. The board gets the full screen width and the height
	 * left after the top bar, the ad height and another third of the ad height, and it is placed
	 * just below the top bar. An unknown world keeps the previous board.
	 */
	private void initBoard() {
	    if(mCurrentWorld == 1) {
    		// Example: screen height 800, top bar 60 and ad 50 give 800 − 60 − 50 − 16 = 674,
    		// since 50 / 3 = 16 in integer division. generateLevel uses the same formula, so the
    		// generated rows fit this area.
    		mBoard = new BoardNormal(mCurrentWorld, mCurrentLevel.getRows(), mCurrentLevel.getCols(), Renderer.getWidth(), Renderer.getHeight()- mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3, mCurrentLevel.getFieldsTypesCount(), 0, mTopBkg.getHeight());
	    } else
	    if(mCurrentWorld == 2) {
	        mBoard = new BoardVertical(mCurrentWorld, mCurrentLevel.getRows(), mCurrentLevel.getCols(), Renderer.getWidth(), Renderer.getHeight()- mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3, mCurrentLevel.getFieldsTypesCount(), 0, mTopBkg.getHeight());
	    } else
	    if(mCurrentWorld == 3) {
	        mBoard = new BoardHorizontal(mCurrentWorld, mCurrentLevel.getRows(), mCurrentLevel.getCols(), Renderer.getWidth(), Renderer.getHeight()- mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3, mCurrentLevel.getFieldsTypesCount(), 0, mTopBkg.getHeight());
	    } else
	    if(mCurrentWorld == 4) {
            mBoard = new BoardNormal9(mCurrentWorld, mCurrentLevel.getRows(), mCurrentLevel.getCols(), Renderer.getWidth(), Renderer.getHeight()- mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3, mCurrentLevel.getFieldsTypesCount(), 0, mTopBkg.getHeight());
	    } else
	    if(mCurrentWorld == 5) {
            mBoard = new BoardVertical9(mCurrentWorld, mCurrentLevel.getRows(), mCurrentLevel.getCols(), Renderer.getWidth(), Renderer.getHeight()- mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3, mCurrentLevel.getFieldsTypesCount(), 0, mTopBkg.getHeight());
	    } else
        if(mCurrentWorld == 6) {
            mBoard = new BoardHorizontal9(mCurrentWorld, mCurrentLevel.getRows(), mCurrentLevel.getCols(), Renderer.getWidth(), Renderer.getHeight()- mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3, mCurrentLevel.getFieldsTypesCount(), 0, mTopBkg.getHeight());
        }
	}
	
	/**
	 * Lays out the buttons from right to left inside the top bar: next at the right edge, then
	 * previous with a gap for the level number, then menu, then undo. Each one is centred
	 * vertically in the bar.
	 */
	private void prepareTopMenu() {
		mTopMenu = new Menu();
		mTopMenu.setPositionType(Menu.POSITION_CUSTOM);
		
		// Next menu item
		MenuHandler handler = new MenuHandlerFx() {
			public void onDown() {
			}
			public void onMove() {
			}
			// super.onUp() runs before the action. The empty onDown and onMove override the base
			// handler for those events.
			public void onUp() {
				super.onUp();
				onMenuNext();
			}
		};

		Sprite sprite = new Sprite(R.drawable.btn_next_normal, 0, 0);

		// Example: bar width 480 and button width 60 put next at x = 420. y centres the button:
		// (bar height − button height) / 2.
		float x = mTopBkg.getWidth() - sprite.getWidth();
		float y = (mTopBkg.getHeight() - sprite.getHeight()) / 2;
		sprite.setCoordsXY(x, y);
		Debug.inf(TAG, "1 x: " + x + ", y: " + y);
		Sprite spriteHover = new Sprite(R.drawable.btn_next_hover, 0, 0);
		spriteHover.setCoordsXY(x, y);
		Sprite spriteDisabled = new Sprite(R.drawable.btn_next_disabled, 0, 0);
		spriteDisabled.setCoordsXY(x, y);
		// The hover sprite fills both of the second and third constructor slots. A disabled look
		// is added separately, as for the previous and undo buttons; the menu button has none.
		mTopMenuNext = new MenuItem(sprite, spriteHover, spriteHover, handler); 
		mTopMenuNext.setNodeDisabled(spriteDisabled);
		mTopMenu.addItem(mTopMenuNext);
		
        // The right and vertical edges of the level number area come from the next button; its
        // left edge is set after the previous button is placed.
        mLevelRect.right = (int)x;
        mLevelRect.top = (int)y;
        mLevelRect.bottom = (int)(y + sprite.getHeight());
		
		// Previous menu item
		sprite = new Sprite(R.drawable.btn_prev_normal, 0, 0);
		// Leaves room of 1.5 × the level text size between the buttons. Example: 420 − (60 + 45) =
		// 315 with a level size of 30; the area then runs from 375 to 420.
		x -= (sprite.getWidth() + 1.5 * mStatusLevelSize);
		sprite.setCoordsXY(x, y);
		Debug.inf(TAG, "2 x: " + x + ", y: " + y);
		spriteHover = new Sprite(R.drawable.btn_prev_hover, 0, 0);
		spriteHover.setCoordsXY(x, y);
		spriteDisabled = new Sprite(R.drawable.btn_prev_disabled, 0, 0);
		spriteDisabled.setCoordsXY(x, y);
		handler = new MenuHandlerFx() {
			public void onDown() {
			}
			public void onMove() {
			}
			public void onUp() {
				super.onUp();
				onMenuPrev();
			}
		};
		mTopMenuPrev = new MenuItem(sprite, spriteHover, spriteHover, handler);
		mTopMenuPrev.setNodeDisabled(spriteDisabled);
		mTopMenu.addItem(mTopMenuPrev);
        // mLevelRect.left is the previous button's right edge, so the level number is centred
        // exactly in the gap between the buttons.
        mLevelRect.left = (int)x + sprite.getWidth();
		
		// Menu item
        sprite = new Sprite(R.drawable.btn_menu_normal, 0, 0);
        // Each later button is placed flush to the left of the one before it, with no gap.
        x = x - sprite.getWidth();
        sprite.setCoordsXY(x, y);
        Debug.inf(TAG, "3 x: " + x + ", y: " + y);
        spriteHover = new Sprite(R.drawable.btn_menu_hover, 0, 0);
        spriteHover.setCoordsXY(x, y);
        handler = new MenuHandlerFx() {
            @Override
            public void onDown() {
            }
            @Override
            public void onMove() {
            }
            @Override
            public void onUp() {
                super.onUp();
                onMenuTopShow();
            }
        };
        mTopMenuMenu = new MenuItem(sprite, spriteHover, spriteHover, handler);
        mTopMenu.addItem(mTopMenuMenu);
        
        // Undo menu item
        sprite = new Sprite(R.drawable.btn_undo_normal, 0, 0);
        x = x - sprite.getWidth();
        sprite.setCoordsXY(x, y);
        spriteHover = new Sprite(R.drawable.btn_undo_hover, 0, 0);
        spriteHover.setCoordsXY(x, y);
        spriteDisabled = new Sprite(R.drawable.btn_undo_disabled, 0, 0);
        spriteDisabled.setCoordsXY(x, y);
        handler = new MenuHandlerFx() {
            @Override
            public void onDown() {
            }
            @Override
            public void onMove() {
            }
            @Override
            public void onUp() {
                super.onUp();
                onMenuUndo(); 
            }
        };

        mTopMenuUndoItem = new MenuItem(sprite, spriteHover, spriteHover, handler);
        mTopMenuUndoItem.setNodeDisabled(spriteDisabled);
        mTopMenu.addItem(mTopMenuUndoItem);
        
        // The board does not exist yet when this runs from the constructor, so undo starts
        // disabled.
        checkTopMenuUndo();
	}

	/**
	 * Uses the enabled look only when the board reports an undo step; with no board the button is
	 * disabled.
	 */
	private void checkTopMenuUndo() {
		if(true == isUndoOptionsMenu()) {
			mTopMenuUndoItem.enable();
		} else {
			mTopMenuUndoItem.disable();
		}
	}

	/**
	 * Next needs both an unlocked level above this one and a level that exists in the world.
	 * Previous is disabled only at level 1 or below.
	 */
	private void checkTopMenu() {
		int maxLevel = GameConfig.getInstance().getMaxLevel(mCurrentWorld);
		// Example: highest unlocked 5 with 70 levels enables next on levels 1 to 4 and disables it
		// on 5.
		if(mCurrentLevelId < maxLevel && mCurrentLevelId < GameConfig.getInstance().getMaxLevels(mCurrentWorld)) {
			mTopMenuNext.enable();
		} else {
			mTopMenuNext.disable();
		}
		
		if(mCurrentLevelId <= 1) {
			mTopMenuPrev.disable();
		} else {
			mTopMenuPrev.enable();
		}
	}
	
	private void drawTopBkg() {
		mTopBkg.render();
	}
	
	/**
	 * Draws the score, then the level number centred in mLevelRect. It finishes by resetting
	 * stroke width and fill style, since Renderer's drawing settings are shared by everything
	 * drawn later.
	 */
	private void drawTopStatus() {
		// printScore can leave the style at STROKE, so FILL is set again below before the level
		// number is drawn.
		printScore();
		float spaceX = mSpaceX;
		float titleY = (mSpaceY + mStatusTitleSize);
		String text;
		// Level
		text = Integer.toString(mCurrentLevelId);
		
		Renderer.setStyle(Paint.Style.FILL);
		Renderer.setColor(Color.WHITE);
		Renderer.setTypeface(Typeface.DEFAULT_BOLD);
		Renderer.setTextSize(mStatusLevelSize);
		
		// Horizontal centring: left + (area width − text width) / 2. Example: 375 + (45 − 20) / 2
		// = 387.5.
		float x = mLevelRect.left + (mLevelRect.right - mLevelRect.left - Renderer.getTextBounds(text).width()) / 2;
		// The text bounds height is added because drawText places the baseline at y. The text top
		// is centred, so the glyphs land in the middle of the area.
		float y1 = mLevelRect.top + (mLevelRect.height() - Renderer.getTextBounds(text).height()) / 2 + Renderer.getTextBounds(text).height();
		
		Renderer.drawText(text, x, y1);
		// On screens that are not small, the same text is drawn again with a 1-pixel dark grey
		// stroke to outline it.
		if(GameConfig.getInstance().isScreenSmall() == false) {
		    Renderer.setColor(Color.DKGRAY);
		    Renderer.setStyle(Paint.Style.STROKE);
		    Renderer.setStrokeWidth(1);
		    Renderer.drawText(text, x, y1);
		}
		// Clears the stroke settings from the outline pass so later text draws as plain fill.
		Renderer.setStrokeWidth(0);
		Renderer.setStyle(Paint.Style.FILL);
		
	}
	
	/**
	 * Draws the player's score at the left padding, vertically centred in the top bar, using
	 * mStatusScoreSize.
	 */
	private void printScore() {
		mPrintScore = mPlayer.getScores();
		String text= "" + mPrintScore;  
		
		Renderer.setColor(Color.WHITE);
		Renderer.setTypeface(Typeface.DEFAULT_BOLD);
		Renderer.setTextSize(mStatusScoreSize);
		
		int txtHeight = Renderer.getTextBounds(text).height();
		
		float x = mSpaceX;
		// Baseline = (bar height − text height) / 2 + text height. Example: bar 60 and text 20
		// give 20 + 20 = 40.
		float y = (mTopBkg.getHeight() - txtHeight) / 2 + txtHeight;
		
		Renderer.drawText(text, x, y);
		if(GameConfig.getInstance().isScreenSmall() == false) {
		    Renderer.setColor(Color.DKGRAY);
		    Renderer.setStyle(Paint.Style.STROKE);
		    Renderer.setStrokeWidth(1);
		    Renderer.drawText(text, x, y);
		}
	}
	
	private void onMenuNext() {
		nextLevel();
	}
	
	private void onMenuPrev() {
		previousLevel();
	}
	
	private void onMenuTopShow() {
	    Core.showDlg(104, null);
	}	
	
	private void onMenuUndo() {
		undoMove();
	}	

	public void generateLevel(int world, int level) {
		// The same free-height formula as initBoard, so the row growth in each generator matches
		// the space the board will really get.
		int height = Renderer.getHeight()  - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3; 
		int width = Renderer.getWidth();
		
		if(world == 1) {
			generateLevelWorld1(level, width, height);
		} else
		if(world == 2) {
			generateLevelWorld2(level, width, height);
		} else
		if(world == 3) {
			generateLevelWorld3(level, width, height);
		} else
		if(world == 4) {
			generateLevelWorld4(level, width, height);
		} else
        if(world == 5) {
            generateLevelWorld5(level, width, height);
        } else
        if(world == 6) {
            generateLevelWorld6(level, width, height);
        } else { // error
            // An unknown world leaves mCurrentLevel as it was, and initBoard then keeps the
            // previous board as well.
            Debug.err(TAG, "Wrong world type!");
        }

	}

	/*
	 * === Level generation for World 1 ==
	 */
	
	// @param level Level id to generate - starts from 1
	public void generateLevelWorld1(int level, int width, int height) {
		// The table gives the starting rows, the cols and the type count for level − 1. Square
		// cells are sized as min(width / cols, height / rows), then rows are added while they
		// still fit the height.
		int rows = mLevelsWorld1[level-1][0];
        int cols = mLevelsWorld1[level-1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld1[level-1][2]);
        // Upper bound used by calcScores; world 1 table rows never exceed it.
        mCurrentLevel.setMaxTypesCount(5);
        
        // Example: width 480 and height 674 at level 35 (20 × 15) give 480 / 15 = 32 and 674 / 20
        // = 33, so cells are 32 pixels.
        int fieldWidth = width / cols;
        int fieldHeight = height / rows;
        
    
        // Only the height is reduced to the width. The cell side is the smaller of the two, so
        // whole columns always fit the width.
        if(fieldWidth < fieldHeight) {
        	fieldHeight = fieldWidth;
        }
        
        int rows2 = mCurrentLevel.getRows();
        // fieldHeight is at most height / rows, so rows × fieldHeight ≤ height holds at the start
        // and the loop runs at least once. In the example: 20 × 32 = 640 and 21 × 32 = 672 fit, 22
        // × 32 = 704 does not.
        while(rows2 * fieldHeight <= height) {
        	rows2 ++;
        }
        // The loop stops one row past the last fit, so one is taken off: 22 − 1 = 21 rows in the
        // example.
        rows2 -= 1;
        mCurrentLevel.setRows(rows2);
        
        initializeFieldsTypesWorld1();
        
	}

	/**
	 * Four types get a reduced last type, five types get two reduced types, and two or three types
	 * get an even split.
	 */
	private void initializeFieldsTypesWorld1() {
		if(mCurrentLevel.getTypesCount() == 4) {
			initializeFieldsTypesWorld14();
		} else
    	if(mCurrentLevel.getTypesCount() == 5) {			
    		initializeFieldsTypesWorld15();
    	} else {
    		initializeFieldsTypesWorld1Else();
    	}	
	}
	
	/**
	 * Starts from an even split, then halves the last type and spreads the removed half over the
	 * other types, giving one rare type.
	 */
	private void initializeFieldsTypesWorld14() {
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		// Integer division drops a remainder, which goes to the last type. Example: 30 fields and
		// 4 types give 7 each, and the last becomes 9.
		if(total != totalCount) {
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += totalCount - total;
		}
		
		// Example with 20 fields: [5, 5, 5, 5]; the last keeps 5 / 2 = 2, and the freed 3 gives 3
		// / 3 = 1 to each other type, so [6, 6, 6, 2].
		int c = mCurrentLevel.getTypesCount();
		int y = 2;
		int x = fieldsTypesCount[c-1];
		fieldsTypesCount[c-1] = x / y;
		x -= (x / y);
		// The freed count is split with integer division, so part of it can be lost here; the
		// total check below gives it back.
		for(int i = 0; i < c - 1; i ++) {
			fieldsTypesCount[i] += x / (c - 1);
		}
		
		total = 0;
		for(int i = 0; i < c; i ++) {
			total += fieldsTypesCount[i];
		}
		// Any fields lost to rounding go to the first type, so the counts always add up to rows ×
		// cols.
		if(total != totalCount) {
			fieldsTypesCount[0] += totalCount - total;
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);		
	}
	
	/**
	 * Starts from an even split, then divides the second-to-last type by a Misc.nextIntMinMax(2,
	 * 4) value and the last by a Misc.nextIntMinMax(4, 7) value. The freed fields go to the first
	 * c − 2 types.
	 */
	private void initializeFieldsTypesWorld15() {
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		int c = mCurrentLevel.getTypesCount();
		for(int i = 0; i < c; i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		if(total != totalCount) {
			fieldsTypesCount[c-1] += totalCount - total;
		}
		
		// Random divisors mean the same level can give different counts each time it is generated,
		// for example through newBoard.
		int y = Misc.nextIntMinMax(2, 4);
		int x = fieldsTypesCount[c-2];
		fieldsTypesCount[c-2] = x / y;
		
		y = Misc.nextIntMinMax(4, 7);
		x = fieldsTypesCount[c-1];
		fieldsTypesCount[c-1] = x / y;
		
		// Computes the freed fields directly as the total minus what every type now holds.
		x = totalCount;
		for(int i = 0; i < c; i ++) x -= fieldsTypesCount[i];
		
		// Example with 100 fields: [20 × 5]. Divisors 2 and 5 give 10 and 4; the freed 26 gives 26
		// / 3 = 8 to each of the first three, so [28, 28, 28, 10, 4], which is 98.
		for(int i = 0; i < c - 2; i ++) {
			fieldsTypesCount[i] += x / (c - 2);
		}
		
		
		total = 0;
		for(int i = 0; i < c; i ++) {
			total += fieldsTypesCount[i];
		}
		// Continuing the example: the missing 2 go to the first type, so [30, 28, 28, 10, 4] adds
		// up to 100.
		if(total != totalCount) {
			fieldsTypesCount[0] += totalCount - total;
		}

		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}	
	
	/**
	 * Even split with the remainder on the last type. Example: 20 fields and 3 types give [6, 6,
	 * 8].
	 */
	private void initializeFieldsTypesWorld1Else() {
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		if(total != totalCount) {
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += totalCount - total;
		}
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);		
	}
	
	/*
	* === Level generation for World 2 ==
	*/
	
	public void generateLevelWorld2(int level, int width, int height) {
		// Like generateLevelWorld1, except the cell height is computed for rows + 1. The result
		// therefore ends with at least one row more than the table value.
		int rows = mLevelsWorld2[level-1][0];
        int cols = mLevelsWorld2[level-1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld2[level-1][2]);
        mCurrentLevel.setMaxTypesCount(6);
        
        int fieldWidth = width / cols;
        // With rows + 1 in the divisor, (rows + 1) × fieldHeight ≤ height, so the growth loop
        // always passes the table's row count.
        int fieldHeight = height / (rows+1);
        
        if(fieldWidth < fieldHeight) {
        	fieldHeight = fieldWidth;
        }
        
        // Starts from the local table value; mCurrentLevel already holds the same number from the
        // line above.
        int rows2 = rows;
        while(rows2 * fieldHeight <= height) {
        	rows2 ++;
        }
        rows2 -= 1;
        rows = rows2;
        mCurrentLevel.setRows(rows);
        
        initializeFieldsTypesWorld2();
        
	}

	/**
	 * Even split first. Only six-type levels then shrink the sixth type by a random divisor and
	 * spread the freed fields over the first five; other type counts keep the even split.
	 */
	private void initializeFieldsTypesWorld2() {
		int y = Misc.nextIntMinMax(2, 4);
		
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		if(total != totalCount) {
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += totalCount - total;
		}
		
		// Index 5 is the sixth type, which exists only when typesCount is 6.
		if(mCurrentLevel.getTypesCount() == 6) {
			int x = fieldsTypesCount[5];
			fieldsTypesCount[5] = x / y;
			// Example: 180 fields give 30 each. A divisor of 3 leaves 10 on the sixth type and
			// frees 20, so each of the first five gets 4: [34, 34, 34, 34, 34, 10].
			x -= (x / y);
			
			for(int i = 0; i < mCurrentLevel.getTypesCount() - 1; i ++) {
				fieldsTypesCount[i] += x / (mCurrentLevel.getTypesCount() - 1);
			}
			
			total = 0;
			for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
				total += fieldsTypesCount[i];
			}
			// Rounding losses from spreading the freed fields go to the first type, which keeps
			// the total at rows × cols.
			if(total != totalCount) {
				fieldsTypesCount[0] += totalCount - total;
			}
			
		}
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}	
	
    /*
    * === Level generation for World 3 ==
    */
    
    public void generateLevelWorld3(int level, int width, int height) {
        // Like generateLevelWorld1, except the cell width is computed for cols + 1. That can make
        // cells smaller than the table size alone would, and allow more rows than width / cols
        // would.
        int rows = mLevelsWorld3[level-1][0];
        int cols = mLevelsWorld3[level-1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld3[level-1][2]);
        mCurrentLevel.setMaxTypesCount(6);
        
        // Example: width 480 and 12 cols give 480 / 13 = 36 instead of 480 / 12 = 40.
        int fieldWidth = width / (cols + 1);
        int fieldHeight = height / rows;
        
        if(fieldWidth < fieldHeight) {
            fieldHeight = fieldWidth;
        }
        
        int rows2 = rows;
        while(rows2 * fieldHeight <= height) {
        	rows2 ++;
        }
        rows2 -= 1;
        rows = rows2;
        mCurrentLevel.setRows(rows);
        
        initializeFieldsTypesWorld3();
        
    }

    /**
     * Same split as initializeFieldsTypesWorld2: an even split, plus, for six types, a sixth type
     * divided by a Misc.nextIntMinMax(2, 4) value with the freed fields spread over the others.
     */
    private void initializeFieldsTypesWorld3() {
		int y = Misc.nextIntMinMax(2, 4);
		
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		if(total != totalCount) {
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += totalCount - total;
		}
		
		if(mCurrentLevel.getTypesCount() == 6) {
			int x = fieldsTypesCount[5];
			fieldsTypesCount[5] = x / y;
			x -= (x / y);
			
			for(int i = 0; i < mCurrentLevel.getTypesCount() - 1; i ++) {
				fieldsTypesCount[i] += x / (mCurrentLevel.getTypesCount() - 1);
			}
			
			total = 0;
			for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
				total += fieldsTypesCount[i];
			}
			if(total != totalCount) {
				fieldsTypesCount[0] += totalCount - total;
			}
			
		}
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}    

	/*
	* === Level generation for World 4 ==
	*/
	
	public void generateLevelWorld4(int level, int width, int height) {
		// Same sizing as generateLevelWorld1. fieldWidth is set to the final cell side only for
		// the log line below.
		int rows = mLevelsWorld4[level-1][0];
        int cols = mLevelsWorld4[level-1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld4[level-1][2]);
        mCurrentLevel.setMaxTypesCount(5);
        
        int fieldWidth = width / cols;
        int fieldHeight = height / rows;
        
        if(fieldWidth < fieldHeight) {
        	fieldHeight = fieldWidth;
        }
        
        // Copies the square side into fieldWidth; this value is used only in the log message.
        fieldWidth = fieldHeight;
        
        int rows2 = mCurrentLevel.getRows();
        while(rows2 * fieldHeight <= height) {
        	rows2 ++;
        }
        rows2 -= 1;
        // Logs the final rows, the cell side and the available height.
        Debug.inf(TAG, "rows: " + rows2 + ", fieldWidth: " + fieldWidth + "height: " + height);
        mCurrentLevel.setRows(rows2);
        
        initializeFieldsTypesWorld4();
        
	}

	/**
	 * Same dispatch as initializeFieldsTypesWorld1: a reduced last type for four types, two
	 * reduced types for five, and an even split otherwise.
	 */
	private void initializeFieldsTypesWorld4() {
		if(mCurrentLevel.getTypesCount() == 4) {
			initializeFieldsTypesWorld44();
		} else
    	if(mCurrentLevel.getTypesCount() == 5) {			
    		initializeFieldsTypesWorld45();
    	} else {
    		initializeFieldsTypesWorld4Else();
    	}	
	}
	
	/**
	 * Same arithmetic as initializeFieldsTypesWorld14: the last type is halved and the freed
	 * fields go to the others. Example: 20 fields give [6, 6, 6, 2].
	 */
	private void initializeFieldsTypesWorld44() {
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		if(total != totalCount) {
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += totalCount - total;
		}
		
		int c = mCurrentLevel.getTypesCount();
		int y = 2;
		int x = fieldsTypesCount[c-1];
		fieldsTypesCount[c-1] = x / y;
		x -= (x / y);
		for(int i = 0; i < c - 1; i ++) {
			fieldsTypesCount[i] += x / (c - 1);
		}
		
		total = 0;
		for(int i = 0; i < c; i ++) {
			total += fieldsTypesCount[i];
		}
		if(total != totalCount) {
			fieldsTypesCount[0] += totalCount - total;
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);		
	}
	
	/**
	 * Same arithmetic as initializeFieldsTypesWorld15, with random divisors for the last two
	 * types. Example: 100 fields with divisors 2 and 5 give [30, 28, 28, 10, 4].
	 */
	private void initializeFieldsTypesWorld45() {
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		int c = mCurrentLevel.getTypesCount();
		for(int i = 0; i < c; i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		if(total != totalCount) {
			fieldsTypesCount[c-1] += totalCount - total;
		}
		
		int y = Misc.nextIntMinMax(2, 4);
		int x = fieldsTypesCount[c-2];
		fieldsTypesCount[c-2] = x / y;
		
		y = Misc.nextIntMinMax(4, 7);
		x = fieldsTypesCount[c-1];
		fieldsTypesCount[c-1] = x / y;
		
		x = totalCount;
		for(int i = 0; i < c; i ++) x -= fieldsTypesCount[i];
		
		for(int i = 0; i < c - 2; i ++) {
			fieldsTypesCount[i] += x / (c - 2);
		}
		

		total = 0;
		for(int i = 0; i < c; i ++) {
			total += fieldsTypesCount[i];
		}
		if(total != totalCount) {
			fieldsTypesCount[0] += totalCount - total;
		}

		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}	
	
	/**
	 * Even split with the remainder on the last type, as in initializeFieldsTypesWorld1Else.
	 */
	private void initializeFieldsTypesWorld4Else() {
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		if(total != totalCount) {
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += totalCount - total;
		}
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);		
	}

    /*
    * === Level generation for World 5 ==
    */
    
    public void generateLevelWorld5(int level, int width, int height) {
        // Sized like generateLevelWorld2, with the cell height computed for rows + 1 and rows
        // grown to fill the height. It also logs the result like generateLevelWorld4.
        int rows = mLevelsWorld5[level-1][0];
        int cols = mLevelsWorld5[level-1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld5[level-1][2]);
        mCurrentLevel.setMaxTypesCount(6);
        
        int fieldWidth = width / cols;
        // With rows + 1 in the divisor, the final row count is always above the table value.
        int fieldHeight = height / (rows + 1);
        
        if(fieldWidth < fieldHeight) {
            fieldHeight = fieldWidth;
        }
        
        fieldWidth = fieldHeight;
        
        int rows2 = rows;
        while(rows2 * fieldHeight <= height) {
            rows2 ++;
        }
        rows2 -= 1;
        rows = rows2;
        Debug.inf(TAG, "rows: " + rows + ", fieldWidth: " + fieldWidth + "height: " + height);
        mCurrentLevel.setRows(rows);
        
        initializeFieldsTypesWorld5();
        
    }

    /**
     * Like initializeFieldsTypesWorld2, but the sixth type's divisor comes from
     * Misc.nextIntMinMax(1, 3).
     */
    private void initializeFieldsTypesWorld5() {
		// If this yields 1, the sixth type keeps its full count, x − x / 1 is 0, and nothing is
		// spread. Example: 180 fields stay [30 × 6].
		int y = Misc.nextIntMinMax(1, 3);
		
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		if(total != totalCount) {
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += totalCount - total;
		}
		
		if(mCurrentLevel.getTypesCount() == 6) {
			int x = fieldsTypesCount[5];
			fieldsTypesCount[5] = x / y;
			x -= (x / y);
			
			for(int i = 0; i < mCurrentLevel.getTypesCount() - 1; i ++) {
				fieldsTypesCount[i] += x / (mCurrentLevel.getTypesCount() - 1);
			}
			
			total = 0;
			for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
				total += fieldsTypesCount[i];
			}
			if(total != totalCount) {
				fieldsTypesCount[0] += totalCount - total;
			}
			
		}
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}    
	
    /*
    * === Level generation for World 6 ==
    */
    
    public void generateLevelWorld6(int level, int width, int height) {
        // Sized like generateLevelWorld3, with the cell width computed for cols + 1 and rows grown
        // to fill the height.
        int rows = mLevelsWorld6[level-1][0];
        int cols = mLevelsWorld6[level-1][1];
        mCurrentLevel.setRows(rows);
        mCurrentLevel.setCols(cols);
        mCurrentLevel.setTypesCount(mLevelsWorld6[level-1][2]);
        mCurrentLevel.setMaxTypesCount(6);
        
        int fieldWidth = width / (cols + 1);
        int fieldHeight = height / rows;
        
        if(fieldWidth < fieldHeight) {
            fieldHeight = fieldWidth;
        }
        
        int rows2 = rows;
        while(rows2 * fieldHeight <= height) {
        	rows2 ++;
        }
        rows2 -= 1;
        rows = rows2;
        mCurrentLevel.setRows(rows);
        
        // Type counts come from initializeFieldsTypesWorld3, so six-type levels here get the same
        // random split as world 3.
        initializeFieldsTypesWorld3();
        
    }

    /**
     * The same arithmetic as initializeFieldsTypesWorld3: an even split, and for six types a sixth
     * type divided by a Misc.nextIntMinMax(2, 4) value, with the freed fields spread over the
     * first five and rounding losses added to the first.
     */
    private void initializeFieldsTypesWorld6() {
		int y = Misc.nextIntMinMax(2, 4);
		
		int totalCount =  mCurrentLevel.getRows()*mCurrentLevel.getCols();
		int[]fieldsTypesCount = new int[mCurrentLevel.getTypesCount()];
		int count = totalCount/mCurrentLevel.getTypesCount();
		int total = 0;
		for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
			fieldsTypesCount[i] = count;
			total += count;
		}
		if(total != totalCount) {
			fieldsTypesCount[mCurrentLevel.getTypesCount()-1] += totalCount - total;
		}
		
		if(mCurrentLevel.getTypesCount() == 6) {
			int x = fieldsTypesCount[5];
			fieldsTypesCount[5] = x / y;
			x -= (x / y);
			
			for(int i = 0; i < mCurrentLevel.getTypesCount() - 1; i ++) {
				fieldsTypesCount[i] += x / (mCurrentLevel.getTypesCount() - 1);
			}
			
			total = 0;
			for(int i = 0; i < mCurrentLevel.getTypesCount(); i ++) {
				total += fieldsTypesCount[i];
			}
			if(total != totalCount) {
				fieldsTypesCount[0] += totalCount - total;
			}
			
		}
		mCurrentLevel.setFieldsTypesCount(fieldsTypesCount);
	}    

}
