/*
 * Rotates through registered ad controllers to keep one interstitial ready to show. A one-shot
 * Handler timer, or enough update calls, triggers loadAd, which advances to the next controller
 * and asks it to load with this manager as its listener. A loaded callback raises the show flag
 * and stops the timer; requestShow then shows the ad, and reset clears the counters and restarts
 * the timer. Failures retry on the next controller until the fail count equals the number of
 * controllers, and then reset. init must run before registerCtrl and start, because it creates the
 * controller list and the Handler.
 */
package com.norletra.magicjewels;

import android.os.Handler;
import android.util.Log;

import com.norletra.core.Debug;

import java.util.Vector;

public class AdInterstitialManager implements AdCtrlListener
{
    private static final String TAG = AdInterstitialManager.class.getSimpleName();

    /*
     * Members : listener
     */
    private AdsManagerListener mListener;

    /*
     * Members : controllers
     */
    protected Vector<AdInterstitialCtrl> mAdCtrls;
    /**
     * Controller that is loading or holding an ad; it stays null until the first load attempt.
     */
    protected AdInterstitialCtrl mCurrentAdCtrl;

    /*
     * Member : counters
     */
    private int mAdsUpdateCounter;
    /**
     * Number of update calls between load attempts while no ad is waiting to be shown.
     */
    private int mAdsUpdateCountMax;
    /**
     * Delay handed to postDelayed, in milliseconds.
     */
    private int mAdsTimerInterval;

    /*
     * Members : flags
     */
    private boolean mShouldShowInterstitialAd;

    /*
     * Members : timer
     */
    private boolean mTimerRunning;
    /**
     * mTimerRunning keeps the runnable from being posted twice.
     */
    private Handler mAdsHandler;
    private Runnable mAdsRunnable = new Runnable() {
        @Override
        public void run() {
            // The timer has fired, so a later startAdsTimer() posts it again.
            mTimerRunning = false;
            Log.d(TAG, "Going to load an ad from the timer..");
            forceToLoadAd();
        }
    };

    /*
     * Members : fail/retry mechanism
     */
    private int mFailCount = 0;
    
    /*
     * Methods
     */
    public AdInterstitialManager(int updateCount, int timerInterval)
    {
        this.mAdsUpdateCountMax = updateCount;
        this.mAdsTimerInterval = timerInterval;

        mListener = null;
    }

    /*
     * Getters/setters
     */
    public void setListener(AdsManagerListener listener) {
        mListener = listener;
    }

    /*
     * Controller management
     */
    public void registerCtrl(AdInterstitialCtrl ctrl)
    {
        if (null != ctrl) {
            // Registration order is the rotation order; the list is created in init, so register
            // after init.
            mAdCtrls.add(ctrl);
        }
    }

    /*
     * Methods : CICLE
     */
    public void init()
    {
        mAdCtrls = new Vector<AdInterstitialCtrl>();

        // Ads timer init
        initAdsHandler();

    }

    public void term()
    {
    }

    public void start()
    {
        // Start the timer!
        startAdsTimer();
    }

    public void stop()
    {
        stopAdsTimer();
    }

    public void update()
    {
        if (!mShouldShowInterstitialAd) {
            ++mAdsUpdateCounter;
            // Example: with updateCount 3, the third update since the last reset calls loadAd and
            // the counter returns to 0.
            if (mAdsUpdateCounter >= mAdsUpdateCountMax) {
                loadAd();
                mAdsUpdateCounter = 0;
            }
        }
    }

    public boolean requestShow()
    {
        boolean ret = false;
        if (mShouldShowInterstitialAd) {
            // If the controller fails to show, the flag stays set, so a later call can try again.
            if (showAd()) {
                reset();
                ret = true;
            }
        }

        return ret;
    }

    private void loadAd()
    {
        // Each attempt first advances the rotation; with one controller it is terminated and
        // initialised again in place.
        changeProvider();
        if (mCurrentAdCtrl != null) {
            mCurrentAdCtrl.loadNewAd(this);
        }
    }

    private boolean showAd()
    {
        if(mCurrentAdCtrl != null) {
            return mCurrentAdCtrl.show();
        }
        return false;
    }

    private void forceToLoadAd()
    {
        // Setting the counter to its limit makes update load at once, unless an ad is already
        // waiting to be shown.
        mAdsUpdateCounter = mAdsUpdateCountMax;
        update();
    }

