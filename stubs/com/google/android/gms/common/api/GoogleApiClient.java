/*
 * Stand-in for Google Play services' GoogleApiClient, the sign-in connection to the games service,
 * which no registry here serves. It reaches no server: connect() answers on the main thread, and
 * the sign-in is refused (the connection fails) unless a test's own call to setSignInAllowed
 * allows it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(android.os.Bundle connectionHint);
	}
	
	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}
	
	public static class Builder
	{
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;
		
		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}
		
		public GoogleApiClient build()
		{
			// Builds with no API added, where the real builder throws if addApi was never called.
			return new GoogleApiClient(mCallbacks, mFailedListener);
		}
	}
	
	private static boolean mSignInAllowed = false;
	
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnected;
	
	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}
	
	/** For tests only: whether the stand-in service accepts a sign-in. */
	public static void setSignInAllowed(boolean allowed)
	{
		mSignInAllowed = allowed;
	}
	
	public void connect()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mSignInAllowed)
				{
					mConnected = true;
					mCallbacks.onConnected(null);
				}
				else
				{
					mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED));
				}
			}
		});
	}
	
	public void disconnect()
	{
		mConnected = false;
	}
	
	public boolean isConnected()
	{
		return mConnected;
	}
}
