package com.norletra.magicjewels.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norletra.core.Debug;

import java.util.ArrayList;

/**
 * The connection to the games service: it connects on start when asked to, signs in on the user's
 * request, signs out, and tells its listeners whether the sign-in succeeded or failed.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = GameHelper.class.getSimpleName();
	/** What the games screens answer when the user signed out there. */
	private static final int RESULT_RECONNECT_REQUIRED = 10001;

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private Activity mActivity;
	private int mClients;
	private boolean mDebugLog = false;
	private boolean mConnectOnStart = true;
	private boolean mConnecting = false;
	private GoogleApiClient mApiClient = null;
	private ArrayList<GameHelperListener> mListeners = new ArrayList<GameHelperListener>();

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mClients = clientsToUse;
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	public void addListener(GameHelperListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(GameHelperListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Creates the client; call it once, before onStart.
	 */
	public void setup() {
		debugLog("setup, clients: " + mClients);
		// This object receives both the connection callbacks and the failure callback.
		mApiClient = new GoogleApiClient.Builder(mActivity, this, this).build();
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	/**
	 * Connects when connecting on start is on; otherwise the listeners hear at once that nobody is
	 * signed in.
	 */
	public void onStart(Activity activity) {
		// The activity may be recreated between starts, so the newest one is kept.
		mActivity = activity;
		if (mApiClient.isConnected()) {
			notifyListeners(true);
		} else if (mConnectOnStart) {
			connect();
		} else {
			debugLog("not connecting on start");
			notifyListeners(false);
		}
	}

	public void onStop() {
		// The flag is cleared so the next onStart can connect again, even if this attempt never
		// answered.
		mConnecting = false;
		if (mApiClient.isConnected()) {
			mApiClient.disconnect();
		}
	}

	public void beginUserInitiatedSignIn() {
		if (mApiClient.isConnected()) {
			notifyListeners(true);
			return;
		}
		// From now on every start connects, until signOut() clears this.
		mConnectOnStart = true;
		connect();
	}

	public void signOut() {
		debugLog("signOut");
		// Listeners are not told here. The next onStart reports false, since connecting on start
		// is now off.
		mConnectOnStart = false;
		mConnecting = false;
		mApiClient.disconnect();
	}

	public boolean isSignedIn() {
		return mApiClient != null && mApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	/**
	 * A games screen that answers RESULT_RECONNECT_REQUIRED has signed the user out.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		debugLog("onActivityResult, request: " + requestCode + ", response: " + responseCode);
		// Only a connected client is dropped and reported; any other result is just logged.
		if (responseCode == RESULT_RECONNECT_REQUIRED && mApiClient.isConnected()) {
			mApiClient.disconnect();
			notifyListeners(false);
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("connected");
		mConnecting = false;
		notifyListeners(true);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("connection failed, error: " + result.getErrorCode());
		mConnecting = false;
		notifyListeners(false);
	}

	private void connect() {
		// This stops a second connect() while the first is still waiting for onConnected or
		// onConnectionFailed.
		if (mConnecting) {
			debugLog("already connecting");
			return;
		}
		mConnecting = true;
		mApiClient.connect();
	}

	/**
	 * Listeners may add or remove listeners from their callbacks, so a copy is walked.
	 */
	private void notifyListeners(boolean success) {
		for (GameHelperListener listener : new ArrayList<GameHelperListener>(mListeners)) {
			if (success) {
				listener.onSignInSucceeded();
			} else {
				listener.onSignInFailed();
			}
		}
	}

	private void debugLog(String message) {
		if (mDebugLog) {
			Debug.inf(TAG, message);
		}
	}
}
