/*
 * Events an ad controller reports under its id: loaded, failed, no fill, clicked, closed.
 */
package com.norletra.magicjewels.ads;

public interface AdCtrlListener
{
	public void OnAdCtrlLoaded(int id);
	public void OnAdCtrlFailed(int id);
	public void OnAdCtrlNoFill(int id);
	public void OnAdCtrlClicked(int id);
	public void OnAdCtrlClosed(int id);
}
