/*
 * Base ad controller whose default methods load nothing and show nothing; subclasses override
 * init, term, isLoaded and show, and call super to keep the listener handling.
 */
package com.norletra.magicjewels.ads;

import android.content.Context;

public class AdInterstitialCtrl
{
	private static final String TAG = AdInterstitialCtrl.class.getSimpleName();
	/**
	 * Shared across all instances, so each controller gets a distinct id, starting at 1.
	 */
	private static int mIdCounter = 1;
	
	protected Context mContext;
	protected String mPubId;
	protected AdCtrlListener mListener;
	protected int mId;

	public AdInterstitialCtrl(Context context, String pubId)
	{
		this.mId = 0;
		this.mContext = context;
		this.mPubId = pubId;
		this.mId = mIdCounter;
		mIdCounter++;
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
