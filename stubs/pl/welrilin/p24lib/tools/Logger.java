package pl.welrilin.p24lib.tools;

import android.util.Log;

/**
 * Stand-in for the payment SDK's logger: writes to Android's log.
 */
public final class Logger {

	private Logger() {
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logError(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
