package com.dataeye;

import android.util.Log;

/** Stand-in for the DataEye analytics SDK's account calls: each writes one log line. */
public class DCAccount {
	public static void setAccountType(int type) {
		Log.i("DataEye", "DCAccount.setAccountType: " + type);
	}

	public static void login(String accountID, String gameServer) {
		Log.i("DataEye", "DCAccount.login: " + accountID + ", " + gameServer);
	}

	public static void setLevel(int level) {
		Log.i("DataEye", "DCAccount.setLevel: " + level);
	}
}
