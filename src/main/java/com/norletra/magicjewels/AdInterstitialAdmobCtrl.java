/*
 * Wraps a Google Mobile Ads InterstitialAd as one ad controller. init builds the ad for the ad
 * unit id held by the base class and attaches the inner listener. loadNewAd stores the caller's
 * listener and requests an ad, and show displays it once it has loaded. The inner listener
 * forwards load, failure and close events to the stored listener with this controller's id, and
 * ignores opened and left-application events. init must run before loadNewAd, since loadNewAd uses
 * the ad without a null check.
 */
package com.norletra.magicjewels;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdInterstitialAdmobCtrl extends AdInterstitialCtrl
{
    private static final String TAG = AdInterstitialAdmobCtrl.class.getSimpleName();

    /*
     * Members
     */
    private InterstitialAd mAd = null;

    /*
     * Methods
     */
    public AdInterstitialAdmobCtrl(Context ctx, String pubId)
    {
        super(ctx, pubId);
    }

    public void init()
    {
        super.init();

        mAd = new InterstitialAd(mContext);
        mAd.setAdUnitId(mPubId);

        mAd.setAdListener(new CustomAdListener());
    }

    public void term()
    {
        // The ad is dropped before the base clears the listener; from then on isLoaded and show
        // return false.
        mAd = null;
        super.term();
    }

    public void loadNewAd(AdCtrlListener listener)
    {
        // The base stores the listener first, so the callbacks fired by this request reach it.
        super.loadNewAd(listener);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAd.loadAd(adRequest);
    }

    public boolean isLoaded()
    {
        if (mAd != null) {
            return mAd.isLoaded();
        }
        return false;
    }

    public boolean show()
    {
        boolean ret = false;
        if ( (mAd != null) && (mAd.isLoaded()) ) {
            mAd.show();
            ret = true;
        }
        return ret;
    }

    class CustomAdListener extends AdListener {
        @Override
        public void onAdLoaded() {

            if (mListener != null) {
                mListener.OnAdCtrlLoaded(mId);
            }
        }

        /**
         * Every load failure reaches the listener as OnAdCtrlFailed, whatever its error code; this
         * class never reports no-fill or click.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {

            if (mListener != null) {
                mListener.OnAdCtrlFailed(mId);
            }
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {

            if (mListener != null) {
                mListener.OnAdCtrlClosed(mId);
            }
        }

        @Override
        public void onAdLeftApplication()  {
        }
    }
}
