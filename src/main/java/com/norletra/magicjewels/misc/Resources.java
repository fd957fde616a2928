package com.norletra.magicjewels.misc;

import com.norletra.core.SoundManager;
import com.norletra.magicjewels.R;

/**
 * The game's sounds under the ids the code plays: music 1 (menu) and 2 (game); effects 3 (menu
 * click), 4 (level finished), 5 (level failed) and 6, 7, 8 (jewels breaking).
 */
public class Resources
{
    /**
     * Each row is {id, raw resource}. Music ids 1 and 2 are not here; playMusic maps them itself.
     */
    private static final int[][] EFFECTS = {
        {3, R.raw.menu_up},
        {4, R.raw.level_finished},
        {5, R.raw.level_failed},
        {6, R.raw.balls_break},
        {7, R.raw.balls_break1},
        {8, R.raw.balls_break2},
    };

    public static void loadSounds()
    {
        for (int[] effect : EFFECTS)
        {
            SoundManager.loadSound(effect[0], effect[1]);
        }
    }

    public static void playSound(int id, int loop)
    {
        SoundManager.playSound(id, loop);
    }

    public static void playMusic(int id, boolean loop)
    {
        // Any id other than 1 plays the game music.
        SoundManager.playMusic(id == 1 ? R.raw.music_menu : R.raw.music_game, loop);
    }

    public static void stopMusic()
    {
        SoundManager.stopMusic();
    }
}
