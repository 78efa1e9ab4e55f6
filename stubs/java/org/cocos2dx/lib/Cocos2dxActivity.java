package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's activity, not the engine: it keeps the context and loads the
 * engine's native library, here the Lua runner built from stubs/native/cocos2dlua.c.
 */
public class Cocos2dxActivity extends Activity {
	private static Context s_context = null;

	public static Context getContext() {
		return s_context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_context = this;
		// A fixed name; the engine's activity reads it from the manifest's android.app.lib_name
		// metadata.
		System.loadLibrary("cocos2dlua");
	}

	/** Runs a Lua script file and answers what it returns, as a string, or null. */
	public static native String runScript(String path);
}
