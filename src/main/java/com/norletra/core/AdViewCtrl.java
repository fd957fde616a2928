package com.norletra.core;

/** basic mock of Ad controller */
public class AdViewCtrl {
	/**
	 * Always reports a height of 0, so callers that reserve space for an ad reserve none while
	 * this controller is in use.
	 */
	public int getAdHeight() {
		return 0;
	}
	
	/** show ad view */
	public void showAd() {}
	
	/** hide ad view */
	public void hideAd() {}
	
	/** enable test ads */
	public void enableTestAds() {}
	
	/** pause ad when app goes to background */
	public void pause() {};
	
	/** resume ad when app comes to foreground */
	public void resume() {};
	
	/** Call this before removing ad from the layout. */
	public void destroy() {};
}
