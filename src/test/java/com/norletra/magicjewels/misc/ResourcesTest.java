/*
 * Exercises Resources.playMusic and stopMusic over SoundManager with Robolectric's MediaPlayer
 * shadow. Every MediaPlayer created is recorded in order, so index 0 is the first track played and
 * the list size counts the players made. SoundManager is set up with sound and music on before
 * each test and terminated after it, so its static state starts fresh each time.
 */
package com.norletra.magicjewels.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.norletra.core.SoundManager;
import com.norletra.magicjewels.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's music ids through the engine's SoundManager, with its switches (the effects are
 * played through the game in states.GameSoundsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
	private final List<MediaPlayer> mPlayers = new ArrayList<MediaPlayer>();
	
	@Before
	public void setUp()
	{
		// Every source gets a 1000 ms length and no preparation delay, so a player can start at
		// once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
		SoundManager.init(RuntimeEnvironment.getApplication());
		SoundManager.setEnabledSound(true);
		SoundManager.setEnabledMusic(true);
	}
	
	@After
	public void tearDown()
	{
		SoundManager.term();
	}
	
	@Test
	public void musicPausesResumesAndStaysSilentWhenOff()
	{
		// Id 1 gives the menu music and 2 the game music, each in a new player.
		Resources.playMusic(1, true);
		assertEquals(R.raw.music_menu, shadowOf(mPlayers.get(0)).getSourceResId());
		assertTrue(mPlayers.get(0).isPlaying());
		
		SoundManager.pauseMusic();
		assertFalse(mPlayers.get(0).isPlaying());
		SoundManager.resumeMusic();
		assertTrue(mPlayers.get(0).isPlaying());
		
		Resources.playMusic(2, true);
		assertEquals(R.raw.music_game, shadowOf(mPlayers.get(1)).getSourceResId());
		Resources.stopMusic();
		SoundManager.setEnabledMusic(false);
		// With music stopped and switched off, this call makes no third player, so the list stays
		// at two.
		Resources.playMusic(1, true);
		assertEquals(2, mPlayers.size());
	}
}
