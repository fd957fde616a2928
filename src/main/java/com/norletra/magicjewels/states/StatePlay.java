/*
 * Runs the play session: it starts a level by number or loads a saved game, and drives the shared
 * GameManager on every update and render. It reacts to the manager's state notifications by
 * pushing next-level, try-again or levels-done states on top of itself. The GameListener is added
 * in onInit before the game starts and removed in onTerm, since the manager is a shared instance.
 * Touches reach the manager only while a level runs, and BACK and MENU are turned into a core
 * message and a dialog.
 */
package com.norletra.magicjewels.states;

import android.graphics.Color;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Rectangle;
import com.norletra.magicjewels.boards.BoardSkin;
import com.norletra.magicjewels.boards.BoardStorage;
import com.norletra.magicjewels.game.GameConfig;
import com.norletra.magicjewels.game.GameListener;
import com.norletra.magicjewels.game.GameManager;
import com.norletra.magicjewels.misc.Resources;
import com.norletra.magicjewels.misc.Theme;

public class StatePlay extends GameState {
    
    /**
     * Level passed to restartGame; it is -1 when the game is loaded instead.
     */
    private int mLevelToStart;
    
    private GameManager mGameManager;
    
    private GameListener mGameListener;
    
    private Rectangle mRect;
    
    private static final String TAG = "StatePlay";
    
    /**
     * True only for the no-argument constructor, which calls loadGame rather than restartGame.
     */
    private boolean mLoadGame;
    
    public StatePlay(int levelToStart){
        mLevelToStart = levelToStart;
        mLoadGame = false;
    }
    
    public StatePlay(){
        mLevelToStart = -1;
        mLoadGame = true;
    }
    
    @Override
    public int onInit() {
        super.onInit();
        
        Debug.inf(this.getClass().getName(), "onInit()");
        
        mGameManager = GameManager.getInstance();
        
        // setup theme
        Theme.setActiveBkg(GameConfig.getInstance().getBkgType());

        // setup background rectangle
        mRect = new Rectangle(0, 0, Renderer.getWidth(), Renderer.getHeight());
        mRect.setColor(Color.BLACK);
        // The overlay's alpha comes from the configured brightness through
        // GameConfig.getTrueBright.
        mRect.setAlpha(GameConfig.getTrueBright(GameConfig.getInstance().getBkgBright()));
        
        // Registered before restartGame or loadGame, so any notification sent during those calls
        // reaches this state.
        initGameListener();
        
        mGameManager.enableOptionsMenu();
        
        if(mLoadGame == false){
            mGameManager.restartGame(mLevelToStart);
        }
        else{
            mGameManager.loadGame();
            
            // The board storage is cleaned right after loadGame returns.
            BoardStorage bs = new BoardStorage(Core.getContext());
            bs.clean();
        }
        
        Resources.playMusic(2,true);
        
        return 0;
    }
    
    @Override
    public int onTerm() {
        super.onTerm();
        Debug.inf(this.getClass().getName(), "onTerm()");
        
        // GameManager is obtained through getInstance, so without this removal the listener would
        // still receive notifications after this state ends.
        mGameManager.removeListener(mGameListener);
        
        Resources.stopMusic();
        
        BoardSkin.getInstance().gc();
        
        return 0;
    }
    
    @Override
    public int onPause() {
        Debug.inf(this.getClass().getName(), "onPause()");
        super.onPause();
        return 0;
    }
    
    @Override
    public int onResume() {
        Debug.inf(this.getClass().getName(), "onResume()");
        // The ad is shown on each resume; onInit does not call showAd.
        Core.showAd();
        super.onResume();
        return 0;
    }
    
    @Override
    public int onUpdate() {
    
        mGameManager.update();
        
        return 0;
    }
    
    @Override
    public int onRender() {

        Theme.render();
        
        // Drawn between the theme and the game, so the theme background is dimmed while the board
        // is drawn over it.
        mRect.render();
        
        mGameManager.render();
        
        return 0;
    }
    
