package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Stand-in for the Android host: runs the game under Robolectric on the Lua script given as the
 * first argument, with the login-server stand-in on loopback, and prints the log as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	public static void main(String[] args) {
		System.setProperty("game.script", args[0]);
		Result result = JUnitCore.runClasses(GameHost.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Gives Robolectric's MediaPlayer the media information it asks for, so that music plays. */
	public static void giveMediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		giveMediaInfo();
		HttpServer server = LoginServer.start();
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		Cocos2dxActivity.runScript(System.getProperty("game.script"));
		for (int i = 0; i < 200 && !controller.get().isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		controller.pause().stop().destroy();
		server.stop(0);
	}
}
