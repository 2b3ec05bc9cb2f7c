/*
 * Writes a debug-level log line only while AppConfig.connectionEnabled is true.
 */
package com.talvetor.internet_hospital.common.util;

import android.util.Log;

import com.talvetor.internet_hospital.util.AppConfig;

public class DebugLog {

	public static void debug(String tag, String text) {
		if (AppConfig.connectionEnabled) {
			Log.d(tag, text);
		}
	}

}
