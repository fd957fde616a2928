/*
 * Runs the game core inside an Android activity. onCreate makes the window full-screen and
 * untitled and hands this context to Core. It then lets a subclass build its views in
 * onMainCreate, creates a UI-thread message handler, and either initializes Core on the view's
 * surface or, when Core already has a nonzero state, only rebinds surface and context. Later
 * lifecycle callbacks forward pause and resume to Core and SoundManager, and a finishing onDestroy
 * stops and terminates Core. onMainCreate must leave mCoreView set through setCoreView, because
 * both branches of onCreate call mCoreView.getHolder() right after it.
 */
package com.norletra.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * Basic Norletra activity class that should be the main activity of the game.
 * It is responsible for handling core initialization.
 */
@SuppressLint("HandlerLeak")
public class CoreActivity extends Activity {
	private static final String TAG = CoreActivity.class.getSimpleName();
	
	public static final int DEF_MSG_SHOW_AD = 0;
	public static final int DEF_MSG_HIDE_AD = 1;
	public static final int DEF_MSG_SHOW_HELP = 2;
	/**
	 * The handler acts on codes 0 to 2 itself and sends every other code to onMessage, so subclass
	 * codes can start at this value.
	 */
	public static final int DEF_MSG_NEXT_ID = 3;
	
	protected AdViewCtrl mAdCtrl;
	protected CoreView mCoreView;
	protected boolean mIsQuiting = false;
	protected Handler mMainHandler;
	
	/**
	 * Initialize the activity with all the core members required for application to work.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// hide application title bar
		super.onCreate(savedInstanceState);
		// Placed before onMainCreate, where content may be added, because Android requires window
		// features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The flag is passed as both the value and the mask, so only that one window flag changes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Core.setContext(this);
		
		onMainCreate();
		
		mIsQuiting = false;
		
		// A Handler built with no looper binds to the thread that creates it, here the UI thread,
		// so messages posted through sendMessage from any thread are handled on the UI thread.
		mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case DEF_MSG_SHOW_AD:
                	showAd();
                	break;
                case DEF_MSG_HIDE_AD:
                	hideAd();
                	break;
                case DEF_MSG_SHOW_HELP:
                	showModalDialog();
                	break;
                default:
                	onMessage(msg.what, msg.obj);
                	break;
                }
            }
        };
		
		// state 0: core not initialized yet
		if (Core.getState() == 0) {
			Debug.inf(TAG, "onCreate - first time, creating activity!");
			float width = 0;
			float height = 0;
			
			// Display.getSize exists from API 13 on, and older devices fall back to the display's
			// own width and height.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR2) { 
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size); 
				width = size.x;
				height = size.y;
			} else { 
				Display display = getWindowManager().getDefaultDisplay();
				width = display.getWidth();
				height = display.getHeight();
			}
			
			// Reset to 1 on every first-time init; only the large-screen branch below lowers it.
			Core.setInputScale(1.0f);
			
			// render at half resolution on large screens and scale input accordingly
			if (width / 2.0f >= 480.0f || height / 2.0f >= 800.0f) {
				// A 1080x1920 display halves to 540x960, and 540 is at least 480, so the surface
				// buffer is fixed at 540x960 and input is scaled by 0.5 to match. A 720x1280
				// display halves to 360x640, which passes neither limit, so it renders at full
				// size.
				float currWidth = width / 2.0f;
				float currHeight = height / 2.0f;
				Core.setInputScale(0.5f);
				mCoreView.getHolder().setFixedSize((int)currWidth, (int)currHeight);
			}
			
			//Start up game initialization code
			int ret = Core.init(mCoreView.getHolder(), this);
			// A failed init is only logged, and onInit still runs.
			if (ret != 0) {
				Debug.err(TAG, "Problem with initializing the core!");
			}
			
			onInit();
		} else {
			Debug.inf(TAG, "Core already initialized, initializing surface and context!");
			
			// The recreated activity's new view holder and context replace the old ones without
			// initializing Core again.
			Core.setSurfaceHolder(mCoreView.getHolder());
			Core.setContext(this);
		}
	}
	
	/**
	 * Usable from any thread, but only after onCreate has created mMainHandler.
	 */
	public void sendMessage(Message msg) {
		mMainHandler.sendMessage(msg);
	}
	
