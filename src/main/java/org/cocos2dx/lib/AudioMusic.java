/*
 * Plays one looping background track from the Sounds asset folder through a single MediaPlayer.
 * m_name records which asset the current player holds, so play() with that name does nothing and a
 * different name replaces the player. load prepares the player synchronously before returning.
 */
package org.cocos2dx.lib;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

public class AudioMusic {
	private MediaPlayer m_mediaPlayer = null;
	private String m_name = null;

	public void load(String name) {
		try {
			AssetFileDescriptor assetObject = Cocos2dxActivity.getContext()
					.getAssets().openFd("Sounds/" + name);
			if (assetObject != null) {
				m_name = name;
				m_mediaPlayer = new MediaPlayer();
				// Audio attributes are applied only from API 21; the legacy stream type is set on
				// every version.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					AudioAttributes aa = new AudioAttributes.Builder()
							.setLegacyStreamType(AudioManager.STREAM_MUSIC)
							.setUsage(AudioAttributes.USAGE_GAME).build();
					m_mediaPlayer.setAudioAttributes(aa);
				}
				m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				m_mediaPlayer.setDataSource(assetObject.getFileDescriptor(),
						assetObject.getStartOffset(), assetObject.getLength());
				// The asset descriptor is closed once setDataSource has it, before prepare runs.
				assetObject.close();
				m_mediaPlayer.prepare();
			} else {
				AudioHelper.logDebug("music not found: " + name);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AudioHelper.logDebug("music not found: " + name);
			// drop the player that this call made and could not prepare
			if (TextUtils.equals(m_name, name))
				release();
		}
	}

	public void play(String name) {
		try {
			// Same name means no action even after stop(): play("a") following stop() does not
			// restart "a", since m_name is still "a".
			if (!TextUtils.equals(m_name, name)) {
				if (m_mediaPlayer != null) {
					m_mediaPlayer.release();
					m_mediaPlayer = null;
					m_name = null;
				}
				load(name);
				if (m_mediaPlayer != null) {
					m_mediaPlayer.start();
					// Looping is switched on after start, so the track repeats until stopped or
					// released.
					m_mediaPlayer.setLooping(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AudioHelper.logDebug("play fail: " + name);
		}
	}

	public void stop() {
		if (m_mediaPlayer != null)
			m_mediaPlayer.stop();
	}

	public void pause() {
		if (m_mediaPlayer != null)
			m_mediaPlayer.pause();
	}

	public void resume() {
		if (m_mediaPlayer != null)
			m_mediaPlayer.start();
	}

	public void release() {
		if (m_mediaPlayer != null) {
			m_mediaPlayer.release();
			m_mediaPlayer = null;
			// Clearing the name makes the next play() of any track load it afresh.
			m_name = null;
		}
	}
}
