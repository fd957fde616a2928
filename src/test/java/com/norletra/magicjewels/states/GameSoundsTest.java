/*
 * Launches the app and checks its sounds end to end. The menu's music must start in the first
 * MediaPlayer, and removing a group in level 1 must play a break effect through SoundManager's
 * SoundPool. After sound is switched off on the main menu, a menu click must play nothing. The
 * pool is read by reflection from SoundManager's static field mSoundPool and its shadow keeps what
 * was played.
 */
package com.norletra.magicjewels.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.norletra.core.SoundManager;
import com.norletra.magicjewels.R;
import com.norletra.magicjewels.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's sounds, through the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSoundsTest
{
	
	@Test
	public void menuPlaysItsMusicAGroupBreaksAndSoundOffIsSilent()
	{
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener is set before launch, so the menu's player is index 0.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Start phone = Start.launch();
		try
		{
			phone.waitForMenu();
			assertEquals(R.raw.music_menu, shadowOf(players.get(0)).getSourceResId());
			assertTrue(players.get(0).isPlaying());
			
			phone.playLevel1();
			ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool"));
			phone.removeGroup();
			// Any of the three break sounds is accepted.
			assertTrue(pool.wasResourcePlayed(R.raw.balls_break) || pool.wasResourcePlayed(R.raw.balls_break1)
					|| pool.wasResourcePlayed(R.raw.balls_break2));
			
			// sound off on the main menu's side button, then a menu click plays nothing
			phone.back();
			// Back during play asks first; Yes returns to the main menu, where menu_up must
			// already have played while sound was on.
			assertTrue(phone.waitUntil(() -> phone.showingDialog() != null, 3000));
			phone.clickDialog("positive");
			phone.waitForMenu();
			assertTrue(pool.wasResourcePlayed(R.raw.menu_up));
			phone.tap(441, 94);
			// The played list is cleared after the side button, so only the taps that open world
			// choice are checked.
			pool.clearPlayed();
			// tapUntil keeps tapping until StateChooseWorld is on top, and none of those taps may
			// play menu_up.
			phone.tapUntil(240, 305, StateChooseWorld.class);
			assertFalse(pool.wasResourcePlayed(R.raw.menu_up));
		}
		finally
		{
			phone.close();
		}
	}
}
