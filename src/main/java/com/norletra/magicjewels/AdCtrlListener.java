/*
 * Callbacks through which an ad controller reports load, failure, no-fill, click and close events,
 * each tagged with its id.
 */
package com.norletra.magicjewels;

public interface AdCtrlListener
{
    public void OnAdCtrlLoaded (int id);
    public void OnAdCtrlFailed (int id);
    public void OnAdCtrlNoFill (int id);
    public void OnAdCtrlClicked (int id);
    public void OnAdCtrlClosed (int id);
}
