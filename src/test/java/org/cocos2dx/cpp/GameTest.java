/*
 * Base of the game tests. Before each test it starts a fresh login server and activity and
 * installs the Lua handler; after each test it destroys whatever is left. Its helpers run Lua
 * text, move the main looper's clock, poll Lua for an answer and read logs by tag.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import host.LoginServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the game as the host does: AppActivity, the login-server stand-in, and Lua scripts of the
 * test's own. The Lua handler keeps every call from Java in calls, its arguments joined by spaces.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	ActivityController<AppActivity> controller;
	HttpServer server;

	@Before
	public void start() throws Exception {
		System.clearProperty("uc.sid");
		// Started before the activity, because start() also points UCSDK.LoginURL at this server.
		server = LoginServer.start();
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		lua("calls = {} function onNativeCall(...) calls[#calls + 1] = table.concat({...}, ' ') end");
	}

	@After
	public void stop() {
		// A test may already have destroyed the activity.
		if (!controller.get().isDestroyed())
			controller.pause().stop().destroy();
		server.stop(0);
	}

	static String lua(String code) throws Exception {
		Path file = Files.createTempFile("test", ".lua");
		Files.writeString(file, code);
		try {
			return Cocos2dxActivity.runScript(file.toString());
		} finally {
			Files.delete(file);
		}
	}

	static void idle(long millis) {
		// Runs the tasks due within millis of looper time; idle(0) runs only those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the main looper and the login check run until the Lua code answers, or 5 seconds pass. */
	static String await(String code) throws Exception {
		for (int i = 0; i < 100; i++) {
			idle(50);
			String result = lua(code);
			if (result != null)
				return result;
			// Gives real time to the login server, which answers on its own thread.
			Thread.sleep(50);
		}
		return null;
	}

	static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			msgs.add(item.msg);
		return msgs;
	}
}