    @Override
    public boolean onTouchEvent(InputEvent event) {
        
        // Touches reach the game only in STATE_LEVEL_STARTED. The other four states are consumed
        // silently, and any other value is logged.
        switch(mGameManager.getState()){
            case GameManager.STATE_LEVEL_STARTED:
                return mGameManager.onTouchEvent(event);
            case GameManager.STATE_LEVEL_FINISHED:
            case GameManager.STATE_LEVEL_FAILED:  
            case GameManager.STATE_GAME_FAILED:
                case GameManager.STATE_GAME_FINISHED:
                    // do not process any input while those states are active
                    break;
                default:
                    Debug.err(TAG, "Unsupported game state: " + mGameManager.getState() + "!");
        }

        return false;
    }

    @Override
    public boolean onKeyDown(InputEvent event) {
        
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            // BACK is passed to the core as message 129 and always consumed.
            Core.sendMessage(129, null);

            
            return true;
        }
        
        Debug.inf(this.getClass().getName(), "onKeyDown");
        
        return false;
    }
    
    @Override
    public boolean onKeyUp(InputEvent event) {

        
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Debug.inf(this.getClass().getName(), "Blocking the MENU/BACK key!");
            return true;
        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
            // MENU opens dialog 104 only while the options menu is enabled, as onInit sets it.
            // Otherwise the key falls through and false is returned.
            if(GameManager.getInstance().isOptionsMenuEnabled()){
                Core.showDlg(104,null);
                return true;
            }
        }
        
        return false;
    }
    
    
    private void onLevelStarted(){
        Debug.inf(TAG, "onLevelStarted()");
        
        // send message
        Core.sendMessage(207, null);
    }
    
    private void onLevelFinished(){
        Debug.inf(TAG, "onLevelFinished, going to next level!");

        // With levels left, StateNextLevel is pushed on top, keeping this state below. Message 203
        // is sent even if the push fails.
        if(mGameManager.areMoreLevels()){
            if(Core.pushState(new StateNextLevel()) != 0){
                Debug.err(TAG, "Problem with pushing the state!");
            }
            
            Core.sendMessage(203, null);
        }
        else{
            Debug.inf(TAG, "No more levels, game finished!");
            
            onGameFinished();
        }
        
        
        
    }
    
    private void onLevelFailed(){
        Debug.inf(TAG, "onLevelFailed, restarting level");

        // StateTryAgain is pushed on top, and message 204 is sent whatever the push returns.
        if(Core.pushState(new StateTryAgain()) != 0){
            Debug.err(TAG, "Problem with pushing the state!");
        }

        Core.sendMessage(204, null);
    }
    
    
    private void onGameFailed(){
        Debug.inf(TAG, "onGameFailed");
        
        
    }
    
    private void onGameFinished(){
        Debug.inf(TAG, "onGameFinished");
        
        // Uses this state's own pushState, unlike the Core.pushState calls used for the next-level
        // and try-again states.
        if(this.pushState(new StateLevelsDone()) != 0){
            Debug.err(this.getClass().getName(), "Problem with changing the state!");
        }

    }
    
    private void initGameListener(){
        mGameListener = new GameListener(){

            @Override
            public void notify(GameManager context, int state) {
                // STATE_LEVEL_FINISHED and STATE_GAME_FINISHED can both end in onGameFinished: the
                // former when no levels remain, the latter directly.
                switch(state){
                    case GameManager.STATE_LEVEL_STARTED:
                        onLevelStarted();
                        break;
                    case GameManager.STATE_LEVEL_FINISHED:  
                        onLevelFinished();
                        break;
                    case GameManager.STATE_LEVEL_FAILED:
                        onLevelFailed();
                        break;
                    case GameManager.STATE_GAME_FAILED:
                        onGameFailed();
                        break;
                        case GameManager.STATE_GAME_FINISHED:
                            onGameFinished();
                            break;
                    default:
                        Debug.err(TAG, "Unsupported game state: " + state + "!");
                }
                    
            }

            // The save and load callbacks are empty, so these events have no effect here.
            @Override
            public void gameSavedFailed() {
            }

            @Override
            public void gameLoadingFailed() {
            }

            @Override
            public void gameSavedSuccess() {
            }

            @Override
            public void gameLoadingSuccess() {
            }
            
        };
        
        mGameManager.addListener(mGameListener);
    }
}
