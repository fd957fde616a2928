/*
 * Runs a single Google Mobile Ads interstitial with the same scheduling as the controller-based
 * manager: a load starts after a given number of update() calls or when a Handler timer fires, and
 * requestShow displays the ad once it has loaded. The SDK listener sets the ready flag and stops
 * the timer on load, and on failure clears state and restarts the timer through reset. init must
 * come before start, because it creates both the Handler and the ad that startAdsTimer queries.
 */
package com.norletra.magicjewels.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager
{
	private static final String TAG = AdsManager.class.getSimpleName();
	
	public interface AdsManagerListener
	{
		public void onAdLoaded();
		public void onAdShown();
		public void onAdClosed();
	}
	
	private Context mContext;
	private String mInterstitialId;
	private InterstitialAd mAdmobInterstitialAd;
    private boolean mIsAdmobInterstitialActive;
	// Flag indicating whether there is an interstitial ad to show
	private boolean mShouldShowInterstitialAd;
	
	private int mAdsUpdateCounter;
	private int mAdsUpdateCountMax;
	private Handler mAdsHandler;
	private boolean mTimerRunning;
	private int mAdsTimerInterval;
	
	private AdsManagerListener mListener;
	
	public AdsManager(Context context, String interstitialId, int adsUpdateCountMax, int adsTimerInterval)
	{
		mContext = context;
		mInterstitialId = interstitialId;
		mAdsUpdateCountMax = adsUpdateCountMax;
		mAdsTimerInterval = adsTimerInterval;
		mListener = null;
	}
	
	public void setListener(AdsManagerListener listener)
	{
		mListener = listener;
	}
	
	public void init()
	{
		// Handler() binds to the calling thread's Looper, so the timer runnable later runs on this
		// thread.
		initAdsHandler();
		mIsAdmobInterstitialActive = false;
		createAd();
	}
	
	public void start()
	{
		startAdsTimer();
	}
	
	public void stop()
	{
		stopAdsTimer();
	}
	
	public void update()
	{
		if(!mShouldShowInterstitialAd)
		{
			// Fallback: load an ad after a number of game loop updates
			mAdsUpdateCounter++;
			if(mAdsUpdateCounter >= mAdsUpdateCountMax)
			{
				loadAd();
				mAdsUpdateCounter = 0;
			}
		}
	}
	
	public boolean requestShow()
	{
		boolean result = false;
		
		// Short-circuit: showAd is only tried once a loaded event has set the flag.
		if ((mShouldShowInterstitialAd)&&(showAd()))
		{	

			// Reset timer
			reset();
			result = true;
		}
		
		return result;

	}
	
	private void createAd()
	{
		mAdmobInterstitialAd = new InterstitialAd(mContext);
		mAdmobInterstitialAd.setAdUnitId(mInterstitialId);
		mAdmobInterstitialAd.setAdListener(new CustomAdListener());
	}
	
	private void loadAd()
    {
		// Setting the flag here is what lets showAd try the ad; before any load is requested,
		// showAd returns false.
		mIsAdmobInterstitialActive = true;
		
		if(mIsAdmobInterstitialActive)
		{
			loadAdmobInterstitialAd();
		}
    }
	
	private boolean showAd()
	{
		return mIsAdmobInterstitialActive ? showAdmobInterstitialAd() : false;
	}
	
	private void loadAdmobInterstitialAd()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdmobInterstitialAd.loadAd(adRequest);
	}
	
	private boolean showAdmobInterstitialAd()
	{
		boolean result = false;
		if(mAdmobInterstitialAd.isLoaded())
		{
			mAdmobInterstitialAd.show();
			result = true;
		}
		
		return result;
	}

	private void forceToLoadAd()
	{
		mAdsUpdateCounter = mAdsUpdateCountMax;
		// With the counter already at the max, update loads at once unless an ad is waiting, then
		// zeroes the counter.
		update();
	}
	
	// receives events from mAdmobInterstitialAd
    class CustomAdListener extends AdListener
    {
        public void onAdLoaded()
        {
        	mShouldShowInterstitialAd = true;
			// Stopping the timer while the flag is set halts both load triggers until requestShow
			// resets.
			stopAdsTimer();
			if(mListener != null)
			{
				mListener.onAdLoaded();
			}
        }

        public void onAdFailedToLoad(int status)
        {
            // A failed load is not retried at once; reset only re-arms the timer, which later
            // calls forceToLoadAd.
            Log.d(TAG, "onFailedToReceiveAd (" + status + ")");

            reset();
        }
        
        public void onAdOpened()
        {
        	if(mListener != null)
			{
        		mListener.onAdShown();
			}
        }

		public void onAdLeftApplication(){}
		
        public void onAdClosed()
        {
        	if(mListener != null)
			{
        		mListener.onAdClosed();
			}
        }
    }
	
	private void reset()
	{
		mShouldShowInterstitialAd = false;

		// Reset update counter
		mAdsUpdateCounter = 0;

		// Start timer
		startAdsTimer();
	}
	
	private void initAdsHandler()
	{
		Log.d(TAG, "Initializing the timer.");
		mAdsHandler = new Handler();
		mTimerRunning = false;
	}
	
	private void startAdsTimer()
	{
		Log.d(TAG, "Starting the timer.");
		// if there is already a valid ad, no need to restart the timer
		if(mAdmobInterstitialAd.isLoaded())
		{
			Log.d(TAG, "Ad is already loaded.");
		}
		else if(mTimerRunning)
		{
			Log.d(TAG, "Timer is already running");
		}
		else
		{
			// Posted once per interval; mTimerRunning blocks a second post until the timer fires
			// or stopAdsTimer() clears it.
			mAdsHandler.postDelayed(mAdsRunnable, mAdsTimerInterval);
			mTimerRunning = true;
		}
	}
	
	private void stopAdsTimer()
	{
		Log.d(TAG, "Stopping the timer.");
		mTimerRunning = false;
		// removeCallbacks drops any pending post of mAdsRunnable, so a stopped timer does not fire
		// later.
		mAdsHandler.removeCallbacks(mAdsRunnable);
	}
	
	private Runnable mAdsRunnable = new Runnable() {
		public void run()
		{
			// The timer has fired, so a later startAdsTimer() posts it again.
			mTimerRunning = false;
			Log.d(TAG, "Going to load an ad from the timer..");
			forceToLoadAd();
		}
	};
}
