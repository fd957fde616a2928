/*
 * Wraps a Google Mobile Ads interstitial as an AdInterstitialCtrl. init builds the ad for the
 * stored context and unit id, loadNewAd records the listener and requests a fresh ad, and show
 * displays the ad only once it has loaded. The inner listener turns the SDK's loaded, failed and
 * closed callbacks into AdCtrlListener events tagged with this controller's id.
 */
package com.norletra.magicjewels.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdInterstitialAdmobCtrl extends AdInterstitialCtrl
{
	private static final String TAG = AdInterstitialAdmobCtrl.class.getSimpleName();
	
	private InterstitialAd mAd;

	public AdInterstitialAdmobCtrl(Context context, String pubId)
	{
		super(context, pubId);
		
		mAd = null;
	}
	
	@Override
	public void init()
	{
		super.init();
		
		mAd = new InterstitialAd(mContext);
		mAd.setAdUnitId(mPubId);
		mAd.setAdListener(new CustomAdListener());
	}
	
	@Override
	public void term()
	{
		mAd = null;
		
		super.term();
	}
	
	@Override
	public void loadNewAd(AdCtrlListener listener)
	{
		super.loadNewAd(listener);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		// init must have run since the last term, or mAd is null here.
		mAd.loadAd(adRequest);
	}
	
	@Override
	public boolean isLoaded()
	{
		return mAd != null ? mAd.isLoaded() : false;
	}
	
	@Override
	public boolean show()
	{
		boolean result = false;
		
		if(mAd != null)
		{
			if(mAd.isLoaded())
			{
				mAd.show();
				result = true;
			}
		}
		
		return result;
	}
	
	// receives events from mAd
    class CustomAdListener extends AdListener
    {
        public void onAdLoaded()
        {
        	if(mListener != null)
    		{
    			mListener.OnAdCtrlLoaded(mId);
    		}
        }

        public void onAdFailedToLoad(int status)
        {
        	if(mListener != null)
    		{
    			mListener.OnAdCtrlFailed(mId);
    		}
        }

		public void onAdOpened(){}
		public void onAdLeftApplication(){}
		
        public void onAdClosed()
        {
        	if(mListener != null)
    		{
    			mListener.OnAdCtrlClosed(mId);
    		}
        }
    }
}
