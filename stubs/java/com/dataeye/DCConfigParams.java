package com.dataeye;

import android.util.Log;

import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in for the DataEye analytics SDK's online parameters: update() loads them from the
 * properties file that the system property dataeye.params names.
 */
public class DCConfigParams {
	private static Properties s_params = new Properties();

	public static void update() {
		String path = System.getProperty("dataeye.params");
		Properties params = new Properties();
		try (Reader reader = new FileReader(path)) {
			params.load(reader);
		} catch (Exception e) {
			// no file: no parameters
		}
		s_params = params;
		Log.i("DataEye", "DCConfigParams.update: " + params.size() + " from " + path);
	}

	public static String getParameterString(String name, String defaultValue) {
		Log.i("DataEye", "DCConfigParams.getParameterString: " + name + ", " + defaultValue);
		return s_params.getProperty(name, defaultValue);
	}

	public static int getParameterInt(String name, int defaultValue) {
		Log.i("DataEye", "DCConfigParams.getParameterInt: " + name + ", " + defaultValue);
		try {
			return Integer.parseInt(s_params.getProperty(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
