package com.norletra.core;

/** Interface for objects looking to receive input events */
public interface InputListener {
	/**
	 * Listeners get pooled events, so they should not keep a reference after returning.
	 */
	public boolean onKeyDown(InputEvent event);
	public boolean onKeyUp(InputEvent event);
	public boolean onTouchEvent(InputEvent event);
}
