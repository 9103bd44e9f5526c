package com.evrerio.adon.android.util;

import android.util.Base64;

// Base64 for the redirect data, on one line so that it can go in a URL parameter.
public final class Base64Util {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		// DEFAULT accepts input with or without line breaks, so text from encode decodes too.
		return Base64.decode(text, Base64.DEFAULT);
	}
}
