/*
 * Stand-in for Google Play services' ConnectionResult, which no registry here serves: only the
 * members the game and its GameHelper call.
 */
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_FAILED = 17;
	
	private final int mErrorCode;
	
	public ConnectionResult(int errorCode)
	{
		mErrorCode = errorCode;
	}
	
	public int getErrorCode()
	{
		return mErrorCode;
	}
}
