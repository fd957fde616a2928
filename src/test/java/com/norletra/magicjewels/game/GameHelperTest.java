/*
 * Drives GameHelper's sign-in on a plain Robolectric activity through GoogleApiClient's static
 * sign-in switch. Each listener callback is recorded in the order it arrives. Connection answers
 * are queued on the main looper, so every step idles it before checking.
 */
package com.norletra.magicjewels.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest
{
	/**
	 * Callbacks in arrival order, compared as one string at the end.
	 */
	private final List<String> mHeard = new ArrayList<String>();
	private Activity mActivity;
	private GameHelper mHelper;
	
	@Before
	public void setUp()
	{
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mHelper = new GameHelper(mActivity, 1);
		mHelper.setup();
		mHelper.addListener(new GameHelper.GameHelperListener()
		{
			@Override
			public void onSignInFailed() { mHeard.add("failed"); }
			
			@Override
			public void onSignInSucceeded() { mHeard.add("succeeded"); }
		});
	}
	
	@After
	public void tearDown()
	{
		// The sign-in switch is static, so it is reset to refused for the tests that follow.
		GoogleApiClient.setSignInAllowed(false);
	}
	
	private void answer()
	{
		// Runs the queued main-looper tasks, where the helper gets its connection answer.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void onStartConnectsOnlyWhenAskedAndTheSettingsScreenCanSignOut()
	{
		GoogleApiClient.setSignInAllowed(true);
		// With connect-on-start off, this start does not sign in and still reports a failure: the
		// first "failed" in mHeard.
		mHelper.setConnectOnStart(false);
		mHelper.onStart(mActivity);
		answer();
		assertFalse(mHelper.isSignedIn());
		
		mHelper.setConnectOnStart(true);
		mHelper.onStart(mActivity);
		answer();
		assertTrue(mHelper.isSignedIn());
		
		// Request 101 with result 10001, the sign-out the test name gives to the settings screen,
		// leaves the helper signed out and reports the last "failed".
		mHelper.onActivityResult(101, 10001, null);
		assertFalse(mHelper.isSignedIn());
		assertEquals("[failed, succeeded, failed]", mHeard.toString());
	}
}
