/*
 * Drives AudioHelper against Robolectric's MediaPlayer and checks music, sounds and the lifecycle
 * hooks. Each test first supplies media info so that players can play. It also collects every
 * player the code creates, in creation order, so a test can inspect the one the helper holds.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import host.GameHost;

import org.cocos2dx.lib.AudioHelper;
import org.cocos2dx.lib.AudioSound;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class AudioTest extends GameTest {
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void listen() {
		GameHost.giveMediaInfo();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
	}

	@Test
	public void musicLoopsAndPausesResumesStops() {
		AudioHelper.playMusic("beep.wav");
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying() && player.isLooping());
		// the same track again, as a new string from the native side: it plays on
		AudioHelper.playMusic(new String("beep.wav"));
		assertEquals(1, players.size());
		assertTrue(player.isPlaying());
		AudioHelper.pauseMusic();
		assertFalse(player.isPlaying());
		AudioHelper.resumeMusic();
		assertTrue(player.isPlaying());
		AudioHelper.stopMusic();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
	}

	@Test
	public void missingMusicIsLoggedAndNothingPlays() {
		AudioHelper.playMusic("missing.mp3");
		assertTrue(players.isEmpty());
		assertTrue(logs("PaoPaoBing").contains("music not found: missing.mp3"));
	}

	@Test
	public void soundPlaysOnceLoadedAndNotBeforeAlsoInANewActivity() {
		// Replaces GameTest's activity with a new one, so loading and playing run after a destroy
		// and re-create.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		AudioHelper.loadSound("beep.wav", 1);
		// 0 means nothing played, because the sample has not finished loading.
		assertEquals(0, AudioHelper.playSound("beep.wav", 0, 0));
		// what SoundPool does when a load completes; under Robolectric its load gives the id 0
		AudioSound sound = ReflectionHelpers.getField(AudioHelper.getInstance(), "m_sound");
		// Status 0 is SoundPool's success code, and sample id 0 matches the id the load gave.
		sound.onLoadComplete(null, 0, 0);
		assertNotEquals(0, AudioHelper.playSound("beep.wav", 0, 0));
	}

	@Test
	public void backgroundPausesForegroundResumesAndDestroyReleasesTheMusic() {
		AudioHelper.playMusic("beep.wav");
		controller.pause();
		assertFalse(players.get(0).isPlaying());
		controller.resume();
		assertTrue(players.get(0).isPlaying());
		controller.pause().stop().destroy();
		// END means the player was released, by AudioHelper.release in onDestroy.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}
