package com.dataeye;

import android.util.Log;

/** Stand-in for the DataEye analytics SDK's currency calls: each writes one log line. */
public class DCCoin {
	public static void gain(String reason, String coinType, long gain, long left) {
		Log.i("DataEye", "DCCoin.gain: " + reason + ", " + coinType + ", " + gain + ", " + left);
	}

	public static void lost(String reason, String coinType, long lost, long left) {
		Log.i("DataEye", "DCCoin.lost: " + reason + ", " + coinType + ", " + lost + ", " + left);
	}
}
