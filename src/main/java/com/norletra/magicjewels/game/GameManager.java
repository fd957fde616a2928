/*
 * Runs one play session of a level-based board game in which each accepted touch removes fields
 * from the board. It builds each level's grid size and colour counts from per-world tables,
 * creates the matching board, sends touches to the top menu or the board, scores each accepted
 * touch, and on every update decides whether the level is won, lost or still running. One shared
 * instance holds the current world, level, player, board and game state; the outer loop drives
 * update, render and onTouchEvent, and only the level-started state lets update and touches reach
 * the board. Progress, stars, move records and scores go to GameConfig, and registered
 * GameListener objects hear each state change and each save or load result.
 */
package com.norletra.magicjewels.game;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuItem;
import com.norletra.core.Misc;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Scene;
import com.norletra.core.scene.SceneParticleSystem;
import com.norletra.core.scene.SceneParticleSystemManager;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.magicjewels.R;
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
import com.norletra.magicjewels.misc.MenuHandlerFx;
import com.norletra.magicjewels.misc.MiddlePoint;
import com.norletra.magicjewels.misc.ModifierInfo;
import com.norletra.magicjewels.misc.Resources;
import com.norletra.magicjewels.particles.CustomSceneParticleSystem;
import com.norletra.magicjewels.particles.Particles;

import java.util.ArrayList;

public class GameManager {
	private static final String TAG = GameManager.class.getSimpleName();
	
	// Game states
	public static final int STATE_LEVEL_STARTED = 0;
	/**
	 * These values go as they are to GameListener.notify; only STATE_LEVEL_STARTED lets update()
	 * move the board forward, lets onTouchEvent reach it and lets saveGame write anything.
	 */
	public static final int STATE_LEVEL_FINISHED = 1;
	public static final int STATE_LEVEL_FAILED = 2;
	public static final int STATE_GAME_FAILED = 3;
	public static final int STATE_GAME_FINISHED = 4;
	
	/**
	 * The same count is used when the touch system is built and for every burst in onTouchEvent,
	 * so both stay in step.
	 */
	private static final int DEF_TOUCH_PARTICLE_COUNT = 15;
	
	/**
	 * Used by printScore until restartGame recomputes it from the bitmap scale, for example 32 ×
	 * 1.5 = 48.
	 */
	private int mStatusScoreSize = 34;
	
	private Sprite mTopBkg, mTopBkgShadow;
	private Text mScoreInfo;
	
	/**
	 * Padding scaled by Core.getScale; mSpaceX is also the left inset of the score text in the top
	 * bar.
	 */
	private float mSpaceX, mSpaceY;
	private int mStatusTitleSize, mStatusLevelSize;
	/**
	 * Filled by prepareTopMenu with the gap between the previous and next buttons, as tall as the
	 * next button; drawTopStatus centres the level number inside it.
	 */
	private Rect mLevelRect;
	
	private Menu mTopMenu; 
	private MenuItem mTopMenuNext, mTopMenuPrev, mTopMenuMenu, mTopMenuUndoItem; 
	/**
	 * Only the three options-menu methods below read or write this flag; update, render and input
	 * handling here never look at it.
	 */
	private boolean mIsOptionsMenu;
	
	/**
	 * Stays null until initAchievements runs.
	 */
	private AchievementsManager mAchievementsManager = null;
	private GameHelper mGameHelper = null;
	
	private Player mPlayer;
	private Level mCurrentLevel;
	private int mCurrentWorld;
	private int mCurrentLevelId;
	private int mGameState;
	private BoardNormal mBoard;
	private Sprite mTopStar1, mTopStar2, mTopStar3;
	/**
	 * Loaded from GameConfig by initLevel; checkGameStatus treats -1 as "no record yet", so the
	 * first finish always stores its move count.
	 */
	private int mMovesRecord;
	private ArrayList<GameListener> mListeners;
	/**
	 * Holds the floating score popups; it is updated only while a level runs and drawn last, so
	 * popups appear over the board and the particles.
	 */
	private Scene mSceneInfo;
	
	// Particle system
	private SceneParticleSystem mParticleSystem;
	private SceneParticleSystemManager mParticleSystemManager;

	/**
	 * Refreshed from the player on every printScore call, that is once per rendered frame.
	 */
	private long mPrintScore;
	
    /* ***************************************************************** */
    /* ******************** Singleton behavior ************************* */
    /* ***************************************************************** */
    private static GameManager mInstance = null;  
 
    /**
     * Reads the renderer width and Core scale at the first getInstance call, so both must be ready
     * by then. mStatusLevelSize and mLevelRect must be set before prepareTopMenu, which uses them
     * to space the buttons and to mark the level-number box.
     */
    private GameManager() {
    	Debug.inf(getClass().getName(), "GameManager contructor");
    	
    	mTopBkg = new Sprite(R.drawable.top_bkg, 0, 0);
		mTopBkg.scale(Renderer.getWidth(), mTopBkg.getHeight());
    	mTopBkgShadow = new Sprite(R.drawable.top_bkg_shadow, 0, 0);
		// Placed right under the top bar; render draws it after the board so it overlaps the
		// board's top edge.
		mTopBkgShadow.setCoordsY(mTopBkg.getHeight());
		mTopBkgShadow.scale(Renderer.getWidth(), mTopBkgShadow.getHeight());
    	
		mSpaceX = 4.0f * Core.getScale();
		mSpaceY = 4.0f * Core.getScale();
		mStatusTitleSize = (int)(12.0f * Core.getScale());  
		mStatusLevelSize = (int)(20.0f * Core.getScale());
		mLevelRect = new Rect();
		
		mPlayer = new Player();
		mCurrentLevel = new Level();
		// Stays -1 until initLevel loads the stored record for a level.
		mMovesRecord = -1;
		
		mListeners = new ArrayList<GameListener>();
		
		mSceneInfo = new Scene();
		mScoreInfo = null;
		
        // prepareTopMenu ends with checkTopMenuUndo; mBoard is still null here, so the undo button
        // starts disabled.
        prepareTopMenu();
		initParticleSystems();
    }
 
    /**
     * Builds the instance lazily under the class lock, so two threads that make the first call at
     * the same time still get one object; every later call returns that same object.
     */
    public static synchronized GameManager getInstance() {
        if (mInstance == null)
            mInstance = new GameManager();
        
        return mInstance;
    }
	
	public void setGameHelper(GameHelper gameHelper) {
		mGameHelper = gameHelper;
	}
	
	public GameHelper getGameHelper() {
		return mGameHelper;
	}
	
	public AchievementsManager getAchievementsManager() {
		return mAchievementsManager;
	}
	
	/**
	 * Builds the ten achievements with localized titles and hooks the manager to the GameHelper as
	 * a listener. setGameHelper must be called first; if the helper is still null the manager is
	 * created but never added to it. Calling this again replaces the manager that
	 * getAchievementsManager returns.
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
		
		if(getGameHelper() != null) {
			getGameHelper().addListener(mAchievementsManager);
		}
	}
	
	/**
	 * Reuses an existing manager but adds a fresh touch system on each call. Emitting is switched
	 * off after setup; onTouchEvent moves the system to each accepted touch and calls setupAtOnce
	 * with the same particle count.
	 */
	private void initParticleSystems() {
		if(mParticleSystemManager == null) {
			mParticleSystemManager = new SceneParticleSystemManager();
		}
		
		mParticleSystem = new CustomSceneParticleSystem(0f, 0f, CustomSceneParticleSystem.ParticleType.PARTICLE_TOUCH);
		mParticleSystem.setParticlesCount(DEF_TOUCH_PARTICLE_COUNT);
		mParticleSystem.disableEmmiting();
		if(mParticleSystem != null) {
			mParticleSystemManager.addSystem(mParticleSystem);
		}
	}
	
    /**
     * Reloads the config, takes the world from it and stores levelNumber, then nextLevel
     * increments it before building, so restartGame(n) plays level n + 1 and restartGame(0) starts
     * level 1. If n already equals the world's level count, nextLevel ends the game instead.
     */
    public void restartGame(int levelNumber) {
    	GameConfig.getInstance().load();
    	
    	mCurrentWorld = GameConfig.getInstance().getCurrentWorld();
       	mCurrentLevelId = levelNumber;
        
		nextLevel();
		
		// Set after the level is built and depends only on the bitmap scale, so it does not change
		// between levels.
		mStatusScoreSize = (int)(32.0f * Core.getBitmapScale());
    }
    
	/**
	 * Nothing advances outside STATE_LEVEL_STARTED: once a level is finished or failed, the board,
	 * popups and particles freeze until a later level change sets the state back. checkGameStatus
	 * runs after the board update so it judges the board's latest particles and possible moves.
	 */
	public void update() {
		if(STATE_LEVEL_STARTED == mGameState) {
			mBoard.update();
			mSceneInfo.update();
			checkGameStatus();
			
			if(mParticleSystemManager != null) {
	        	mParticleSystemManager.update();
	        }
		} 
	}
	
	/**
	 * The draw order sets the layering: top bar, score and level text, buttons, board, shadow,
	 * particles, then popups on top. The board is skipped while null, as after a failed load.
	 */
	public void render() {
		drawTopBkg();
		
		drawTopStatus();
		mTopMenu.render();

		if(mBoard != null)
			mBoard.render();
		
		mTopBkgShadow.render();
		
		if(mParticleSystemManager != null) {
			mParticleSystemManager.render();
		}
		mSceneInfo.render();
    }
	
