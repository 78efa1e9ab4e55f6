package com.dataeye;

import android.util.Log;

import java.util.Map;

/** Stand-in for the DataEye analytics SDK's custom events: each call writes one log line. */
public class DCEvent {
	public static void onEvent(String name) {
		Log.i("DataEye", "DCEvent.onEvent: " + name);
	}

	public static void onEvent(String name, String label) {
		Log.i("DataEye", "DCEvent.onEvent: " + name + ", " + label);
	}

	public static void onEvent(String name, Map<String, String> values) {
		Log.i("DataEye", "DCEvent.onEvent: " + name + ", " + values);
	}
}
