/*
 * Checks the order in which CookieHelper.isUserFromEU takes the country: the SIM's ISO code first,
 * then the network's when the SIM's is empty, then the default locale when both are empty.
 * tearDown puts back the JVM locale and clears the shadowed SIM countries so later tests see
 * neither.
 */
package com.norletra.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CookieHelperTest
{
	/**
	 * Captured at construction, before the test changes the default locale, so that tearDown can
	 * restore it.
	 */
	private final Locale mLocale = Locale.getDefault();
	
	@After
	public void tearDown()
	{
		Locale.setDefault(mLocale);
		ShadowTelephonyManager.resetAllSimCountryIsos();
	}
	
	@Test
	public void countryComesFromTheSimElseTheNetworkElseTheLocale()
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
		Locale.setDefault(Locale.US);
		telephony.setSimCountryIso("");
		telephony.setNetworkCountryIso("fr");
		assertTrue(CookieHelper.isUserFromEU(app));
		
		telephony.setSimCountryIso("ch");
		assertFalse(CookieHelper.isUserFromEU(app));
		
		telephony.setSimCountryIso("");
		telephony.setNetworkCountryIso("");
		Locale.setDefault(Locale.ITALY);
		assertTrue(CookieHelper.isUserFromEU(app));
	}
}