	/**
	 * Compares the current level with the world's level count; for example, level 69 of 70 gives
	 * true and level 70 gives false.
	 */
	public boolean areMoreLevels() {
		if(mCurrentLevelId < GameConfig.getInstance().getMaxLevels(mCurrentWorld)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	// Observer methods
	public void addListener(GameListener listener) {
		// Duplicates are ignored, so a listener registered twice is still notified once per event.
		if(mListeners != null) {
			if(!mListeners.contains(listener)) {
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
	 * Each listener gets this instance and the current state, in registration order. Listeners
	 * must not add or remove listeners inside these callbacks, because the for-each over the
	 * ArrayList would then throw ConcurrentModificationException.
	 */
	private void notifyListeners() {
		if(mListeners != null) {
			for(GameListener gl : mListeners) {
				gl.notify(this, mGameState);
			}
		}
	}
	
	/**
	 * Fired by saveGame after BoardStorage.save reports success; the failure counterpart below is
	 * fired when it reports false.
	 */
	private void gameSavedSuccessNotify() {
		if(mListeners != null) {
			for(GameListener gl : mListeners) {
				gl.gameSavedSuccess();
			}
		}
	}
	
	private void gameSavedFailedNotify() {
		if(mListeners != null) {
			for(GameListener gl : mListeners) {
				gl.gameSavedFailed();
			}
		}
	}
	
	/**
	 * Fired by loadGame once the saved board has been rebuilt; the failure counterpart below is
	 * fired after the state has been set to STATE_GAME_FAILED.
	 */
	private void gameLoadingSuccessNotify() {
		if(mListeners != null) {
			for(GameListener gl : mListeners) {
				gl.gameLoadingSuccess();
			}
		}
	}
	
	private void gameLoadingFailedNotify() {
		if(mListeners != null) {
			for(GameListener gl : mListeners) {
				gl.gameLoadingFailed();
			}
		}
	}
	
	/* ***************************************************************** */
	/* ******************** Controller methods ************************* */
	/* ***************************************************************** */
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
	 * False while no board exists, which holds at construction and after a failed load;
	 * checkTopMenuUndo uses this to enable or disable the undo button.
	 */
	public boolean isUndoOptionsMenu() {
		if(mBoard != null) {
			return mBoard.isUndoAvailable();
		}
		return false;
	}

	/**
	 * Reverses the last board move and takes back its points: the player's remaining-field count
	 * is read before and after the board undo, and the difference goes through calcScores and is
	 * subtracted. For example, on a five-colour world 1 level a touch that removed 12 fields
	 * scored 12, so undoing it restores 12 fields and subtracts 12. The move counter is not
	 * changed here. It needs a board, and it is reached from the undo button, which is enabled
	 * only when the board reports an undo.
	 */
	public void undoMove() {
		int fieldsPrevious = mPlayer.getRemainedFields();
		
		mBoard.undo();
		mPlayer.setRemainedBlocks(mBoard.getRemainedBlocks());
		
		int fieldsAfter = mPlayer.getRemainedFields();
		int fieldsDiff = fieldsAfter - fieldsPrevious;
		
		int scoreModifier = -calcScores(fieldsDiff);
		
		mPlayer.updateScores(scoreModifier);
		
		// Refreshed because the step just undone may have been the last one the board could undo.
		checkTopMenuUndo();
	}
	
	/**
	 * The top menu gets the event first; the board sees only touch-down events that the menu did
	 * not consume. Returns true when either the menu or the board handled the event, and returns
	 * false without doing anything outside a running level.
	 */
	public boolean onTouchEvent(InputEvent event) {
		boolean result = false;
		
		if(STATE_LEVEL_STARTED == mGameState) {
			
			result = mTopMenu.onTouchEvent(event);
			if(!result) {
	
		        // Board
				if(event.getAction() == InputEvent.ACTION_TOUCH_DOWN) {
					result = mBoard.touch(event.getX(), event.getY());
					if(result) {
						
						// Sfx effects
						int partType = mBoard.getParticlesType();
						// The sound follows the particle type the board reports for this touch;
						// any other type plays no sound.
						switch(partType) {
							case Particles.TYPE_1:{
								Resources.playSound(6, 0);
								break;
							}
							
							case Particles.TYPE_2:{
								Resources.playSound(7, 0);
								break;
							}
							
							case Particles.TYPE_3:{
								Resources.playSound(8, 0);
								break;
							}
						}
						
						// Update player's stats
						mPlayer.updateMoves(1);
						// Each accepted touch counts as one move; the remaining blocks are copied
						// from the board after the touch, and the score grows by the board's
						// touched-field counter passed through calcScores.
						mPlayer.setRemainedBlocks(mBoard.getRemainedBlocks());
						int scoreInc = calcScores(mBoard.getTouchedFieldsCounter());
						mPlayer.updateScores(scoreInc);
						
						// Score info
						MiddlePoint mp = mBoard.getMiddlePoint();
						// calc must run before the coordinates are read; the popup is centred on
						// this point.
						mp.calc();
						
						// prepareScoreInfo builds the popup and animateScoreInfo adds it to the
						// scene and clears mScoreInfo, so the two calls must stay in this order.
						prepareScoreInfo(scoreInc, mp.getX(), mp.getY());
						animateScoreInfo(scoreInc);																			
						
						
						// Particle system update
						if(mParticleSystem != null) {
							// The burst starts at the finger position, not at the middle point
							// used by the popup.
							mParticleSystem.setLocation(event.getX(), event.getY());
							mParticleSystem.setupAtOnce(DEF_TOUCH_PARTICLE_COUNT, false);
						}
					}
				}
				
				// Runs even when the board rejected the touch or the event was not a touch-down,
				// keeping the undo button in step with the board.
				checkTopMenuUndo();
			}
		}
		
		return result;
	}
	
	/**
	 * Moves one level forward. Past the world's level count the id is stepped back and the game
	 * finishes without building a board; for example, with 70 levels, id 70 becomes 71, returns to
	 * 70 and the state becomes STATE_GAME_FINISHED. Otherwise the order matters: generateLevel
	 * fills mCurrentLevel, initBoard reads it, initLevel sets the state, saves progress and
	 * notifies, initPlayer needs the new board's field count, and initTopStars reads the stored
	 * stars.
	 */
	public void nextLevel() {
		mCurrentLevelId++;
		if (mCurrentLevelId > GameConfig.getInstance().getMaxLevels(mCurrentWorld)) { 
			Debug.inf(TAG, "No more levels!");
			mCurrentLevelId--;
			gameFinished();
		}
		else {
			Debug.inf(TAG, "Going to play: " + mCurrentLevelId + " level");
			generateLevel(mCurrentWorld, mCurrentLevelId);
			initBoard();
			initLevel();
			initPlayer();
			initTopStars();    			
			mBoard.startFieldsTransition();
			checkTopMenuUndo();
		}
	}
	
	/**
	 * Does nothing at level 1; otherwise it steps back and rebuilds in the same order as
	 * nextLevel.
	 */
	public void previousLevel() {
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
	
	/**
	 * The divisor d = maxTypes − types + 1 grows as the level has fewer colours, so easier levels
	 * give fewer points. Two-colour levels are also divided by (int)(2.4·d), three-colour levels
	 * by d again, and any result of 0 becomes 1. World 1 (max 5): two colours give d = 4 and a
	 * second divisor of 9, so 40 fields → 10 → 1; three colours give d = 3, so 30 → 10 → 3; five
	 * colours give d = 1, so 12 fields score 12.
	 */
	private int calcScores(int touchedFields) {

		int scoreBase = touchedFields / (mCurrentLevel.getMaxTypesCount() - mCurrentLevel.getTypesCount() + 1);
		if(mCurrentLevel.getTypesCount() == 2) {
			scoreBase = scoreBase / (int)(2.4 * (mCurrentLevel.getMaxTypesCount() - mCurrentLevel.getTypesCount() + 1));
		}
		else if(mCurrentLevel.getTypesCount() == 3) {
			scoreBase = scoreBase / (mCurrentLevel.getMaxTypesCount() - mCurrentLevel.getTypesCount() + 1);
		}
		
		if(scoreBase == 0) {
			scoreBase = 1;
		}
		
		return scoreBase;
	}
	
	/**
	 * Font size by score: above 1001 → 50, above 100 → 45, above 50 → 32, else 26, times
	 * Core.getScale; the compound *= truncates back to int, so 45 × 1.5 = 67.5 becomes 67. The
	 * text is centred on x by subtracting half its width once typeface and stroke are set. The
	 * popup waits in mScoreInfo for animateScoreInfo and is not yet in the scene.
	 */
	private void prepareScoreInfo(int score, float x, float y) {
		int textSize = 0;
		if(score > 1001) {
			textSize = 50;
		}
		else if(score > 100) {
			textSize = 45;
		}
		else if(score > 50) {
			textSize = 32;
		}
		else {
			textSize = 26;
		}
		
		textSize *= Core.getScale();
		
		mScoreInfo = new Text("+" + score, 0f, 100.0f, textSize, Color.argb(255, 250, 250, 220));
		mScoreInfo.setTypeface(Typeface.DEFAULT_BOLD);
		mScoreInfo.setStrokeEnable(true);
		mScoreInfo.setStrokeWidth(1);
		mScoreInfo.setStrokeColor(Color.argb(255, 80, 80, 80));
		// The first modifier is started before it is attached; animateScoreInfo adds a second one
		// chosen by the score.
		ModifierInfo mi = new ModifierInfo(10, -1f);
		mi.start();
		mScoreInfo.setCoordsXY(x - mScoreInfo.getWidth() / 2, y);
		mScoreInfo.setAlpha(190);
		mScoreInfo.addModifier(mi);
	}
	
	/**
	 * Picks the second modifier's steps and speed by the same score tiers as the font size, for
	 * example a score of 60 gives 12 steps at -1.6. It then hands the popup to mSceneInfo and
	 * clears the field, so a later call without a fresh prepareScoreInfo does nothing.
	 */
	private void animateScoreInfo(int score) {
		if(mScoreInfo == null) {
			return;
		}
		
		int steps = 0;
		float speed = 0;
		if(score > 1001) {
			steps = 5;
			speed = -1f;
		}
		else if(score > 100) {
			steps = 8;
			speed = -1.3f;
		}
		else if(score > 50) {
			steps = 12;
			speed =  -1.6f;
		}
		else {
			steps = 15;
			speed = -1.9f;
		}
	
		ModifierInfo mi = new ModifierInfo(steps, speed);
		mi.start();
		mScoreInfo.addModifier(mi);
		mSceneInfo.addNode(mScoreInfo);
		mScoreInfo = null;
	}
	
	/**
	 * Saves the board, the level id and the move count through BoardStorage and tells the
	 * listeners whether that worked. Outside a running level nothing is written and no listener
	 * hears anything.
	 */
	public void saveGame() {
		if(STATE_LEVEL_STARTED == mGameState) {
			BoardStorage bstorage = new BoardStorage(Core.getContext());
			if(bstorage.save(mBoard, mCurrentLevelId, mPlayer.getMoves())) {
				gameSavedSuccessNotify();
			}
			else {
				gameSavedFailedNotify();
			}
		}
	}
	
	/**
	 * The level id comes from storage but the world comes from GameConfig, so the save is rebuilt
	 * in whichever world is current. The new board's field types are replaced with the stored ones
	 * before initPlayer reads the board.
	 */
	public void loadGame() {
		BoardStorage bstorage = new BoardStorage(Core.getContext());
		if(bstorage.load() == true) {
			mCurrentLevelId = bstorage.getLevelNumber();
			mCurrentWorld = GameConfig.getInstance().getCurrentWorld();
			generateLevel(mCurrentWorld, mCurrentLevelId);
			initBoard();
			initLevel();

			// Must follow initBoard, which creates the board that takes the stored types.
			mBoard.setFieldsTypes(bstorage.getFieldsTypes(), bstorage.getRestoredFieldsTypes());
			initPlayer();
			initTopStars();
			// This must come after initPlayer, which resets the moves to 0 and counts every field
			// of the board as a remaining block.
			mPlayer.setMoves(bstorage.getMoves());
			mPlayer.setRemainedBlocks(mBoard.getRemainedBlocks());
			mBoard.startFieldsTransition();
			checkTopMenuUndo();
			gameLoadingSuccessNotify();
		}
		else {
			Debug.err(TAG, "Problem with loading the last saved game!");
			// Until message 134 starts the new game, the loop neither updates nor draws a board
			// that this load did not make.
			mGameState = STATE_GAME_FAILED;
			mBoard = null;
			gameLoadingFailedNotify();
		}
	}

	/**
	 * Creates new sprites on each call and fills stars from the left according to the stored count
	 * 0 to 3; any other count leaves all three without an image.
	 */
	private void initTopStars() {
		mTopStar1 = new Sprite(0f, 0f);
		mTopStar2 = new Sprite(0f, 0f);
		mTopStar3 = new Sprite(0f, 0f);

		// This is the best count stored for the level, not the result of the current attempt.
		int stars = GameConfig.getInstance().getStarsCount(mCurrentWorld, mCurrentLevelId);
		switch(stars) {
			case 0:{
				mTopStar1.load(R.drawable.top_star_empty);
				mTopStar2.load(R.drawable.top_star_empty);
				mTopStar3.load(R.drawable.top_star_empty);
				break;
			}
			
			case 1:{
				mTopStar1.load(R.drawable.top_star);
				mTopStar2.load(R.drawable.top_star_empty);
				mTopStar3.load(R.drawable.top_star_empty);
				break;
			}
			
			case 2:{
				mTopStar1.load(R.drawable.top_star);
				mTopStar2.load(R.drawable.top_star);
				mTopStar3.load(R.drawable.top_star_empty);
				break;
			}
			
			case 3:{
				mTopStar1.load(R.drawable.top_star);
				mTopStar2.load(R.drawable.top_star);
				mTopStar3.load(R.drawable.top_star);
				break;
			}
		}
	}

	/**
	 * Needs the current board for the field count. The score starts from the stored global score,
	 * so each level adds to a running total; restarting a level mid-play drops the points that
	 * saveScores has not yet written.
	 */
	private void initPlayer() {
		// Init player
		mPlayer.setCurrentLevel(mCurrentLevelId);
		mPlayer.setMoves(0);
		mPlayer.setRemainedBlocks(mBoard.getFieldsCount());
		mPlayer.setScores(GameConfig.getInstance().getGlobalScores());
	}

	/**
	 * Sets the running state, loads the move record, stores this level as the last played one and
	 * raises the world's unlocked maximum if this level is beyond it. Every caller runs initPlayer
	 * only after this, so listeners notified here see the new level number but the player's
	 * previous moves and score.
	 */
	private void initLevel() {
		Debug.inf(TAG, "initLevel");
		
		mGameState = STATE_LEVEL_STARTED;
		mPlayer.setCurrentLevel(mCurrentLevelId);
		mMovesRecord = GameConfig.getInstance().getMovesRecord(mCurrentWorld, mCurrentLevelId);
		
		// Save the last level
		GameConfig.getInstance().setLastLevel(mCurrentWorld, mCurrentLevelId);
		
		// Save max available level
		if(mCurrentLevelId > GameConfig.getInstance().getMaxLevel(mCurrentWorld)) {
			GameConfig.getInstance().setMaxLevel(mCurrentWorld, mCurrentLevelId);
		}
		
		// Must follow setMaxLevel so the next button sees the raised maximum.
		checkTopMenu();
		
		notifyListeners();
	}

	/**
	 * Replays the same board layout: the existing board is reset rather than regenerated, so a
	 * board must already exist.
	 */
	public void restartLevel() {
		initLevel();
		initPlayer();
		initTopStars();
		mBoard.reset();
		mBoard.startFieldsTransition();
		checkTopMenuUndo();
	}
	
	/**
	 * Rebuilds the same level id from scratch: the colour counts are recomputed, which can differ
	 * where random divisors are used, and a new board object replaces the old one.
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
	 * Judges the board only once its particles are idle. A finish is checked first: the move
	 * record is updated when beaten, then levelFinished runs. Otherwise an idle board with no
	 * possible move fails the level. Since isLevelFinished returns false while a move remains and
	 * also when leftovers miss every limit, a stuck board outside the limits ends here; for
	 * example, 8 fields left on a two-colour world 1 level fails.
	 */
	private void checkGameStatus() {
		if(mBoard.areParticlesActive() == false &&
		   true == isLevelFinished()) {
			
			// With no record (-1) the moves are always stored; otherwise only a strictly lower
			// count is written, so equal counts leave the record unchanged.
			if(mPlayer.getMoves() < mMovesRecord || -1 == mMovesRecord) {
				GameConfig.getInstance().setMovesRecord(mCurrentWorld, mCurrentLevelId, mPlayer.getMoves());
			}

			levelFinished();
		}
		else if(mBoard.areParticlesActive() == false && 
				mBoard.isMovePossible() == false) {
			Debug.inf(TAG, "Move is not possible!");
			levelFailed();
		}
	}
	
	/* ***************************************************************** */
	/* ******************************************* World 1 ************* */
	/* ***************************************************************** */
	private void checkStarsForWorld1() {
		// Stars come from the exact leftover count: 0 → 3, 1 → 2, 2 → 1, anything else → 0. Worlds
		// that allow 3 or 4 leftovers therefore finish those levels with no stars.
		switch(mPlayer.getRemainedFields()) {
			case 0:{
				mPlayer.setStars(3);
				break;
			}
			
			case 1:{
				mPlayer.setStars(2);
				break;
			}
			
			case 2:{
				mPlayer.setStars(1);
				break;
			}
			
			default:{
				mPlayer.setStars(0);
				break;
			}
		}
	}

	/* ***************************************************************** */
	/* ******************************************* World 2 ************* */
	/* ***************************************************************** */
	private void checkStarsForWorld2() {
		// Worlds 2 to 6 reuse the world 1 mapping unchanged.
		checkStarsForWorld1();
	}

	/* ***************************************************************** */
	/* ******************************************* World 3 ************* */
	/* ***************************************************************** */
	private void checkStarsForWorld3() {
		checkStarsForWorld1();
	}
	
	/* ***************************************************************** */
	/* ******************************************* World 4 ************* */
	/* ***************************************************************** */
	private void checkStarsForWorld4() {
		checkStarsForWorld1();
	}
	
	/* ***************************************************************** */
	/* ******************************************* World 5 ************* */
	/* ***************************************************************** */
	private void checkStarsForWorld5() {
		checkStarsForWorld1();
	}
	
	/* ***************************************************************** */
	/* ******************************************* World 6 ************* */
	/* ***************************************************************** */
	private void checkStarsForWorld6() {
		checkStarsForWorld1();
	}
	

	/**
	 * Returns true when the level should end as finished and, as a side effect, sets the player's
	 * stars. Every world first returns false while a move is still possible. Worlds 1 and 4 with 4
	 * to 6 colours use limits scaled by the board size; all other cases use fixed leftover limits
	 * per colour count and the 0/1/2 star map.
	 */
	private boolean isLevelFinished() {
		
		// **** World 1 ****
		if(mCurrentWorld == 1) {
			if(true == mBoard.isMovePossible()) {
				return false;
			}
			
			if(mCurrentLevel.getTypesCount() == 5 ||
			   mCurrentLevel.getTypesCount() == 6) {
				
				// The limits are t = k·fields + 1 for k = 0.014, 0.019, 0.024, 0.029. With 400
				// fields, t = 6.6, 8.6, 10.6, 12.6: 0–6 left gives 3 stars, 7–8 gives 2, 9–10
				// gives 1, 11–12 gives 0, and more is not finished. On small boards the extra "<
				// 12" catches the gaps: with 100 fields, 0–2 left gives 3 stars, 3 gives 1 and
				// 4–11 gives 0.
				float fields = mCurrentLevel.getCols() * mCurrentLevel.getRows();
				
				if(mPlayer.getRemainedFields() < ((0.014 * fields) + 1)) {
					mPlayer.setStars(3);
					return true;
				}
				else if(mPlayer.getRemainedFields() >= ((0.014 * fields) + 1) &&
						mPlayer.getRemainedFields() < ((0.019 * fields) + 1)) {
					mPlayer.setStars(2);
					return true;
				}
				else if(mPlayer.getRemainedFields() >= ((0.019 * fields) + 1) &&
						mPlayer.getRemainedFields() < ((0.024 * fields) + 1)) {
					mPlayer.setStars(1);
					return true;
				}
				else if((mPlayer.getRemainedFields() >= ((0.024 * fields) + 1) &&
						mPlayer.getRemainedFields() < ((0.029 * fields) + 1)) || 
						mPlayer.getRemainedFields() < 12) {

					mPlayer.setStars(0);
					return true;
				}
				
				return false;
			}
			else if(mCurrentLevel.getTypesCount() == 4) {
				// Same limits for four colours, but the catch-all bound is 6: with 100 fields, 0–2
				// left gives 3 stars, 3 gives 1, 4–5 gives 0, and 6 or more is not finished.
				float fields = mCurrentLevel.getCols() * mCurrentLevel.getRows();
				
				if(mPlayer.getRemainedFields() < ((0.014 * fields) + 1)) {
					mPlayer.setStars(3);
					return true;
				}
				else if(mPlayer.getRemainedFields() >= ((0.014 * fields) + 1) &&
						mPlayer.getRemainedFields() < ((0.019 * fields) + 1)) {
					mPlayer.setStars(2);
					return true;
				}
				else if(mPlayer.getRemainedFields() >= ((0.019 * fields) + 1) &&
						mPlayer.getRemainedFields() < ((0.024 * fields) + 1)) {
					mPlayer.setStars(1);
					return true;
				}
				else if((mPlayer.getRemainedFields() >= ((0.024 * fields) + 1) &&
						mPlayer.getRemainedFields() < ((0.029 * fields) + 1)) || 
						mPlayer.getRemainedFields() < 6) {

					mPlayer.setStars(0);
					return true;
				}	
				
				return false;
			}
			else {
				// Two or three colours: finished only with at most 2 fields left, then stars from
				// the 0/1/2 map.
				if(mPlayer.getRemainedFields() > 2) {
					return false;
				}
				else {
					checkStarsForWorld1();
					return true;
				}
			}
		}
		
		// **** World 2 ****
		if (mCurrentWorld == 2) {
			if (true == mBoard.isMovePossible()) {
				return false;
			}
			
			// The leftovers allowed rise with the colour count (6 → 4, 5 → 3, else 2), but stars
			// still come from the 0/1/2 map, so finishing with 3 or 4 left earns 0 stars.
			if (mCurrentLevel.getTypesCount() == 6) {
				if (mPlayer.getRemainedFields() > 4) {
					return false;
				}
			}
			else if (mCurrentLevel.getTypesCount() == 5) {
				if (mPlayer.getRemainedFields() > 3) {
					return false;
				}
			}
			else if (mCurrentLevel.getTypesCount() == 4) {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			else {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			
			checkStarsForWorld2();
			return true;
		}
		
		// **** World 3 ****
		if (mCurrentWorld == 3) {
			// World 3 uses the same leftover limits as world 2.
			if (true == mBoard.isMovePossible()) {
				return false;
			}
			
			if (mCurrentLevel.getTypesCount() == 6) {
				if (mPlayer.getRemainedFields() > 4) {
					return false;
				}
			}
			else if (mCurrentLevel.getTypesCount() == 5) {
				if (mPlayer.getRemainedFields() > 3) {
					return false;
				}
			}
			else if (mCurrentLevel.getTypesCount() == 4) {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			else {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			
			checkStarsForWorld3();
			return true;
		}
		
		// **** World 4 ****
		if (mCurrentWorld == 4) {
			if (true == mBoard.isMovePossible()) {
				return false;
			}
			
			if (mCurrentLevel.getTypesCount() == 5 ||
					mCurrentLevel.getTypesCount() == 6) {
					
					// World 4 uses the same size-scaled limits as world 1, including the catch-all
					// bounds of 12 and 6.
					float fields = mCurrentLevel.getCols() * mCurrentLevel.getRows();
					
					if(mPlayer.getRemainedFields() < ((0.014 * fields) + 1)) {
						mPlayer.setStars(3);
						return true;
					}
					else if(mPlayer.getRemainedFields() >= ((0.014 * fields) + 1) &&
							mPlayer.getRemainedFields() < ((0.019 * fields) + 1)) {
						mPlayer.setStars(2);
						return true;
					}
					else if(mPlayer.getRemainedFields() >= ((0.019 * fields) + 1) &&
							mPlayer.getRemainedFields() < ((0.024 * fields) + 1)) {
						mPlayer.setStars(1);
						return true;
					}
					else if((mPlayer.getRemainedFields() >= ((0.024 * fields) + 1) &&
							mPlayer.getRemainedFields() < ((0.029 * fields) + 1)) || 
							mPlayer.getRemainedFields() < 12) {

						mPlayer.setStars(0);
						return true;
					}
					
					return false;
			}
			else if(mCurrentLevel.getTypesCount() == 4) {
				float fields = mCurrentLevel.getCols() * mCurrentLevel.getRows();
				
				if(mPlayer.getRemainedFields() < ((0.014 * fields) + 1)) {
					mPlayer.setStars(3);
					return true;
				}
				else if(mPlayer.getRemainedFields() >= ((0.014 * fields) + 1) &&
						mPlayer.getRemainedFields() < ((0.019 * fields) + 1)) {
					mPlayer.setStars(2);
					return true;
				}
				else if(mPlayer.getRemainedFields() >= ((0.019 * fields) + 1) &&
						mPlayer.getRemainedFields() < ((0.024 * fields) + 1)) {
					mPlayer.setStars(1);
					return true;
				}
				else if((mPlayer.getRemainedFields() >= ((0.024 * fields) + 1) &&
						mPlayer.getRemainedFields() < ((0.029 * fields) + 1)) || 
						mPlayer.getRemainedFields() < 6) {

					mPlayer.setStars(0);
					return true;
				}	
				
				return false;
			}
			else {
				if(mPlayer.getRemainedFields() > 2) {
					return false;
				}
				else {
					checkStarsForWorld4();
					return true;
				}
			}
		}
		
		// **** World 5 ****
		if (mCurrentWorld == 5) {
			// World 5 is stricter than world 2: six colours allow 3 leftovers and every other
			// count allows 2.
			if (true == mBoard.isMovePossible()) {
				return false;
			}
			
			if (mCurrentLevel.getTypesCount() == 6) {
				if (mPlayer.getRemainedFields() > 3) {
					return false;
				}
			}
			else if (mCurrentLevel.getTypesCount() == 5) {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			else if (mCurrentLevel.getTypesCount() == 4) {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			else {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			
			checkStarsForWorld5();
			return true;
		}
		
		// **** World 6 ****
		if (mCurrentWorld == 6) {
			// World 6 uses the same leftover limits as world 5.
			if (true == mBoard.isMovePossible()) {
				return false;
			}
			
			if (mCurrentLevel.getTypesCount() == 6) {
				if (mPlayer.getRemainedFields() > 3) {
					return false;
				}
			}
			else if (mCurrentLevel.getTypesCount() == 5) {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			else if (mCurrentLevel.getTypesCount() == 4) {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			else {
				if (mPlayer.getRemainedFields() > 2) {
					return false;
				}
			}
			
			checkStarsForWorld6();
			return true;
		}
		
		Debug.err(TAG, "Wrong world type!");
		return true;
	}
	
	/**
	 * The state changes first so update stops advancing the board.
	 */
	private void levelFinished() {
		Resources.playSound(4, 0);
		mGameState = STATE_LEVEL_FINISHED;
		int stars = mPlayer.getStars();

		// Stars are written only when non-zero and better than the stored count, so a weaker
		// replay never lowers them.
		if(0 != stars) {
			if(stars > GameConfig.getInstance().getStarsCount(mCurrentWorld, mCurrentLevelId)) {
				GameConfig.getInstance().setStarsCount(mCurrentWorld, mCurrentLevelId, stars);
			}
		}
		
		// Unlocks the next level only when it exists and lies beyond the stored maximum; for
		// example, finishing level 5 with a stored maximum of 5 out of 70 stores 6 as both maximum
		// and last level, while finishing the world's last level unlocks nothing.
		if((mCurrentLevelId + 1) <= GameConfig.getInstance().getMaxLevels(mCurrentWorld)) {
			if((mCurrentLevelId + 1) > GameConfig.getInstance().getMaxLevel(mCurrentWorld)) {
				GameConfig.getInstance().setMaxLevel(mCurrentWorld, mCurrentLevelId + 1);
				GameConfig.getInstance().setLastLevel(mCurrentWorld, mCurrentLevelId + 1);
			}
		}

		saveScores();
		
		notifyListeners();
	}
	
	/**
	 * A failed attempt still saves the score, so points earned before failing are kept in the
	 * running total.
	 */
	private void levelFailed() {
		Resources.playSound(5, 0);
		mGameState = STATE_LEVEL_FAILED;
		
		saveScores();
		
		notifyListeners();
	}
	
	/**
	 * Reached only from nextLevel when no level is left; by then the level id has already been
	 * stepped back to the last valid level.
	 */
	private void gameFinished() {
		Debug.inf(TAG, "Game finished!");
		Resources.playSound(4, 0);
		mGameState = STATE_GAME_FINISHED;
		
		saveScores();
		
		notifyListeners();
	}
	
	/**
	 * Writes the player's score as the global total and as this world's score, then sends message
	 * 308 through Core with no payload.
	 */
	private void saveScores() {
		GameConfig.getInstance().setGlobalScores(mPlayer.getScores());
		GameConfig.getInstance().setScores(mCurrentWorld, mPlayer.getScores());
		Core.sendMessage(308, null);
	}

	/**
	 * Picks one board class per world 1 to 6, all with the same size: full renderer width, and a
	 * height equal to the renderer height minus the top bar, the ad height and a third of the ad
	 * height (800 − 80 − 60 − 20 = 640), placed right below the top bar. generateLevel uses the
	 * same height expression to stretch the rows, so the two must match for the rows to fit. For
	 * any other world mBoard is left unchanged.
	 */
	private void initBoard() {
		if(mCurrentWorld == 1) {
			mBoard = new BoardNormal(
					mCurrentWorld,
					mCurrentLevel.getRows(), 
					mCurrentLevel.getCols(),
					Renderer.getWidth(),
					Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3,
					mCurrentLevel.getFieldsTypesCount(),
					0,
					mTopBkg.getHeight());
		}
		
		else if(mCurrentWorld == 2) {
			mBoard = new BoardVertical(
					mCurrentWorld,
					mCurrentLevel.getRows(), 
					mCurrentLevel.getCols(),
					Renderer.getWidth(),
					Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3,
					mCurrentLevel.getFieldsTypesCount(),
					0,
					mTopBkg.getHeight());
		}

		else if(mCurrentWorld == 3) {
			mBoard = new BoardHorizontal(
					mCurrentWorld,
					mCurrentLevel.getRows(), 
					mCurrentLevel.getCols(),
					Renderer.getWidth(),
					Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3,
					mCurrentLevel.getFieldsTypesCount(),
					0,
					mTopBkg.getHeight());
		}

		else if(mCurrentWorld == 4) {
			mBoard = new BoardNormal9(
					mCurrentWorld,
					mCurrentLevel.getRows(), 
					mCurrentLevel.getCols(),
					Renderer.getWidth(),
					Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3,
					mCurrentLevel.getFieldsTypesCount(),
					0,
					mTopBkg.getHeight());
		}

		else if(mCurrentWorld == 5) {
			mBoard = new BoardVertical9(
					mCurrentWorld,
					mCurrentLevel.getRows(), 
					mCurrentLevel.getCols(),
					Renderer.getWidth(),
					Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3,
					mCurrentLevel.getFieldsTypesCount(),
					0,
					mTopBkg.getHeight());
		}

		else if(mCurrentWorld == 6) {
			mBoard = new BoardHorizontal9(
					mCurrentWorld,
					mCurrentLevel.getRows(), 
					mCurrentLevel.getCols(),
					Renderer.getWidth(),
					Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3,
					mCurrentLevel.getFieldsTypesCount(),
					0,
					mTopBkg.getHeight());
		}
	}
	
    /**
     * Lays the buttons out right to left across the top bar: next at the right edge and vertically
     * centred, previous to its left with a gap of 1.5 × the level font size kept for the level
     * number, menu left of previous, and undo left of menu. With a 480×80 bar, 60-pixel buttons
     * and a font size of 20: next at x=420, y=10, previous at 330, mLevelRect from 390 to 420,
     * menu at 270 and undo at 210.
     */
    private void prepareTopMenu() {
    	mTopMenu = new Menu();
    	mTopMenu.setPositionType(Menu.POSITION_CUSTOM);
    	
    	// Top menu next
    	MenuHandlerFx menuHandlerNext = new MenuHandlerFx() {
    		@Override
    		public void onDown() {
    		}

    		@Override
    		public void onUp() {
    			super.onUp();
    			onMenuNext();
    		}

    		@Override
    		public void onMove() {
    		}
    	};
    	
    	Sprite normalNext = new Sprite(R.drawable.btn_next_normal, 0, 0);
    	Sprite hoverNext = new Sprite(R.drawable.btn_next_hover, 0, 0); 
    	Sprite disabledNext = new Sprite(R.drawable.btn_next_disabled, 0, 0);

    	float x = mTopBkg.getWidth() - normalNext.getWidth();
    	float y = (mTopBkg.getHeight() - normalNext.getHeight()) / 2;
    	normalNext.setCoordsXY(x, y);
    	Debug.inf(TAG, "1 x: " + x + ", y: " + y);
    	hoverNext.setCoordsXY(x, y);
    	disabledNext.setCoordsXY(x, y);  
    	
        mTopMenuNext = new MenuItem(normalNext, hoverNext, hoverNext, menuHandlerNext);
        mTopMenuNext.setNodeDisabled(disabledNext);
        mTopMenu.addItem(mTopMenuNext);
        
        // Right, top and bottom come from the next button; the left edge is set once the previous
        // button is placed.
        mLevelRect.right = (int)x;
        mLevelRect.top = (int)y;
        mLevelRect.bottom = (int)(y + normalNext.getHeight());

        // Top menu previous
        Sprite normalPrev = new Sprite(R.drawable.btn_prev_normal, 0, 0);
        x = (float)(x - (normalPrev.getWidth() + mStatusLevelSize * 1.5));
    	normalPrev.setCoordsXY(x, y);
    	Debug.inf(TAG, "2 x: " + x + ", y: " + y);
        Sprite hoverPrev = new Sprite(R.drawable.btn_prev_hover, 0, 0); 
        hoverPrev.setCoordsXY(x, y);
        Sprite disabledPrev = new Sprite(R.drawable.btn_prev_disabled, 0, 0); 
        disabledPrev.setCoordsXY(x, y);
        
    	MenuHandlerFx menuHandlerPrev = new MenuHandlerFx() {
    		@Override
    		public void onDown() {
    		}

    		@Override
    		public void onUp() {
    			super.onUp();
    			onMenuPrev();
    		}

    		@Override
    		public void onMove() {
    		}
    	};
    	
        mTopMenuPrev = new MenuItem(normalPrev, hoverPrev, hoverPrev, menuHandlerPrev);
        mTopMenuPrev.setNodeDisabled(disabledPrev);
        mTopMenu.addItem(mTopMenuPrev);
        
        // The left edge is the previous button's right edge, so the box covers exactly the gap
        // between the two buttons.
        mLevelRect.left = (int)x + normalPrev.getWidth();

        // Top menu
        Sprite normalMenu = new Sprite(R.drawable.btn_menu_normal, 0, 0);
        x = x - normalMenu.getWidth();
        normalMenu.setCoordsXY(x, y);
    	Debug.inf(TAG, "3 x: " + x + ", y: " + y);
        Sprite hoverMenu = new Sprite(R.drawable.btn_menu_hover, 0, 0);
        hoverMenu.setCoordsXY(x, y);
        
    	MenuHandlerFx menuHandlerMenu = new MenuHandlerFx() {
    		@Override
    		public void onDown() {
    		}

    		@Override
    		public void onUp() {
    			super.onUp();
    			onMenuTopShow();
    		}

    		@Override
    		public void onMove() {
    		}
    	};
    	
        mTopMenuMenu = new MenuItem(normalMenu, hoverMenu, hoverMenu, menuHandlerMenu);
        // The menu button gets no disabled image and nothing here ever disables it.
        mTopMenu.addItem(mTopMenuMenu);
        
        // Undo by default is disabled
        Sprite undoNormal = new Sprite(R.drawable.btn_undo_normal, 0, 0);
        x -= undoNormal.getWidth();
        undoNormal.setCoordsXY(x, y);
        Sprite undoHover = new Sprite(R.drawable.btn_undo_hover, 0, 0); 
        undoHover.setCoordsXY(x, y);
        Sprite undoDisabled = new Sprite(R.drawable.btn_undo_disabled, 0, 0); 
        undoDisabled.setCoordsXY(x, y);
        
    	MenuHandlerFx undoHandlerMenu = new MenuHandlerFx() {
    		@Override
    		public void onDown() {
    		}

    		@Override
    		public void onUp() {
    			super.onUp();
    			onMenuUndo();
    		}

    		@Override
    		public void onMove() {
    		}
    	};
    	
        mTopMenuUndoItem = new MenuItem(undoNormal, undoHover, undoHover, undoHandlerMenu);
        mTopMenuUndoItem.setNodeDisabled(undoDisabled);
        mTopMenu.addItem(mTopMenuUndoItem);
    	
        checkTopMenuUndo();
    }
    
    /**
     * Matches the undo button to the board's undo availability; it is called after every change
     * that can alter the board's history.
     */
    private void checkTopMenuUndo() {
    	if(isUndoOptionsMenu() == true) {
        	mTopMenuUndoItem.enable();
        }
        else {
        	mTopMenuUndoItem.disable();
        }
    }
    
    /**
     * Next is enabled only when the following level is already unlocked (current below the stored
     * maximum) and exists; previous is enabled above level 1. For example, level 4 with a maximum
     * of 6 enables next, while level 6 with a maximum of 6 disables it.
     */
    private void checkTopMenu() {
    	if(mCurrentLevelId < GameConfig.getInstance().getMaxLevel(mCurrentWorld) &&
    	   mCurrentLevelId < GameConfig.getInstance().getMaxLevels(mCurrentWorld)){
    		mTopMenuNext.enable();
    	}
    	else {
    		mTopMenuNext.disable();
    	}
    	
    	if(mCurrentLevelId > 1) {
    		mTopMenuPrev.enable();
    	}
    	else {
    		mTopMenuPrev.disable();
    	}
    }
	
	/* ****************************************************************************** */
	/* View methods ################################################################ */
	/* ****************************************************************************** */
	private void drawTopBkg() {
		mTopBkg.render();
	}
	
	/**
	 * Draws the score, then the level number. The Renderer's paint settings carry over between
	 * calls, so colour, style and stroke width set here affect whatever is drawn next.
	 */
	private void drawTopStatus() {
		printScore();
		
		float x = mSpaceX;
		float y = mSpaceY;
		
		String strLevel = Integer.toString(mCurrentLevelId);

		// printScore may leave the style on STROKE, so it is set back to fill before the level
		// number is drawn.
		Renderer.setStyle(Paint.Style.FILL);
		Renderer.setColor(Color.WHITE);
		Renderer.setTypeface(Typeface.DEFAULT_BOLD);
		Renderer.setTextSize(mStatusLevelSize);
		// Centres the text in mLevelRect: x = left + (box width − text width) / 2, and the
		// baseline y = top + (box height − text height) / 2 + text height. A 12×20 text in a box
		// from 390 to 420 and 10 to 70 lands at x = 399 and y = 10 + 20 + 20 = 50.
		x = mLevelRect.left + (mLevelRect.right - mLevelRect.left - Renderer.getTextBounds(strLevel).width()) / 2;
		y = mLevelRect.top + (mLevelRect.height() - Renderer.getTextBounds(strLevel).height()) / 2 + Renderer.getTextBounds(strLevel).height();
		
		Renderer.drawText(strLevel, x, y);
		
		// Draws an outline over the same text, skipped on small screens.
		if(GameConfig.getInstance().isScreenSmall() == false) {
			Renderer.setColor(Color.DKGRAY);
			Renderer.setStyle(Paint.Style.STROKE);
			Renderer.setStrokeWidth(1);
			Renderer.drawText(strLevel, x, y);
		}
		
		// Restores fill style and zero stroke width before the rest of the frame is drawn.
		Renderer.setStrokeWidth(0);
		Renderer.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * Draws the player's current score at the left of the top bar, in white with an outline on
	 * larger screens.
	 */
	private void printScore() {
		mPrintScore = (long) mPlayer.getScores(); 

		String strScore = mPrintScore + "";
		
		Renderer.setColor(Color.WHITE);
		Renderer.setTypeface(Typeface.DEFAULT_BOLD);
		Renderer.setTextSize(mStatusScoreSize);
		
		int textHeight = Renderer.getTextBounds(strScore).height();
		float x = mSpaceX;
		// The baseline centres the text vertically in the bar: a bar 80 high and text 24 high give
		// y = 24 + 28 = 52.
		float y = textHeight + (mTopBkg.getHeight() - textHeight) / 2;
		
		Renderer.drawText(strScore, x, y);
		
		if(GameConfig.getInstance().isScreenSmall() == false) {
			Renderer.setColor(Color.DKGRAY);
			Renderer.setStyle(Paint.Style.STROKE);
			Renderer.setStrokeWidth(1);
			Renderer.drawText(strScore, x, y);
		}
	}
	
    private void onMenuNext() {
    	nextLevel();
    }

    private void onMenuPrev() {
    	previousLevel();
    }
    
    /**
     * Opens dialog 104 through Core with no argument.
     */
    private void onMenuTopShow() {
    	Core.showDlg(104, null);
    }
    
    private void onMenuUndo() {
    	undoMove();
    }
    
	/* ***************************************************************** */
	/* **************************** Levels ************************************** */
	/* ***************************************************************** */

	public void generateLevel(int currentWorld, int levelId) {
		// Uses the same board-height expression as initBoard. levelId is 1-based and indexes the
		// world's table; an unknown world only logs an error and leaves mCurrentLevel as it was.
		int boardHeight = Renderer.getHeight() - mTopBkg.getHeight() - Core.getAdHeight() - Core.getAdHeight() / 3;
		int boardWidth = Renderer.getWidth();
		
		if(currentWorld == 1) {
			generateLevelWorld1(levelId, boardWidth, boardHeight);
		}
		
		else if(currentWorld == 2) {
			generateLevelWorld2(levelId, boardWidth, boardHeight);
		}

		else if(currentWorld == 3) {
			generateLevelWorld3(levelId, boardWidth, boardHeight);
		}

		else if(currentWorld == 4) {
			generateLevelWorld4(levelId, boardWidth, boardHeight);
		}

		else if(currentWorld == 5) {
			generateLevelWorld5(levelId, boardWidth, boardHeight);
		}

		else if(currentWorld == 6) {
			generateLevelWorld6(levelId, boardWidth, boardHeight);
		}
		
		else {
			Debug.err(TAG, "Wrong world type!");
		}
	}
	
	/* ***************************************************************** */
	/* **************************** World 1 ************************************** */
	/* ********************************************************** */
	public void generateLevelWorld1(int levelId, int boardWidth, int boardHeight) {
		// A table row gives the starting rows, the columns and the colour count. The field size is
		// the smaller of width/cols and height/rows; rows are then added while another full row
		// still fits, and the columns stay fixed. On a 480×800 board, level 1 {5,4,2} gives 120
		// against 160, so 120; 6·120 = 720 fits and 7·120 = 840 does not, giving 6 rows.
		int fieldSize = 0;
		// levelId must run from 1 to the table's length; 0 or a larger id throws
		// ArrayIndexOutOfBoundsException.
		int rows = mLevelsWorld1[levelId - 1][0];
		int cols = mLevelsWorld1[levelId - 1][1];
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld1[levelId - 1][2]);
		mCurrentLevel.setMaxTypesCount(5);
		
		fieldSize = boardWidth / cols;
		
		// Keeps the width-based size when it is the smaller one, otherwise takes the height-based
		// size.
		if(fieldSize < boardHeight / rows) {
			fieldSize = boardWidth / cols;
		}
		else {
			fieldSize = boardHeight / rows;
		}
		
		rows = mCurrentLevel.getRows();
		// The do-while tests one extra row first and rows-- undoes the row that no longer fit, so
		// the result never drops below the table value.
		do {
			rows++;
		} while((rows * fieldSize) <= boardHeight);
		rows--;
		mCurrentLevel.setRows(rows);
		initializeFieldsTypesWorld1();
	}
	
	/**
	 * The colour count selects the split: 4 halves the last colour, 5 shrinks the last two colours
	 * by random divisors, and other counts (2 or 3 in this table) split evenly.
	 */
	private void initializeFieldsTypesWorld1() {
		if(mCurrentLevel.getTypesCount() == 4) {
			initializeFieldsTypesWorld14();
		}
		else if(mCurrentLevel.getTypesCount() == 5) {
			initializeFieldsTypesWorld15();
		}
		else {
			initializeFieldsTypesWorld1Else();
		}
	}
	
	/**
	 * Example with 63 fields: 15 each, the 3 left over go to the last colour (18); halving it to 9
	 * frees 9, shared 3 each, giving [18,18,18,9]. With 64 fields: 16 each, the last becomes 8 and
	 * frees 8, shared 2 each, giving 62 in total, so the first colour takes the 2 missing ones:
	 * [20,18,18,8].
	 */
	private void initializeFieldsTypesWorld14() {
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}
		
		// Calculate blocks for type limitations
		tmp = fieldsTypes[mCurrentLevel.getTypesCount() - 1] -
			 (fieldsTypes[mCurrentLevel.getTypesCount() - 1] = fieldsTypes[mCurrentLevel.getTypesCount() - 1] / 2);
		
		// Add the removed blocks to the previous types
		for(int i=0; i<mCurrentLevel.getTypesCount() - 1; i++) {
			// In the statement above, Java reads the left operand before the embedded assignment,
			// so tmp is the old count minus the halved count, that is the number of blocks
			// removed.
			fieldsTypes[i] += tmp / (mCurrentLevel.getTypesCount() - 1);
		}
		
		// For 4 types (or more) put the missed blocks to the first type
		if(mCurrentLevel.getTypesCount() >= 4) {
			fieldsFree = 0;
			for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
				fieldsFree += fieldsTypes[i];
			}
			// Integer division while sharing loses a remainder; putting it on the first colour
			// keeps the counts summing to totalFields.
			fieldsTypes[0] += (totalFields - fieldsFree);
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}

	/**
	 * Example with 100 fields: 20 each; with divisors 2 and 5 the last two become 10 and 4,
	 * freeing 26, shared 8 each over the first three (98 in total), and the first takes the
	 * missing 2: [30,28,28,10,4].
	 */
	private void initializeFieldsTypesWorld15() {
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}
		
		// Calculate blocks for type limitations
		tmp = Misc.nextIntMinMax(2, 4);
		// The second-to-last colour is divided by a value from nextIntMinMax(2, 4) and the last by
		// one from nextIntMinMax(4, 7), so these two colours are rarer and vary from one build to
		// the next.
		fieldsTypes[mCurrentLevel.getTypesCount() - 2] /= tmp;
		
		tmp = Misc.nextIntMinMax(4, 7);
		fieldsTypes[mCurrentLevel.getTypesCount() - 1] /= tmp;
		
		// Fill rest of fields
		tmp = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			tmp -= fieldsTypes[i];
		}
		
		// Add the removed blocks to the previous types
		for(int i=0; i<mCurrentLevel.getTypesCount() - 2; i++) {
			// The freed blocks are shared only among the colours before the two that were shrunk.
			fieldsTypes[i] += tmp / (mCurrentLevel.getTypesCount() - 2);
		}
		
		// For 4 types (or more) put the missed blocks to the first type
		if(mCurrentLevel.getTypesCount() >= 4) {
			fieldsFree = 0;
			for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
				fieldsFree += fieldsTypes[i];
			}
			fieldsTypes[0] += (totalFields - fieldsFree);
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}
	
	/**
	 * Even split with the remainder on the last colour: 25 fields and 2 colours give [12,13].
	 */
	private void initializeFieldsTypesWorld1Else() {
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}
	
	/* ***************************************************************** */
	/* **************************** World 2 **************************** */
	/* ***************************************************************** */
	public void generateLevelWorld2(int levelId, int boardWidth, int boardHeight) {
		// Same as world 1, except the height-based size divides by rows + 1, which leaves room for
		// at least one added row. On a 480×600 board, level 1 {5,4,2} gives 600/6 = 100 against
		// 120, so 100; 6·100 = 600 fits and 7·100 does not, giving 6 rows.
		int fieldSize = 0;
		int rows = mLevelsWorld2[levelId - 1][0];
		int cols = mLevelsWorld2[levelId - 1][1];
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld2[levelId - 1][2]);
		mCurrentLevel.setMaxTypesCount(6);
		
		fieldSize = boardWidth / cols;
		
		if(fieldSize < boardHeight / (rows + 1)) {
			fieldSize = boardWidth / cols;
		}
		else {
			fieldSize = boardHeight / (rows + 1);
		}

		do {
			rows++;
		} while((rows * fieldSize) <= boardHeight);
		rows--;
		mCurrentLevel.setRows(rows);
		initializeFieldsTypesWorld2();
	}
	
	/**
	 * Only six-colour levels shrink the last colour by a divisor from nextIntMinMax(2, 4); other
	 * counts keep an even split. With 120 fields and divisor 3: 20 each, the last becomes 6 and
	 * frees 14, shared 2 each over the other five (116 in total), and the first takes 4:
	 * [26,22,22,22,22,6].
	 */
	private void initializeFieldsTypesWorld2() {
		int divisor = Misc.nextIntMinMax(2, 4);
		
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}

		// Divide only for 6 types (number of colors)
		if(mCurrentLevel.getTypesCount() == 6) {
			// Calculate blocks for type limitations
			tmp = fieldsTypes[5] - (fieldsTypes[5] = fieldsTypes[5] / divisor);
			
			// Add the removed blocks to the previous types
			for(int i=0; i<mCurrentLevel.getTypesCount() - 1; i++) {
				fieldsTypes[i] += tmp / (mCurrentLevel.getTypesCount() - 1);
			}

			// Put rest (for reminds) of blocks to the first type
			fieldsFree = 0;
			for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
				fieldsFree += fieldsTypes[i];
			}
			fieldsTypes[0] += (totalFields - fieldsFree);
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}

	/* ***************************************************************** */
	/* **************************** World 3 **************************** */
	/* ***************************************************************** */
	public void generateLevelWorld3(int levelId, int boardWidth, int boardHeight) {
		// Same as world 1, except the width-based size divides by cols + 1. On a 480×800 board,
		// level 1 {5,4,2} gives 480/5 = 96 against 160, so 96; rows grow to 8 because 768 fits and
		// 864 does not.
		int fieldSize = 0;
		int rows = mLevelsWorld3[levelId - 1][0];
		int cols = mLevelsWorld3[levelId - 1][1];
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld3[levelId - 1][2]);
		mCurrentLevel.setMaxTypesCount(6);
		
		fieldSize = boardWidth / (cols + 1);
		
		if(fieldSize < boardHeight / rows) {
			fieldSize = boardWidth / (cols + 1);
		}
		else {
			fieldSize = boardHeight / rows;
		}

		do {
			rows++;
		} while((rows * fieldSize) <= boardHeight);
		rows--;
		mCurrentLevel.setRows(rows);
		initializeFieldsTypesWorld3();
	}
	
	/**
	 * Same colour split as world 2: only six-colour levels shrink the last colour by a random
	 * divisor from 2 to 4.
	 */
	private void initializeFieldsTypesWorld3() {
		int divisor = Misc.nextIntMinMax(2, 4);
		
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}

		// Divide only for 6 types (number of colors)
		if(mCurrentLevel.getTypesCount() == 6) {
			// Calculate blocks for type limitations
			tmp = fieldsTypes[5] - (fieldsTypes[5] = fieldsTypes[5] / divisor);
			
			// Add the removed blocks to the previous types
			for(int i=0; i<mCurrentLevel.getTypesCount() - 1; i++) {
				fieldsTypes[i] += tmp / (mCurrentLevel.getTypesCount() - 1);
			}

			// Put rest (for reminds) of blocks to the first type
			fieldsFree = 0;
			for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
				fieldsFree += fieldsTypes[i];
			}
			fieldsTypes[0] += (totalFields - fieldsFree);
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}

	/* ***************************************************************** */
	/* **************************** World 4 **************************** */
	/* ***************************************************************** */
	public void generateLevelWorld4(int levelId, int boardWidth, int boardHeight) {
		// Sized exactly like world 1: the smaller of width/cols and height/rows, then rows
		// stretched to fill the height.
		int fieldSize = 0;
		int rows = mLevelsWorld4[levelId - 1][0];
		int cols = mLevelsWorld4[levelId - 1][1];
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld4[levelId - 1][2]);
		mCurrentLevel.setMaxTypesCount(5);
		
		fieldSize = boardWidth / cols;
		
		if(fieldSize < boardHeight / rows) {
			fieldSize = boardWidth / cols;
		}
		else {
			fieldSize = boardHeight / rows;
		}
		
		rows = mCurrentLevel.getRows();
		do {
			rows++;
		} while((rows * fieldSize) <= boardHeight);
		rows--;
		Debug.inf(TAG, "rows: " + rows + ", fieldWidth: " + fieldSize + "height: " + boardHeight);
		mCurrentLevel.setRows(rows);
		initializeFieldsTypesWorld4();
	}
	
	/**
	 * Same dispatch by colour count as world 1.
	 */
	private void initializeFieldsTypesWorld4() {
		if(mCurrentLevel.getTypesCount() == 4) {
			initializeFieldsTypesWorld44();
		}
		else if(mCurrentLevel.getTypesCount() == 5) {
			initializeFieldsTypesWorld45();
		}
		else {
			initializeFieldsTypesWorld4Else();
		}
	}
	
	/**
	 * Same steps and results as the four-colour split of world 1, for example 64 fields give
	 * [20,18,18,8].
	 */
	private void initializeFieldsTypesWorld44() {
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}
		
		// Calculate blocks for type limitations
		tmp = fieldsTypes[mCurrentLevel.getTypesCount() - 1] -
			 (fieldsTypes[mCurrentLevel.getTypesCount() - 1] = fieldsTypes[mCurrentLevel.getTypesCount() - 1] / 2);
		
		// Add the removed blocks to the previous types
		for(int i=0; i<mCurrentLevel.getTypesCount() - 1; i++) {
			fieldsTypes[i] += tmp / (mCurrentLevel.getTypesCount() - 1);
		}
		
		// For 4 types (or more) put the missed blocks to the first type
		if(mCurrentLevel.getTypesCount() >= 4) {
			fieldsFree = 0;
			for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
				fieldsFree += fieldsTypes[i];
			}
			fieldsTypes[0] += (totalFields - fieldsFree);
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}

	/**
	 * Same steps as the five-colour split of world 1, with divisors from nextIntMinMax(2, 4) and
	 * nextIntMinMax(4, 7).
	 */
	private void initializeFieldsTypesWorld45() {
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}
		
		// Calculate blocks for type limitations
		tmp = Misc.nextIntMinMax(2, 4);
		fieldsTypes[mCurrentLevel.getTypesCount() - 2] /= tmp;
		
		tmp = Misc.nextIntMinMax(4, 7);
		fieldsTypes[mCurrentLevel.getTypesCount() - 1] /= tmp;
		
		// Fill rest of fields
		tmp = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			tmp -= fieldsTypes[i];
		}
		
		// Add the removed blocks to the previous types
		for(int i=0; i<mCurrentLevel.getTypesCount() - 2; i++) {
			fieldsTypes[i] += tmp / (mCurrentLevel.getTypesCount() - 2);
		}
		
		// For 4 types (or more) put the missed blocks to the first type
		if(mCurrentLevel.getTypesCount() >= 4) {
			fieldsFree = 0;
			for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
				fieldsFree += fieldsTypes[i];
			}
			fieldsTypes[0] += (totalFields - fieldsFree);
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}
	
	/**
	 * Same even split as world 1, with the remainder on the last colour.
	 */
	private void initializeFieldsTypesWorld4Else() {
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}
	
	/* ***************************************************************** */
	/* **************************** World 5 **************************** */
	/* ***************************************************************** */
	public void generateLevelWorld5(int levelId, int boardWidth, int boardHeight) {
		// Sized like world 2, with the height divided by rows + 1.
		int fieldSize = 0;
		int rows = mLevelsWorld5[levelId - 1][0];
		int cols = mLevelsWorld5[levelId - 1][1];
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld5[levelId - 1][2]);
		mCurrentLevel.setMaxTypesCount(6);
		
		fieldSize = boardWidth / cols;
		
		if(fieldSize < boardHeight / (rows + 1)) {
			fieldSize = boardWidth / cols;
		}
		else {
			fieldSize = boardHeight / (rows + 1);
		}

		do {
			rows++;
		} while((rows * fieldSize) <= boardHeight);
		rows--;
		Debug.inf(TAG, "rows: " + rows + ", fieldWidth: " + fieldSize + "height: " + boardHeight);
		mCurrentLevel.setRows(rows);
		initializeFieldsTypesWorld5();
	}
	
	/**
	 * Like world 2, but the divisor comes from nextIntMinMax(1, 3); a divisor of 1 leaves the last
	 * colour with its full share and moves nothing.
	 */
	private void initializeFieldsTypesWorld5() {
		int divisor = Misc.nextIntMinMax(1, 3);
		
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}

		// Divide only for 6 types (number of colors)
		if(mCurrentLevel.getTypesCount() == 6) {
			// Calculate blocks for type limitations
			tmp = fieldsTypes[5] - (fieldsTypes[5] = fieldsTypes[5] / divisor);
			
			// Add the removed blocks to the previous types
			for(int i=0; i<mCurrentLevel.getTypesCount() - 1; i++) {
				fieldsTypes[i] += tmp / (mCurrentLevel.getTypesCount() - 1);
			}

			// Put rest (for reminds) of blocks to the first type
			fieldsFree = 0;
			for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
				fieldsFree += fieldsTypes[i];
			}
			fieldsTypes[0] += (totalFields - fieldsFree);
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}
	

	/* ***************************************************************** */
	/* **************************** World 6 **************************** */
	/* ***************************************************************** */
	public void generateLevelWorld6(int levelId, int boardWidth, int boardHeight) {
		// Sized like world 3 with cols + 1 for the width, and the colours are split by the world 3
		// routine.
		int fieldSize = 0;
		int rows = mLevelsWorld6[levelId - 1][0];
		int cols = mLevelsWorld6[levelId - 1][1];
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(mLevelsWorld6[levelId - 1][2]);
		mCurrentLevel.setMaxTypesCount(6);
		
		fieldSize = boardWidth / (cols + 1);
		
		if(fieldSize < boardHeight / rows) {
			fieldSize = boardWidth / (cols + 1);
		}
		else {
			fieldSize = boardHeight / rows;
		}

		do {
			rows++;
		} while((rows * fieldSize) <= boardHeight);
		rows--;
		mCurrentLevel.setRows(rows);
		initializeFieldsTypesWorld3();
	}
	
	/**
	 * Same steps as the world 3 split, with the divisor taken from nextIntMinMax(2, 4).
	 */
	private void initializeFieldsTypesWorld6() {
		int divisor = Misc.nextIntMinMax(2, 4);
		
		int totalFields = mCurrentLevel.getRows() * mCurrentLevel.getCols();
		int[] fieldsTypes = new int[mCurrentLevel.getTypesCount()];
		
		int tmp = totalFields / mCurrentLevel.getTypesCount();
		
		// Set fieldsTypes according typesCount parameter
		int fieldsFree = totalFields;
		for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
			fieldsTypes[i] = tmp;
			fieldsFree -= tmp;
		}
		if(fieldsFree != 0) {
			fieldsTypes[mCurrentLevel.getTypesCount() - 1] += fieldsFree;
		}

		// Divide only for 6 types (number of colors)
		if(mCurrentLevel.getTypesCount() == 6) {
			// Calculate blocks for type limitations
			tmp = fieldsTypes[5] - (fieldsTypes[5] = fieldsTypes[5] / divisor);
			
			// Add the removed blocks to the previous types
			for(int i=0; i<mCurrentLevel.getTypesCount() - 1; i++) {
				fieldsTypes[i] += tmp / (mCurrentLevel.getTypesCount() - 1);
			}

			// Put rest (for reminds) of blocks to the first type
			fieldsFree = 0;
			for(int i=0; i<mCurrentLevel.getTypesCount(); i++) {
				fieldsFree += fieldsTypes[i];
			}
			fieldsTypes[0] += (totalFields - fieldsFree);
		}
		
		mCurrentLevel.setFieldsTypesCount(fieldsTypes);
	}

	/* ***************************************************************** */
	/* **************************** Levels ************** END *************************** */
	/* ***************************************************************** */
	
	public boolean isTopScored() {
		// Returns true in every case.
		return true;
	}
	
    /**
     * Row k − 1 describes level k as {starting rows, columns, colour count}; the rows are a
     * minimum that the generator stretches to the screen. 70 rows here, and within each size group
     * the colour count rises; five-colour rows begin at level 22.
     */
    private static final int[][] mLevelsWorld1 = {
    	{5, 4, 2}, // 1
        {5, 4, 3},
        
        {6, 5, 2}, // 3
        {6, 5, 3},
        
        {8, 6, 2}, // 5
        {8, 6, 3},
        
        {9, 7, 2}, // 7
        {9, 7, 3},
        {9, 7, 4},
        
        {10, 8, 2}, // 10
        {10, 8, 3},
        {10, 8, 4},
        
        {12, 9, 2}, // 13
        {12, 9, 3},
        {12, 9, 4},
        
        {13, 10, 2}, // 16
        {13, 10, 3},
        {13, 10, 4},
        
        {15, 11, 2}, // 19
        {15, 11, 3},
        {15, 11, 4},
        {15, 11, 5},
        
        {16, 12, 2}, // 23
        {16, 12, 3},
        {16, 12, 4},
        {16, 12, 5},
        
        {18, 13, 2}, // 27
        {18, 13, 3},
        {18, 13, 4},
        {18, 13, 5},
        
        {19, 14, 2}, // 31
        {19, 14, 3},
        {19, 14, 4},
        {19, 14, 5},
        
        {20, 15, 2}, // 35
        {20, 15, 3},
        {20, 15, 4},
        {20, 15, 5},
        
        {21, 16, 2}, // 39
        {21, 16, 3},
        {21, 16, 4},
        {21, 16, 5},
        
        {23, 17, 2}, // 43
        {23, 17, 3},
        {23, 17, 4},
        {23, 17, 5},
        
        {25, 18, 2}, // 47
        {25, 18, 3},
        {25, 18, 4},
        {25, 18, 5},
        
        {26, 19, 2}, // 51
        {26, 19, 3},
        {26, 19, 4},
        {26, 19, 5},
        
        {27, 20, 2}, // 55
        {27, 20, 3},
        {27, 20, 4},
        {27, 20, 5},
        
        {29, 21, 2}, // 59
        {29, 21, 3},
        {29, 21, 4},
        {29, 21, 5},
        
        {31, 22, 2}, // 63
        {31, 22, 3},
        {31, 22, 4},
        {31, 22, 5},
        
        {32, 23, 2}, // 67
        {32, 23, 3},
        {32, 23, 4},
        {32, 23, 5} // 70
    };

    /**
     * 63 rows; six-colour rows begin at level 33, where the board also grows to 14 by 11.
     */
    private static final int[][] mLevelsWorld2 = {
    	{5, 4, 2}, // 1
    	{5, 4, 3},
    	{5, 4, 4},
    	{5, 4, 5},
    	
    	{7, 5, 2}, // 5
    	{7, 5, 3},
    	{7, 5, 4},
    	{7, 5, 5},
    	
    	{8, 6, 2}, // 9
    	{8, 6, 3},
    	{8, 6, 4},
    	{8, 6, 5},
    	
    	{9, 7, 2}, // 13
    	{9, 7, 3},
    	{9, 7, 4},
    	{9, 7, 5},
    	
    	{11, 8, 2}, // 17
    	{11, 8, 3},
    	{11, 8, 4},
    	{11, 8, 5},
    	
    	{12, 9, 2}, // 21
    	{12, 9, 3},
    	{12, 9, 4},
    	{12, 9, 5},
    	
    	{13, 10, 2}, // 25
    	{13, 10, 3},
    	{13, 10, 4},
    	{13, 10, 5},
    	
    	{14, 11, 2}, // 29
    	{14, 11, 3},
    	{14, 11, 4},
    	{14, 11, 5},
    	{14, 11, 6},
    	
    	{15, 12, 2}, // 34
    	{15, 12, 3},
    	{15, 12, 4},
    	{15, 12, 5},
    	{15, 12, 6},
    	
    	{16, 13, 2}, // 39
    	{16, 13, 3},
    	{16, 13, 4},
    	{16, 13, 5},
    	{16, 13, 6},
    	
    	{17, 14, 2}, // 44
    	{17, 14, 3},
    	{17, 14, 4},
    	{17, 14, 5},
    	{17, 14, 6},
    	
    	{18, 15, 2}, // 49
    	{18, 15, 3},
    	{18, 15, 4},
    	{18, 15, 5},
    	{18, 15, 6},
    	
    	{20, 16, 2}, // 54
    	{20, 16, 3},
    	{20, 16, 4},
    	{20, 16, 5},
    	{20, 16, 6},
    	
    	{22, 17, 2}, // 59
    	{22, 17, 3},
    	{22, 17, 4},
    	{22, 17, 5},
    	{22, 17, 6} // 63
    };

    /**
     * Same 63 rows as the world 2 table.
     */
    private static final int[][] mLevelsWorld3 = {
    	{5, 4, 2}, // 1
    	{5, 4, 3},
    	{5, 4, 4},
    	{5, 4, 5},
    	
    	{7, 5, 2}, // 5
    	{7, 5, 3},
    	{7, 5, 4},
    	{7, 5, 5},
    	
    	{8, 6, 2}, // 9
    	{8, 6, 3},
    	{8, 6, 4},
    	{8, 6, 5},
    	
    	{9, 7, 2}, // 13
    	{9, 7, 3},
    	{9, 7, 4},
    	{9, 7, 5},
    	
    	{11, 8, 2}, // 17
    	{11, 8, 3},
    	{11, 8, 4},
    	{11, 8, 5},
    	
    	{12, 9, 2}, // 21
    	{12, 9, 3},
    	{12, 9, 4},
    	{12, 9, 5},
    	
    	{13, 10, 2}, // 25
    	{13, 10, 3},
    	{13, 10, 4},
    	{13, 10, 5},
    	
    	{14, 11, 2}, // 29
    	{14, 11, 3},
    	{14, 11, 4},
    	{14, 11, 5},
    	{14, 11, 6},
    	
    	{15, 12, 2}, // 34
    	{15, 12, 3},
    	{15, 12, 4},
    	{15, 12, 5},
    	{15, 12, 6},
    	
    	{16, 13, 2}, // 39
    	{16, 13, 3},
    	{16, 13, 4},
    	{16, 13, 5},
    	{16, 13, 6},
    	
    	{17, 14, 2}, // 44
    	{17, 14, 3},
    	{17, 14, 4},
    	{17, 14, 5},
    	{17, 14, 6},
    	
    	{18, 15, 2}, // 49
    	{18, 15, 3},
    	{18, 15, 4},
    	{18, 15, 5},
    	{18, 15, 6},
    	
    	{20, 16, 2}, // 54
    	{20, 16, 3},
    	{20, 16, 4},
    	{20, 16, 5},
    	{20, 16, 6},
    	
    	{22, 17, 2}, // 59
    	{22, 17, 3},
    	{22, 17, 4},
    	{22, 17, 5},
    	{22, 17, 6} // 63
    };

    /**
     * Same 70 rows as the world 1 table.
     */
    private static final int[][] mLevelsWorld4 = {
    	{5, 4, 2}, // 1
        {5, 4, 3},
        
        {6, 5, 2}, // 3
        {6, 5, 3},
        
        {8, 6, 2}, // 5
        {8, 6, 3},
        
        {9, 7, 2}, // 7
        {9, 7, 3},
        {9, 7, 4},
        
        {10, 8, 2}, // 10
        {10, 8, 3},
        {10, 8, 4},
        
        {12, 9, 2}, // 13
        {12, 9, 3},
        {12, 9, 4},
        
        {13, 10, 2}, // 16
        {13, 10, 3},
        {13, 10, 4},
        
        {15, 11, 2}, // 19
        {15, 11, 3},
        {15, 11, 4},
        {15, 11, 5},
        
        {16, 12, 2}, // 23
        {16, 12, 3},
        {16, 12, 4},
        {16, 12, 5},
        
        {18, 13, 2}, // 27
        {18, 13, 3},
        {18, 13, 4},
        {18, 13, 5},
        
        {19, 14, 2}, // 31
        {19, 14, 3},
        {19, 14, 4},
        {19, 14, 5},
        
        {20, 15, 2}, // 35
        {20, 15, 3},
        {20, 15, 4},
        {20, 15, 5},
        
        {21, 16, 2}, // 39
        {21, 16, 3},
        {21, 16, 4},
        {21, 16, 5},
        
        {23, 17, 2}, // 43
        {23, 17, 3},
        {23, 17, 4},
        {23, 17, 5},
        
        {25, 18, 2}, // 47
        {25, 18, 3},
        {25, 18, 4},
        {25, 18, 5},
        
        {26, 19, 2}, // 51
        {26, 19, 3},
        {26, 19, 4},
        {26, 19, 5},
        
        {27, 20, 2}, // 55
        {27, 20, 3},
        {27, 20, 4},
        {27, 20, 5},
        
        {29, 21, 2}, // 59
        {29, 21, 3},
        {29, 21, 4},
        {29, 21, 5},
        
        {31, 22, 2}, // 63
        {31, 22, 3},
        {31, 22, 4},
        {31, 22, 5},
        
        {32, 23, 2}, // 67
        {32, 23, 3},
        {32, 23, 4},
        {32, 23, 5} // 70
    };
    
    /**
     * 65 rows; six-colour rows begin at level 25, earlier than in worlds 2 and 3.
     */
    private static final int[][] mLevelsWorld5 = {
    	{5, 4, 2}, // 1
    	{5, 4, 3},
    	{5, 4, 4},
    	{5, 4, 5},
    	
    	{7, 5, 2}, // 5
    	{7, 5, 3},
    	{7, 5, 4},
    	{7, 5, 5},
    	
    	{8, 6, 2}, // 9
    	{8, 6, 3},
    	{8, 6, 4},
    	{8, 6, 5},
    	
    	{9, 7, 2}, // 13
    	{9, 7, 3},
    	{9, 7, 4},
    	{9, 7, 5},
    	
    	{11, 8, 2}, // 17
    	{11, 8, 3},
    	{11, 8, 4},
    	{11, 8, 5},
    	
    	{12, 9, 2}, // 21
    	{12, 9, 3},
    	{12, 9, 4},
    	{12, 9, 5},
    	{12, 9, 6},
    	
    	{13, 10, 2}, // 26
    	{13, 10, 3},
    	{13, 10, 4},
    	{13, 10, 5},
    	{13, 10, 6},
    	
    	{14, 11, 2}, // 31
    	{14, 11, 3},
    	{14, 11, 4},
    	{14, 11, 5},
    	{14, 11, 6},
    	
    	{15, 12, 2}, // 36
    	{15, 12, 3},
    	{15, 12, 4},
    	{15, 12, 5},
    	{15, 12, 6},
    	
    	{16, 13, 2}, // 41
    	{16, 13, 3},
    	{16, 13, 4},
    	{16, 13, 5},
    	{16, 13, 6},
    	
    	{17, 14, 2}, // 46
    	{17, 14, 3},
    	{17, 14, 4},
    	{17, 14, 5},
    	{17, 14, 6},
    	
    	{18, 15, 2}, // 51
    	{18, 15, 3},
    	{18, 15, 4},
    	{18, 15, 5},
    	{18, 15, 6},
    	
    	{20, 16, 2}, // 56
    	{20, 16, 3},
    	{20, 16, 4},
    	{20, 16, 5},
    	{20, 16, 6},
    	
    	{22, 17, 2}, // 61
    	{22, 17, 3},
    	{22, 17, 4},
    	{22, 17, 5},
    	{22, 17, 6} // 65
    };

    /**
     * Same 63 rows as the world 2 table.
     */
    private static final int[][] mLevelsWorld6 = {
        	{5, 4, 2}, // 1
        	{5, 4, 3},
        	{5, 4, 4},
        	{5, 4, 5},
        	
        	{7, 5, 2}, // 5
        	{7, 5, 3},
        	{7, 5, 4},
        	{7, 5, 5},
        	
        	{8, 6, 2}, // 9
        	{8, 6, 3},
        	{8, 6, 4},
        	{8, 6, 5},
        	
        	{9, 7, 2}, // 13
        	{9, 7, 3},
        	{9, 7, 4},
        	{9, 7, 5},
        	
        	{11, 8, 2}, // 17
        	{11, 8, 3},
        	{11, 8, 4},
        	{11, 8, 5},
        	
        	{12, 9, 2}, // 21
        	{12, 9, 3},
        	{12, 9, 4},
        	{12, 9, 5},
        	
        	{13, 10, 2}, // 25
        	{13, 10, 3},
        	{13, 10, 4},
        	{13, 10, 5},
        	
        	{14, 11, 2}, // 29
        	{14, 11, 3},
        	{14, 11, 4},
        	{14, 11, 5},
        	{14, 11, 6},
        	
        	{15, 12, 2}, // 34
        	{15, 12, 3},
        	{15, 12, 4},
        	{15, 12, 5},
        	{15, 12, 6},
        	
        	{16, 13, 2}, // 39
        	{16, 13, 3},
        	{16, 13, 4},
        	{16, 13, 5},
        	{16, 13, 6},
        	
        	{17, 14, 2}, // 44
        	{17, 14, 3},
        	{17, 14, 4},
        	{17, 14, 5},
        	{17, 14, 6},
        	
        	{18, 15, 2}, // 49
        	{18, 15, 3},
        	{18, 15, 4},
        	{18, 15, 5},
        	{18, 15, 6},
        	
        	{20, 16, 2}, // 54
        	{20, 16, 3},
        	{20, 16, 4},
        	{20, 16, 5},
        	{20, 16, 6},
        	
        	{22, 17, 2}, // 59
        	{22, 17, 3},
        	{22, 17, 4},
        	{22, 17, 5},
        	{22, 17, 6} // 63
    };
	
}
