/*
 * Thin wrappers that send tagged messages to the Android log at debug, error and info levels.
 */
package com.solsatra.android2d.iap.sms;

import android.util.Log;

public class Logger {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
