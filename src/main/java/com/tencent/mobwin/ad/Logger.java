package com.tencent.mobwin.ad;

import android.util.Log;

/**
 * Writes verbose and error lines to android.util.Log only while the static enabled flag is set,
 * which is off by default, and swallows any logging exception.
 */
public final class Logger {
	public static boolean enabled = false;

	public static void verbose(String tag, String msg) {
		try {
			if (enabled) {
				Log.v(tag, msg);
			}
		} catch (Exception e) {
		}
	}

	public static void error(String tag, String msg) {
		try {
			if (enabled) {
				Log.e(tag, msg);
			}
		} catch (Exception e) {
		}
	}
}
