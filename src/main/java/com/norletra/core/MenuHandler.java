package com.norletra.core;

/**
 * Callbacks for the touch phases of a menu. No arguments are passed, so no coordinates are given.
 */
public interface MenuHandler
{
	/**
	 * Gets called in moments when we touch the menu.
	 */
	public abstract void onDown();

	/**
	 * Gets called in moments we move the finger around with it touching the menu.
	 */
	public abstract void onMove();

	/**
	 * Gets called in moments we lift the touch from the screen.
	 */
	public abstract void onUp();
}
