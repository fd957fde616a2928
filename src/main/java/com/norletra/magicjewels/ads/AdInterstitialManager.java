/*
 * Rotates through registered interstitial controllers, loading an ad either after a set number of
 * update() calls or when a Handler timer fires, and shows it on request. Controllers report back
 * through AdCtrlListener: a load sets the ready flag and stops the timer, a failure moves on to
 * the next controller, and a show or used-up retries calls reset, which restarts the timer. Calls
 * go init, then registerCtrl, then start, with update called each game loop tick; the timer
 * runnable runs on the thread whose Looper backed the Handler created in init.
 */
package com.norletra.magicjewels.ads;

import android.os.Handler;
import android.util.Log;

import com.norletra.core.Debug;

import java.util.Vector;

public class AdInterstitialManager implements AdCtrlListener
{
	private static final String TAG = AdInterstitialManager.class.getSimpleName();
	
	public interface AdsManagerListener
	{
		public void onAdLoaded();
		public void onAdShown();
		public void onAdClosed();
	}
	
	protected Vector<AdInterstitialCtrl> mAdCtrls;
	protected AdInterstitialCtrl mCurrentAdCtrl;

	// Flag indicating whether there is an interstitial ad to show
	private boolean mShouldShowInterstitialAd;

	private int mAdsUpdateCounter;
	private int mAdsUpdateCountMax;
	private Handler mAdsHandler;
	private boolean mTimerRunning;
	private int mAdsTimerInterval;
	
	private AdsManagerListener mListener;
	/**
	 * Counts failed loads since the last reset; compared against the number of registered
	 * controllers.
	 */
	private int mFailCount = 0;
	
	public AdInterstitialManager(int adsUpdateCountMax, int adsTimerInterval)
	{
		mAdsUpdateCountMax = adsUpdateCountMax;
		mAdsTimerInterval = adsTimerInterval;
		mListener = null;
	}
	
	public void setListener(AdsManagerListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * init must run first, since it creates mAdCtrls.
	 */
	public void registerCtrl(AdInterstitialCtrl ctrl)
	{
		if(ctrl != null)
		{
			mAdCtrls.add(ctrl);
		}
	}
	
	public void init()
	{
		mAdCtrls = new Vector<AdInterstitialCtrl>();
		
		initAdsHandler();
	}
	
	public void term()
	{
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
		
		if ((mShouldShowInterstitialAd)&&(showAd()))
		{	

			// Reset timer
			reset();
			result = true;
		}
		
		return result;
	}
	
	private void loadAd()
	{
		changeProvider();
		if(mCurrentAdCtrl != null)
		{
			mCurrentAdCtrl.loadNewAd(this);
		}
	}
	
	private boolean showAd()
	{
		return mCurrentAdCtrl != null ? mCurrentAdCtrl.show() : false;
	}

	/**
	 * Putting the counter at the max makes update() load at once, unless an ad is already waiting
	 * to be shown.
	 */
	private void forceToLoadAd()
	{
		mAdsUpdateCounter = mAdsUpdateCountMax;
		update();
	}
	
	private void reset()
	{
		Log.e("----------", "----------- reset!");
		mFailCount = 0;
		
		mShouldShowInterstitialAd = false;

		// Reset update counter
		mAdsUpdateCounter = 0;

		// Start timer
		startAdsTimer();
	}
	
	private void changeProvider()
	{
		// The first load picks the first registered controller; later loads term the current one
		// and init the next, wrapping from last to first.
		if(mCurrentAdCtrl == null)
		{
			if(mAdCtrls.size() > 0)
			{
				mCurrentAdCtrl = mAdCtrls.firstElement();
				mCurrentAdCtrl.init();
			}
			else
			{
				Debug.inf(TAG, "No controllers registered!");
			}
		}
		else
		{
			if((mAdCtrls.size() > 0)&&(mCurrentAdCtrl == mAdCtrls.lastElement()))
			{
				Debug.inf(TAG, "Next ctrl is the first one!");
				mCurrentAdCtrl.term();
				mCurrentAdCtrl = mAdCtrls.firstElement();
				mCurrentAdCtrl.init();
			}
			else if(mAdCtrls.size() > 1)
			{
				int index = mAdCtrls.indexOf(mCurrentAdCtrl);
				if(-1 == index)
				{
					Debug.err(TAG, "Current ctrl doesn't exist!");
				}
				else
				{
					// index + 1 stays in range because the case where the current controller is
					// last is handled above.
					AdInterstitialCtrl nextCtrl = mAdCtrls.get(index + 1);
					if(nextCtrl == null)
					{
						Debug.err(TAG, "Ctrl at location: " + (index + 1) + " doesn't exist!");
					}
					else
					{
						mCurrentAdCtrl.term();
						mCurrentAdCtrl = nextCtrl;
						mCurrentAdCtrl.init();
					}
				}
			}
		}
	}
	
	private void initAdsHandler()
	{
		Log.d(TAG, "Initializing the timer.");
		mAdsHandler = new Handler();
		mTimerRunning = false;
	}
	
	private void startAdsTimer()
	{
		Log.d(TAG, "==== Starting the timer.");
		// if there is already a valid ad, no need to restart the timer
		if((mCurrentAdCtrl != null) && (mCurrentAdCtrl.isLoaded()))
		{
			Log.d(TAG, "====== Ad is already loaded.");
		}
		else if(mTimerRunning)
		{
			Log.d(TAG, "Timer is already running");
		}
		else
		{
			mAdsHandler.postDelayed(mAdsRunnable, mAdsTimerInterval);
			mTimerRunning = true;
		}
	}
	
	private void stopAdsTimer()
	{
		Log.d(TAG, "Stopping the timer.");
		mTimerRunning = false;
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

	@Override
	public void OnAdCtrlLoaded(int id)
	{
		// Setting the flag and stopping the timer pause both load triggers until requestShow shows
		// the ad and resets.
		mShouldShowInterstitialAd = true;
		stopAdsTimer();
		if(mListener != null)
		{
			mListener.onAdLoaded();
		}
	}

	@Override
	public void OnAdCtrlFailed(int id)
	{
		Log.d(TAG, "Loading failed: " + id);
		// With two controllers: the first and second failures raise the count to 1 and 2, and each
		// loads the next controller; the third finds the count of 2 equal to the size and resets,
		// leaving the timer to try again.
		if(mFailCount != mAdCtrls.size())
		{
			mFailCount++;
			loadAd();
		}
		else
		{
			reset();
		}
	}

	@Override
	public void OnAdCtrlNoFill(int id)
	{
		Log.d(TAG, "Loading failed: " + id);
		if(mFailCount != mAdCtrls.size())
		{
			mFailCount++;
			loadAd();
		}
		else
		{
			reset();
		}
	}
	
	@Override
	public void OnAdCtrlClicked(int id)
	{
		if(mListener != null)
		{
			mListener.onAdShown();
		}
	}

	@Override
	public void OnAdCtrlClosed(int id)
	{
		if(mListener != null)
		{
			mListener.onAdClosed();
		}
	}
}
