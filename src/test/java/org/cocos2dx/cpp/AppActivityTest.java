/*
 * Checks start-up and the Lua–Java bridge on the fresh activity that GameTest builds. After
 * onCreate the SDK and the audio helper exist, and results flow both ways. An unknown function is
 * only reported, and the clipboard call also shows a toast.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import cn.uc.gamesdk.UCGameSdk;

import org.cocos2dx.lib.AudioHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AppActivityTest extends GameTest {
	@Test
	public void startCreatesAndInitialisesTheSdkAndTheAudioHelper() {
		assertSame(controller.get(), AppActivity.s_instance);
		assertTrue(AppActivity.getSdk() instanceof UCSDK);
		assertNotNull(ReflectionHelpers.getStaticField(AudioHelper.class, "s_instance"));
		// The SDK flags itself initialised only after the stub's init answer, which is due
		// INIT_MILLIS later on the main looper.
		idle(UCGameSdk.INIT_MILLIS);
		assertEquals(true, ReflectionHelpers.getField(AppActivity.getSdk(), "m_isInitSdk"));
	}

	@Test
	public void bridgeResultReturnsToLua() throws Exception {
		assertEquals("false", lua("return tostring(callJava('isLogined'))"));
	}

	@Test
	public void callLuaReachesTheHandlerInEachForm() throws Exception {
		LuaBridge.callLua(1);
		LuaBridge.callLua(2, 7);
		LuaBridge.callLua(3, "a");
		LuaBridge.callLua(4, "x", "y", "z");
		// Each call's arguments arrive joined by spaces; for example, callLua(4, "x", "y", "z")
		// gives "4 x y z".
		assertEquals("1;2 7;3 a;4 x y z", lua("return table.concat(calls, ';')"));
	}

	@Test
	public void unknownFunctionIsReportedAndTheScriptGoesOn() throws Exception {
		assertEquals("went on", lua("callJava('noSuchFunction') return 'went on'"));
		// The error reaches DataEye as a JavaError carrying the stack trace, instead of stopping
		// the script.
		assertTrue(logs("DataEye").get(0).startsWith("DCAgent.reportError: JavaError, java.lang.NoSuchMethodException"));
	}

	@Test
	public void clipboardGetsTheTextAndAToast() throws Exception {
		lua("callJava('setTextToClipboard', 'code-42')");
		// Runs the clipboard and toast work that was posted to the main looper.
		idle(0);
		ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}
}
