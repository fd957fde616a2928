package com.norletra.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Sound effects through a SoundPool, loaded once under the game's own ids, and one music track at
 * a time through a MediaPlayer. The sound and music switches silence new effects and music; the
 * activity pauses and resumes the music with its own life cycle.
 */
public class SoundManager
{
	private static final String TAG = "SoundManager";
	/**
	 * At most 8 effects sound at once; beyond that the pool stops another stream to play the new
	 * one.
	 */
	private static final int MAX_STREAMS = 8;
	
	private static Context mContext;
	private static SoundPool mSoundPool;
	private static HashMap<Integer, Integer> mSounds;
	private static MediaPlayer mMusic;
	private static boolean mMusicPaused;
	private static boolean mSoundEnabled = true;
	private static boolean mMusicEnabled = true;
	
	public static int init(Context context)
	{
		mContext = context;
		mSoundPool = new SoundPool.Builder()
				.setMaxStreams(MAX_STREAMS)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build())
				.build();
		mSounds = new HashMap<Integer, Integer>();
		Debug.inf(TAG, TAG + " initialized");
		return 0;
	}
	
	public static int term()
	{
		stopMusic();
		if (mSoundPool != null)
		{
			mSoundPool.release();
			mSoundPool = null;
		}
		mSounds = null;
		Debug.inf(TAG, TAG + " terminated");
		return 0;
	}
	
	/**
	 * Loads a raw resource into the pool under the given id; a later load of the same id replaces
	 * it.
	 */
	public static void loadSound(int id, int resId)
	{
		// SoundPool loads asynchronously, so an effect played straight after loading may not sound
		// yet.
		mSounds.put(id, mSoundPool.load(mContext, resId, 1));
	}
	
	/**
	 * Plays a loaded effect once, and then loop more times (-1 loops for ever).
	 */
	public static void playSound(int id, int loop)
	{
		// This also stays quiet after term(), when the map is gone.
		if (!mSoundEnabled || mSounds == null || !mSounds.containsKey(id))
		{
			return;
		}
		
		mSoundPool.play(mSounds.get(id), 1.0f, 1.0f, 1, loop, 1.0f);
	}
	
	/**
	 * Replaces the current track with the given raw resource; nothing plays while music is off.
	 */
	public static void playMusic(int resId, boolean loop)
	{
		// The old track stops even when music is off, so turning music off and calling this
		// silences it.
		stopMusic();
		if (!mMusicEnabled)
		{
			return;
		}
		
		mMusic = MediaPlayer.create(mContext, resId);
		// create() returns null when the resource cannot be prepared.
		if (mMusic == null)
		{
			Debug.err(TAG, "Problem with loading the music: " + resId);
			return;
		}
		mMusic.setLooping(loop);
		mMusic.start();
	}
	
	public static void stopMusic()
	{
		if (mMusic != null)
		{
			mMusic.stop();
			mMusic.release();
			mMusic = null;
		}
		// The flag is cleared so resumeMusic() never restarts a stopped track.
		mMusicPaused = false;
	}
	
	public static void pauseMusic()
	{
		// Only a playing track is marked paused, so resuming does not start a track that had
		// already finished.
		if (mMusic != null && mMusic.isPlaying())
		{
			mMusic.pause();
			mMusicPaused = true;
		}
	}
	
	public static void resumeMusic()
	{
		if (mMusic != null && mMusicPaused)
		{
			mMusic.start();
			mMusicPaused = false;
		}
	}
	
	public static void setEnabledSound(boolean enabled)
	{
		mSoundEnabled = enabled;
	}
	
	public static void setEnabledMusic(boolean enabled)
	{
		// A track that is already playing keeps playing; the switch applies from the next
		// playMusic().
		mMusicEnabled = enabled;
	}
}
