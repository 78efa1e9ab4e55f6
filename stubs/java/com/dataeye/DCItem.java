package com.dataeye;

import android.util.Log;

/** Stand-in for the DataEye analytics SDK's item calls: each writes one log line. */
public class DCItem {
	public static void get(String itemId, String itemType, int count, String reason) {
		Log.i("DataEye", "DCItem.get: " + itemId + ", " + itemType + ", " + count + ", " + reason);
	}

	public static void consume(String itemId, String itemType, int count, String reason) {
		Log.i("DataEye", "DCItem.consume: " + itemId + ", " + itemType + ", " + count + ", " + reason);
	}
}
