/*
 * Builds plain-text ACTION_SEND intents whose subject is the share title and whose body is a
 * localized message ending with the store URL from GameConfig, then opens the system chooser with
 * them through the held Context.
 */
package com.norletra.magicjewels;

import android.content.Context;
import android.content.Intent;

public class ShareManager {
	private Context mContext;
	
	public ShareManager(Context context) {
		mContext = context;
	}
	
	public void shareGeneral() {
		String body = getString(R.string.IDS_SHARE_GENERAL) + 
				" " + getMarketUrl();
		Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE), body);
		
		startIntent(intent);
	}
	
	public void shareLevelCompleted(int starsCount, int level) {
		int stringId;
		
		// A star count of 1 to 3 picks its own message; any other value, including 0 and
		// negatives, uses the zero-star text.
		switch(starsCount) {
		case 1:
			stringId = R.string.IDS_SHARE_LEVEL_FINISHED_1;
			break;
		case 2:
			stringId = R.string.IDS_SHARE_LEVEL_FINISHED_2;
			break;
		case 3:
			stringId = R.string.IDS_SHARE_LEVEL_FINISHED_3;
			break;
		default:
			stringId = R.string.IDS_SHARE_LEVEL_FINISHED_0;
			break;
		}
		// The body reads message, space, level number, a full stop, then the URL, e.g. "<text> 12.
		// <url>".
		String body = getString(stringId) +
				" " + Integer.toString(level) + ". " + getMarketUrl();
		Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE), body);
		
		startIntent(intent);
	}
	
	public void shareGameFinished() {
		String body = getString(R.string.IDS_SHARE_GAME_FINISHED) +
				" " + getMarketUrl();
		Intent intent = getIntent(getString(R.string.IDS_SHARE_TITLE), body);
		
		startIntent(intent);
	}
	
	private Intent getIntent(String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		
		return intent;
	}

	private void startIntent(Intent intent) {
		// Wrapping in createChooser lets the user pick the receiving app under the "share via"
		// title.
		mContext.startActivity(Intent.createChooser(
				intent, getString(R.string.IDS_SHARE_SHARE_VIA)));
	}

	private String getString(int resId) {
		return mContext.getString(resId);
	}
	
	private String getMarketUrl() {
		return GameConfig.getInstance().getMarketUrl();
	}
}
