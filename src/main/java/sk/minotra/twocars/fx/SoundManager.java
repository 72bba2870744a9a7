/*
 * Loads every file listed in Sounds into a pool on construction. The pool, the loaded ids and the
 * sound switch are static, so the static playSfx works through whichever manager was built last.
 * Play and Stop keep the stream ids of the music and the layer so they can be stopped; effects
 * keep no id. Turning sound off stops both streams, while turning it on starts nothing, so the
 * caller must start music again.
 */
package sk.minotra.twocars.fx;

import android.media.SoundPool;

import javax.microedition.midlet.MIDlet;

import sk.minotra.twocars.Sounds;

/**
 * Plays the game's sounds from one SoundPool, each file loaded once. One music stream plays at a
 * time, and one layer stream beside it; effects play once over both.
 */
public class SoundManager {

	private static SoundPool soundPool;
	private static int[] soundIds;
	private static boolean bSoundOn = true;

	private int iMusicStream = 0;
	private int iLayerStream = 0;

	public SoundManager() {
		soundPool = new SoundPool.Builder().setMaxStreams(8).build();
		soundIds = new int[Sounds.GAME_SOUND_FILES.length];
		for ( int i = 0; i < soundIds.length; i++ )
			soundIds[i] = soundPool.load(MIDlet.DEFAULT_MIDLET, Sounds.GAME_SOUND_FILES[i], 1);
		bSoundOn = true;
	}

	/**
	 * loops -1 repeats for ever. Music (bLayer false) replaces the music that plays; a layer plays
	 * beside it and replaces the layer that plays.
	 */
	public void Play(int index, int loops, boolean bLayer) {
		if ( !bSoundOn )
			return;

		if ( bLayer )
		{
			soundPool.stop(iLayerStream);
			iLayerStream = soundPool.play(soundIds[index], 1f, 1f, 1, loops, 1f);
		}
		else
		{
			soundPool.stop(iMusicStream);
			iMusicStream = soundPool.play(soundIds[index], 1f, 1f, 1, loops, 1f);
		}
	}

	/** Stops the music and the layer; an effect that plays ends by itself. */
	public void Stop() {
		soundPool.stop(iMusicStream);
		soundPool.stop(iLayerStream);
		// Zero marks that no music or layer stream is kept.
		iMusicStream = 0;
		iLayerStream = 0;
	}

	public void SetSoundOn(boolean bOn) {
		bSoundOn = bOn;
		if ( !bOn )
			Stop();
	}

	/** Plays the effect in that res/raw file once, while sound is on. */
	public static void playSfx(int file) {
		if ( !bSoundOn )
			return;

		for ( int i = 0; i < soundIds.length; i++ )
		{
			// Compares res/raw ids, so a file that is in no entry plays nothing.
			if ( Sounds.GAME_SOUND_FILES[i] == file )
				soundPool.play(soundIds[i], 1f, 1f, 1, 0, 1f);
		}
	}
}
