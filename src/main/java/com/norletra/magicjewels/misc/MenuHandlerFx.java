package com.norletra.magicjewels.misc;

import com.norletra.core.MenuHandler;

/**
 * Menu handler that plays the menu click when the item is released. Every menu item of the game
 * uses one; its onUp() must call super.onUp() for the click.
 */
public abstract class MenuHandlerFx implements MenuHandler
{
    @Override
    public void onUp()
    {
        // Id 3 is the menu click that Resources.loadSounds registers.
        Resources.playSound(3, 0);
    }
}
