/*
 * Game activity on top of the engine activity. onCreate stores the instance and a new UCSDK in
 * statics, so the static helpers here and the SDK wrapper can reach them. The pause, resume and
 * destroy callbacks forward to the audio helper. Toasts always go through the main looper, and
 * onExitGame finishes the activity only when the SDK's exit listener fires.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dataeye.DCAgent;
import com.vellaria.paopaobing.aligames.BuildConfig;

import org.cocos2dx.lib.AudioHelper;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	private static final String LOG_TAG = "AppActivity";
	/**
	 * Not final, so it can change at run time; showDebugToastText reads it on each call.
	 */
	public static boolean IsDebug = BuildConfig.DEBUG;
	public static AppActivity s_instance = null;
	private static SdkHelper s_sdk = null;

	public interface HandlerListener
	{
		public void onCall();
	}

	public static SdkHelper getSdk() {
		return s_sdk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
		AudioHelper.getInstance();
		// A fresh UCSDK is made on every onCreate; getSdk answers null before the first one.
		s_sdk = new UCSDK();
		s_sdk.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AudioHelper.onEnterBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AudioHelper.onEnterForeground();
	}

	@Override
	protected void onDestroy() {
		// The SDK and the audio are released before the base class tears the activity down.
		getSdk().destroy();
		AudioHelper.release();
		super.onDestroy();
	}

	/** Runs listener.onCall later on the UI thread. */
	public static void sendHandleListener(final HandlerListener listener) {
		// post returns at once, so even when called on the main thread the listener runs later,
		// never inline.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCall();
			}
		});
	}

	public static void logDebug(String msg) {
		Log.d(LOG_TAG, msg);
	}

	public static void showToastText(final String text) {
		sendHandleListener(new HandlerListener() {
			@Override
			public void onCall() {
				Toast.makeText(s_instance, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showDebugToastText(String text) {
		if (IsDebug)
			showToastText(text);
	}

	public static void sendErrorMsg(String text) {
		showToastText(text);
	}

	public static void reportException(Exception e) {
		String msg = Log.getStackTraceString(e);
		logDebug(msg);
		DCAgent.reportError("JavaError", msg);
	}

	public void onExitGame() {
		getSdk().exitGame(new SdkHelper.OnExitListener() {
			@Override
			public void onExit() {
				finish();
			}
		});
	}
}