    private void reset()
    {
        Log.e("----------", "----------- reset!");
        mFailCount = 0;

        mShouldShowInterstitialAd = false;
        mAdsUpdateCounter = 0;

        // Back to the timer!
        startAdsTimer();
    }

    private void changeProvider()
    {
        // First attempt: take the first registered controller and initialise it.
        if(mCurrentAdCtrl == null) {
            if(mAdCtrls.size() > 0) {
                // Initialize first ctrl
                mCurrentAdCtrl = mAdCtrls.firstElement();
                mCurrentAdCtrl.init();
            }
            else {
                Debug.inf(TAG, "No controllers registered!");
            }
        }
        else {
            // Wraps from the last controller back to the first, terminating the old one before
            // initialising the new one.
            if(mAdCtrls.size() > 0 && mCurrentAdCtrl == mAdCtrls.lastElement()) {
                Debug.inf(TAG, "Next ctrl is the first one!");
				
                // Pick first ctrl
                mCurrentAdCtrl.term();
                mCurrentAdCtrl = mAdCtrls.firstElement();
                mCurrentAdCtrl.init();
            }
            else {
                if(mAdCtrls.size() > 1) {
                    int currentLoc = mAdCtrls.indexOf(mCurrentAdCtrl);
                    if(-1 == currentLoc) {
                        Debug.err(TAG, "Current ctrl doesn't exist!");
                    }
                    else {
                        // The current controller is not the last element here, so currentLoc+1 is
                        // in range.
                        AdInterstitialCtrl nextCtrl = mAdCtrls.get(currentLoc+1);
                        if(nextCtrl == null) {
                            Debug.err(TAG, "Ctrl at location: " + (currentLoc+1) + " doesn't exist!");
                        }
                        else {
                            mCurrentAdCtrl.term();
                            mCurrentAdCtrl = nextCtrl;
                            mCurrentAdCtrl.init();
                        }
                    }
                }
            }
        }
    }

    /*
     * Timer management
     */
    private void initAdsHandler()
    {
        Log.d(TAG, "Initializing the timer.");
        mAdsHandler = new Handler();

        mTimerRunning = false;
    }

    private void startAdsTimer()
    {
        Log.d(TAG, "==== Starting the timer.");

        // No timer is posted while the current controller already holds a loaded ad.
        if(mCurrentAdCtrl != null && mCurrentAdCtrl.isLoaded()) {
            Log.d(TAG, "====== Ad is already loaded.");
        }
        else {
            if (mTimerRunning) {
                Log.d(TAG, "Timer is already running");
            }
            else {
                // The runnable fires once and clears mTimerRunning, so the next start or reset
                // posts it again.
                mAdsHandler.postDelayed(mAdsRunnable, mAdsTimerInterval);
                mTimerRunning = true;
            }
        }
    }

    private void stopAdsTimer()
    {
        Log.d(TAG, "Stopping the timer.");

        mTimerRunning = false;
        mAdsHandler.removeCallbacks(mAdsRunnable);
    }

    /*
     * Override : AdCtrlListener interface
     */
    @Override
    public void OnAdCtrlLoaded(int id) {
        // Stopping the timer keeps it from starting another load while this ad waits to be shown.
        mShouldShowInterstitialAd = true;
        stopAdsTimer();

        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    @Override
    public void OnAdCtrlFailed(int id) {

        String message = "Loading failed: " + id;
        Log.d(TAG, message);

        // Example with two controllers: the first and second failures each raise the count and
        // load from the next controller; the third failure finds the count at 2 and resets, which
        // leaves the next attempt to the timer.
        if (mFailCount != mAdCtrls.size()) {
            mFailCount++;
            loadAd();
        }
        else {
            reset();
        }
    }

    @Override
    public void OnAdCtrlNoFill(int id) {

        String message = "Loading failed: " + id;
        Log.d(TAG, message);

        // No-fill takes the same retry path as a failure and shares its count.
        if (mFailCount != mAdCtrls.size()) {
            mFailCount++;
            loadAd();
        }
        else {
            reset();
        }
    }

    @Override
    public void OnAdCtrlClicked(int id) {

        // A click on the ad is passed on as onAdShown.
        if (mListener != null) {
            mListener.onAdShown();
        }
    }

    @Override
    public void OnAdCtrlClosed(int id) {

        if (mListener != null) {
            mListener.onAdClosed();
        }
    }

    /*
     * Listener for interstitial ad events
     */
    public interface AdsManagerListener {
        void onAdLoaded();
        void onAdShown();
        void onAdClosed();
    }
}
