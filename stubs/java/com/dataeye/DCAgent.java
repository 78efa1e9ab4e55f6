package com.dataeye;

import android.util.Log;

/** Stand-in for the DataEye analytics SDK, not the SDK: each call writes one log line under the tag DataEye. */
public class DCAgent {
	public static void reportError(String title, String content) {
		Log.i("DataEye", "DCAgent.reportError: " + title + ", " + content);
	}

	public static void uploadNow() {
		Log.i("DataEye", "DCAgent.uploadNow: sending");
	}
}
