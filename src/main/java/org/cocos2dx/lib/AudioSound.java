/*
 * Loads short effects from the Sounds asset folder into a SoundPool and plays them by asset name.
 * Each name maps to a SoundInfo in m_soundInfos, and the pool's sample id maps back to the same
 * object in m_soundIdList, so the asynchronous load callback can mark it ready by storing its id.
 * An id of -1 means the sample is still loading; play() waits briefly on the SoundInfo's monitor,
 * and onLoadComplete wakes it.
 */
package org.cocos2dx.lib;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class AudioSound implements SoundPool.OnLoadCompleteListener {
	private SoundPool m_soundPool = null;
	private HashMap<String, SoundInfo> m_soundInfos = new HashMap<String, SoundInfo>();
	private SparseArray<SoundInfo> m_soundIdList = new SparseArray<SoundInfo>();

	public AudioSound() {
		try {
			int maxStreams = 30;
			if (Build.MODEL.contains("GT-I9100")) {
				maxStreams = 5;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
				AudioAttributes aa = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setLegacyStreamType(AudioManager.STREAM_MUSIC)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build();
				m_soundPool = soundPoolBuilder.setAudioAttributes(aa)
						.setMaxStreams(maxStreams).build();
			} else {
				m_soundPool = new SoundPool(maxStreams,
						AudioManager.STREAM_MUSIC, 0);
			}
			m_soundPool.setOnLoadCompleteListener(this);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logDebug(sw.toString());
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int soundID, int status) {
		try {
			SoundInfo soundInfo = m_soundIdList.get(soundID);
			if (soundInfo != null) {
				// Locks the same SoundInfo monitor that play() waits on, so the id write and the
				// wake-up are visible to the waiter.
				synchronized (soundInfo) {
					soundInfo.id = soundID;
					// wake up a play() call waiting for this sound
					if (soundInfo.isLock) {
						soundInfo.isLock = false;
						soundInfo.notifyAll();
					}
				}
			}
		} catch (Exception e) {
			logDebug("error: " + e.getMessage());
		}
	}

	public static void logDebug(String msg) {
		Log.d("Cocos2dx", msg);
	}

	/**
	 * A name already in the map is returned without reloading, so a duplicate load keeps the first
	 * priority.
	 */
	public SoundInfo load(String name, int priority) {
		if (m_soundPool == null) {
			return null;
		}
		SoundInfo soundInfo = m_soundInfos.get(name);
		if (soundInfo == null) {
			try {
				AssetFileDescriptor assetObject = Cocos2dxActivity
						.getContext().getAssets()
						.openFd("Sounds/" + name);
				if (assetObject != null) {
					// The entry starts at id -1 and counts as not ready until onLoadComplete
					// writes the real id.
					soundInfo = new SoundInfo(-1, priority);
					m_soundInfos.put(name, soundInfo);

					int id = m_soundPool.load(assetObject, priority);
					m_soundIdList.put(id, soundInfo);
					assetObject.close();
				} else {
					soundInfo = null;
					logDebug("sound not found: " + name);
				}
			} catch (Exception e) {
				soundInfo = null;
				logDebug("error: " + e.getMessage());
			}
		}
		return soundInfo;
	}

	public int play(String name, int priority, int loopCount) {
		if (m_soundPool != null) {
			try {
				SoundInfo soundInfo = m_soundInfos.get(name);
				// Playing a name that was never loaded starts its load here, and the wait below
				// then applies.
				if (soundInfo == null) {
					soundInfo = load(name, priority);
				}
				if (soundInfo != null) {
					// still loading: wait up to 500 ms for onLoadComplete
					if (soundInfo.id == -1) {
						synchronized (soundInfo) {
							soundInfo.isLock = true;
							// The id is checked again under the lock because the callback may have
							// set it after the first check; without this, play would block for the
							// full 500 ms. If the wait times out with the id still -1, nothing
							// plays and 0 is returned.
							if (soundInfo.id == -1)
								soundInfo.wait(500);
						}
					}
					if (soundInfo.id != -1) {
						// Priority 0 means use the priority given at load: a sample loaded with 2
						// and played with 0 plays at 2.
						if (priority == 0) {
							priority = soundInfo.priority;
						}
						// Both volumes and the rate are 1; the SoundPool stream id is returned to
						// the caller.
						return m_soundPool.play(soundInfo.id, 1, 1, priority,
								loopCount, 1);
					}
				}
			} catch (Exception e) {
				logDebug("error: " + e.getMessage());
			}
		}
		// 0 tells the caller that no stream was started.
		return 0;
	}

	public void stop(int streamID) {
		if (m_soundPool != null)
			m_soundPool.stop(streamID);
	}

	public void pause(int streamID) {
		if (m_soundPool != null)
			m_soundPool.pause(streamID);
	}

	public void resume(int streamID) {
		if (m_soundPool != null)
			m_soundPool.resume(streamID);
	}

	public void autoPause() {
		if (m_soundPool != null)
			m_soundPool.autoPause();
	}

	public void autoResume() {
		if (m_soundPool != null)
			m_soundPool.autoResume();
	}

	/**
	 * Afterwards all three fields are null, so this object can no longer load or play anything.
	 */
	public void release() {
		if (m_soundPool != null) {
			m_soundPool.release();
			m_soundPool = null;
		}
		if (m_soundInfos != null) {
			m_soundInfos.clear();
			m_soundInfos = null;
		}
		if (m_soundIdList != null) {
			m_soundIdList.clear();
			m_soundIdList = null;
		}
	}

	/**
	 * Per-name state shared between play() and the load callback: id is -1 until loaded, and
	 * isLock marks that a play() call may be waiting.
	 */
	class SoundInfo {
		public int id;
		public int priority;
		public boolean isLock;

		public SoundInfo(int id, int priority) {
			this.id = id;
			this.priority = priority;
			this.isLock = false;
		}
	}
}