	/**
	 * Default hook for codes the handler does not act on; subclasses override it to handle their
	 * own codes.
	 */
	protected void onMessage(int what, Object obj) {
		Debug.inf(TAG, "Received message: " + what);
	}
	
    @Override
    public void onDestroy() {
    	Debug.inf(TAG, "onDestroy");
    	
    	// An activity destroyed to be recreated, as for a configuration change, keeps the core and
    	// its states for the next one (see the already-initialized branch of onCreate).
    	if (isFinishing()) {
    		Debug.inf(TAG, "onDestroy - activity finished!");
    		
    		// Stop comes before term, and each failure is only logged, so termination and onTerm
    		// still run.
    		int ret = Core.stop();
    		if (ret != 0) {
    			Debug.err(TAG, "Couldn't stop the core!");
    		}
    		
    		ret = Core.term();
    		if (ret != 0) {
    			Debug.err(TAG, "Couldn't terminate the core!");
    		}
    		
    		Log.i("----", "###################################################################");
    		
    		onTerm();
    	}
    	
    	super.onDestroy();
    }
    
    /**
     * Lets a caller on any thread trigger onReady, which then runs on the UI thread.
     */
    public void ready() {
    	//Exec in UI thread
    	this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onReady();
			}});
    }
    
    /**
     * Both ad methods do nothing when no ad controller was set.
     */
    public void showAd() {
    	if (mAdCtrl != null) {
    		Debug.inf(this.getClass().getName(), "Showing ad!");
    		mAdCtrl.showAd();
    	}
    }
    public void hideAd() {
    	if (mAdCtrl != null) {
    		Debug.inf(this.getClass().getName(), "Hiding ad!");
    		mAdCtrl.hideAd();
    	}
    }
    protected void setAdCtrl(AdViewCtrl adCtrl) { mAdCtrl = adCtrl; }
    protected void enableTestAd() { if (mAdCtrl != null) { mAdCtrl.enableTestAds(); } }
    protected void setCoreView(CoreView view) { mCoreView = view; }
    
    @Override
    protected void onSaveInstanceState (Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	Debug.inf(TAG, "onSaveInstanceState()");
    	
    }
    
	protected void onMainCreate() { Debug.inf(TAG, "onMainCreate"); }
	protected void onInit() { Debug.inf(TAG, "onInit"); }
	protected void onTerm() { Debug.inf(TAG, "onTerm"); }
	protected void onReady() { Debug.inf(TAG, "onReady"); }
	public void showModalDialog() {};
    
    
    @Override
    public void onPause() {		
    	// Music and Core are paused before the superclass call, the reverse of the order in
    	// onResume.
    	SoundManager.pauseMusic();
    	
    	Core.pause();
    	
    	if (mCoreView != null) {
    		mCoreView.clearFocus();
    	}
    	
    	super.onPause();
    	Debug.inf(TAG, "onPause");
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Core resumes before focus is requested, and focus goes back to the view so it receives
    	// key and touch input again.
    	Core.resume();
		
		if (mCoreView != null) {
			mCoreView.requestFocus();
			mCoreView.requestFocusFromTouch();
		}
		
		SoundManager.resumeMusic();
		
		Debug.inf(TAG, "onResume");
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	
    	Debug.inf(TAG, "onStart");
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	
    	Debug.inf(TAG, "onStop");
    }
    
    /** marks the activity as quitting and finishes it */
    public void quit() {
    	// finish leads to onDestroy with isFinishing true, which stops and terminates Core.
    	mIsQuiting = true;
    	finish();
    }
    
    public int getAdHeight() {
    	if (mAdCtrl != null) {
    		return mAdCtrl.getAdHeight();
    	}
    	// With no ad controller there is no ad, so the height is 0.
    	return 0;
    } 
    
    public AdViewCtrl getAdViewCtrl() {
    	return mAdCtrl;
    }
    
    public void keepScreenOn(boolean flag) {
    	if (flag) {
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	} else {
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	}
    }

}
