package com.norletra.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Tells whether the user is in the European Union, where the cookies notice has to be shown.
 */
public class CookieHelper
{
	/** ISO 3166 codes of the EU member states. */
	private static final HashSet<String> EU_COUNTRIES = new HashSet<String>(Arrays.asList(
			"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
			"IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"));
	
	/**
	 * The country comes from the SIM card, else from the mobile network, else from the device's
	 * locale.
	 */
	public static boolean isUserFromEU(Context context)
	{
		String country = null;
		// Without a telephony service, the device locale decides.
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null)
		{
			country = manager.getSimCountryIso();
			// With no SIM the SIM country is empty, so the country of the registered network is
			// tried next.
			if (country == null || country.isEmpty())
			{
				country = manager.getNetworkCountryIso();
			}
		}
		
		if (country == null || country.isEmpty())
		{
			country = Locale.getDefault().getCountry();
		}
		
		// The set holds upper-case codes. Locale.US keeps the upper-casing of "i" the same on
		// Turkish-language devices.
		return EU_COUNTRIES.contains(country.toUpperCase(Locale.US));
	}
}
