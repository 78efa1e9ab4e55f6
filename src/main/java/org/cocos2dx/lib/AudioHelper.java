/*
 * Static front for game audio: one lazily created instance owns an AudioSound, built on SoundPool
 * for short effects, and an AudioMusic, built on MediaPlayer for background music. getInstance
 * must run before the other static calls, because only the background and foreground hooks check
 * whether the instance exists. Load and play calls rebuild whichever player release() dropped,
 * while stop, pause and resume do nothing once it is gone.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class AudioHelper {
	private static final String LOG_TAG = "PaoPaoBing";

	private static AudioHelper s_instance = null;

	private AudioSound m_sound = null;
	private AudioMusic m_music = null;

	private AudioHelper() {

	}

	/**
	 * Not synchronized; the first call builds both players through init().
	 */
	public static AudioHelper getInstance() {
		if (s_instance == null) {
			s_instance = new AudioHelper();
			s_instance.init();
		}
		return s_instance;
	}

	static void logDebug(String msg) {
		Log.d(LOG_TAG, msg);
	}

	private void init() {
		initSound();
		initMusic();
	}

	private void initSound() {
		if (m_sound == null) {
			m_sound = new AudioSound();
		}
	}

	private void initMusic() {
		if (m_music == null) {
			m_music = new AudioMusic();
		}
	}

	/**
	 * On background every sound stream is paused with autoPause and the music is paused;
	 * onEnterForeground undoes both.
	 */
	public static void onEnterBackground() {
		if (s_instance != null) {
			if (s_instance.m_sound != null)
				s_instance.m_sound.autoPause();
			if (s_instance.m_music != null)
				s_instance.m_music.pause();
		}
	}

	public static void onEnterForeground() {
		if (s_instance != null) {
			if (s_instance.m_sound != null)
				s_instance.m_sound.autoResume();
			if (s_instance.m_music != null)
				s_instance.m_music.resume();
		}
	}

	public static void loadMusic(String name) {
		s_instance.initMusic();
		s_instance.m_music.load(name);
	}

	public static void playMusic(String name) {
		s_instance.initMusic();
		s_instance.m_music.play(name);
	}

	public static void stopMusic() {
		if (s_instance.m_music != null)
			s_instance.m_music.stop();
	}

	public static void pauseMusic() {
		if (s_instance.m_music != null)
			s_instance.m_music.pause();
	}

	public static void resumeMusic() {
		if (s_instance.m_music != null)
			s_instance.m_music.resume();
	}

	public static void loadSound(String name, int priority) {
		s_instance.initSound();
		s_instance.m_sound.load(name, priority);
	}

	/**
	 * Returns the stream id from AudioSound.play, or 0 when nothing played; that id is what
	 * stopSound, pauseSound and resumeSound expect.
	 */
	public static int playSound(String name, int priority, int loopCount) {
		s_instance.initSound();
		return s_instance.m_sound.play(name, priority, loopCount);
	}

	public static void stopSound(int streamID) {
		if (s_instance.m_sound != null)
			s_instance.m_sound.stop(streamID);
	}

	public static void pauseSound(int streamID) {
		if (s_instance.m_sound != null)
			s_instance.m_sound.pause(streamID);
	}

	public static void resumeSound(int streamID) {
		if (s_instance.m_sound != null)
			s_instance.m_sound.resume(streamID);
	}

	public static void pauseAllSound() {
		if (s_instance.m_sound != null)
			s_instance.m_sound.autoPause();
	}

	public static void resumeAllSound() {
		if (s_instance.m_sound != null)
			s_instance.m_sound.autoResume();
	}

	/**
	 * Drops both players but keeps the instance, so a later load or play call creates fresh ones.
	 */
	public static void release() {
		if (s_instance.m_sound != null) {
			s_instance.m_sound.release();
			s_instance.m_sound = null;
		}
		if (s_instance.m_music != null) {
			s_instance.m_music.release();
			s_instance.m_music = null;
		}
	}
}
