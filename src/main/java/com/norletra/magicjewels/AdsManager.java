/*
 * Runs the same load-and-show cycle for a single Google Mobile Ads InterstitialAd, with no
 * controller rotation. init creates the Handler and the ad. start posts a one-shot timer whose
 * firing forces a load, and update also loads after a set number of calls. The ad's listener
 * raises the show flag and stops the timer on load; on failure it resets the counter and restarts
 * the timer. requestShow shows a loaded ad and then resets, so the cycle begins again. init must
 * run before start, update and requestShow, because they use the Handler and the ad it creates.
 */
package com.norletra.magicjewels;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager
{
    private static final String TAG = AdsManager.class.getSimpleName();

    /*
     * Members
     */
    private boolean mIsAdmobInterstitialActive;

    private boolean mTimerRunning;
    /**
     * Set when the ad has loaded; while it is set, update does not count and requestShow may show
     * the ad.
     */
    private boolean mShouldShowInterstitialAd;

    private Handler mAdsHandler;
    private int mAdsUpdateCounter;
    /**
     * Number of update calls between load requests while no ad is waiting.
     */
    private int mAdsUpdateCountMax;
    /**
     * Timer delay handed to postDelayed, in milliseconds.
     */
    private int mAdsTimerInterval;
    private Runnable mAdsRunnable = new Runnable() {
        @Override
        public void run() {
            // The timer has fired, so a later startAdsTimer() posts it again.
            mTimerRunning = false;
            Log.d(TAG, "Going to load an ad from the timer..");
            forceToLoadAd();
        }
    };

    private AdsManagerListener mListener;
    private InterstitialAd mAdmobInterstitialAd;

    private String mInterstitialId;

    private Context mContext;

    /*
     * Methods
     */
    public AdsManager(Context ctx,
                      String interstitialId,
                      int updateCount,
                      int timerInterval)
    {
        this.mContext = ctx;

        this.mInterstitialId = interstitialId;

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
     * Methods : CICLE
     */
    public void init()
    {
        initAdsHandler();
        // The flag starts false, so showAd returns false until the first load request sets it.
        mIsAdmobInterstitialActive = false;
        createAd();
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
            // Example: with updateCount 5, the fifth update since the last reset requests an ad
            // and the counter returns to 0.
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
            if (showAd()) {
                // After a successful show, the flag clears and the timer restarts, so a fresh ad
                // is requested.
                reset();
                ret = true;
            }
        }

        return ret;
    }

    private void createAd()
    {
        // Admob
        // The InterstitialAd contains methods to load the ad, set a listener in
        // order to respond to events that happen during the lifecycle of the ad,
        // as well as a method to display the ad.
        mAdmobInterstitialAd = new InterstitialAd(mContext);
        mAdmobInterstitialAd.setAdUnitId(mInterstitialId);

        mAdmobInterstitialAd.setAdListener(new CustomAdListener());
    }

    private void loadAd() {
        // Setting the flag lets showAd reach the ad from the first load request on.
        mIsAdmobInterstitialActive = true;
        if (mIsAdmobInterstitialActive) {
            loadAdmobInterstitialAd();
        }
    }

    private boolean showAd() {
        boolean ret = false;
        if (mIsAdmobInterstitialActive) {
            ret = showAdmobInterstitialAd();
        }

        return ret;
    }

    /*
     * Methods : low-level admob calls
     */
    private void loadAdmobInterstitialAd() {
        // Request the ad from the adServer.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdmobInterstitialAd.loadAd(adRequest);
    }

    private boolean showAdmobInterstitialAd() {
        boolean ret = false;
        // show is called only on a loaded ad; otherwise false is returned and the show flag stays
        // set for a later try.
        if (mAdmobInterstitialAd.isLoaded()) {
            mAdmobInterstitialAd.show();
            ret = true;
        }
        return ret;
    }

    private void forceToLoadAd() {
        // Setting the counter to its limit makes the next update load at once, unless an ad is
        // already waiting to be shown.
        mAdsUpdateCounter = mAdsUpdateCountMax;
        update();
    }

    /*
     * Fail/retry mechanism
     */
    private void reset() {
        mShouldShowInterstitialAd = false;
        mAdsUpdateCounter = 0;

        // Back to the timer!
        startAdsTimer();
    }

    /*
     * Timer management
     */
    private void initAdsHandler() {
        Log.d(TAG, "Initializing the timer.");
        mAdsHandler = new Handler();

        mTimerRunning = false;
    }

    private void startAdsTimer()
    {
        Log.d(TAG, "Starting the timer.");

        // No timer is needed while a loaded ad waits to be shown.
        if(mAdmobInterstitialAd.isLoaded()) {
            Log.d(TAG, "Ad is already loaded.");
        }
        else {
            if (mTimerRunning) {
                Log.d(TAG, "Timer is already running");
            }
            else {
                // The runnable fires once and clears mTimerRunning, so a later start or reset can
                // post it again.
                mAdsHandler.postDelayed(mAdsRunnable, mAdsTimerInterval);
                mTimerRunning = true;
            }
        }
    }

    private void stopAdsTimer() {
        Log.d(TAG, "Stopping the timer.");

        mTimerRunning = false;
        mAdsHandler.removeCallbacks(mAdsRunnable);
    }

    /*
     * Listener for interstitial ads from Admob
     */
    public interface AdsManagerListener {
        void onAdLoaded();
        void onAdShown();
        void onAdClosed();
    }

    class CustomAdListener extends AdListener {
        @Override
        public void onAdLoaded() {

            mShouldShowInterstitialAd = true;
            // Stopping the timer keeps it from requesting another ad while this one waits to be
            // shown.
            stopAdsTimer();

            if (mListener != null) {
                mListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {

            // Any error code leads to reset, which zeroes the counter and restarts the timer;
            // there is no immediate retry.
            String message = "onFailedToReceiveAd (" + errorCode + ")";
            Log.d(TAG, message);

            // Let's start mAdsUpdateCounter from zero..
            reset();
        }

        @Override
        public void onAdOpened() {

            // Opening the ad is reported to the listener as shown.
            if (mListener != null) {
                mListener.onAdShown();
            }
        }

        @Override
        public void onAdClosed() {

            if (mListener != null) {
                mListener.onAdClosed();
            }
        }

        @Override
        public void onAdLeftApplication()  {
        }
    }
}
