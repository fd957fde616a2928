/*
 * Stand-in for Google Play services' GoogleApiAvailability, which no registry here serves. The
 * stand-in device has the services: every check answers SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
	private static final GoogleApiAvailability mInstance = new GoogleApiAvailability();
	
	public static GoogleApiAvailability getInstance()
	{
		return mInstance;
	}
	
	public int isGooglePlayServicesAvailable(Context context)
	{
		// Always SUCCESS whatever the device; the real call checks the installed services.
		return ConnectionResult.SUCCESS;
	}
}
