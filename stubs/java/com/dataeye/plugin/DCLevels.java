package com.dataeye.plugin;

import android.util.Log;

/** Stand-in for the DataEye analytics SDK's stage calls: each writes one log line. */
public class DCLevels {
	public static void begin(String levelId) {
		Log.i("DataEye", "DCLevels.begin: " + levelId);
	}

	public static void complete(String levelId) {
		Log.i("DataEye", "DCLevels.complete: " + levelId);
	}

	public static void fail(String levelId, String reason) {
		Log.i("DataEye", "DCLevels.fail: " + levelId + ", " + reason);
	}
}
