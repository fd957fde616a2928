/*
 * Callback invoked when an interpolating modifier finishes and removes itself.
 */
package com.norletra.core.scene;

/**
 *
 * ModifierListener 
 * 
 */
public interface ModifierListener {

    public void onFinish();
}
