/*
 * Base ad controller that keeps the context, the ad unit id and the current listener. Each
 * instance takes an id from a static counter that starts at 1, so controllers are numbered 1, 2, 3
 * in construction order. Its lifecycle methods do nothing and it reports no ad as loaded or shown,
 * so subclasses override them.
 */
package com.norletra.magicjewels;

import android.content.Context;

public class AdInterstitialCtrl
{
    private static final String TAG = AdInterstitialCtrl.class.getSimpleName();

    /*
     * Static Members
     */
    private static int mIdCounter = 1;

    /*
     * Members
     */
    protected int mId = 0;

    protected Context mContext;
    protected String mPubId;

    protected AdCtrlListener mListener;

    /*
     * Method
     */
    public AdInterstitialCtrl(Context ctx, String pubId)
    {
        mContext = ctx;
        mPubId = pubId;

        mId = mIdCounter;
        ++mIdCounter;
    }

    public void init()
    {
    }

    public void term()
    {
        mListener = null;
    }

    public void loadNewAd(AdCtrlListener listener)
    {
        mListener = listener;
    }

    public boolean isLoaded()
    {
        return false;
    }

    public boolean show()
    {
        return false;
    }
}
