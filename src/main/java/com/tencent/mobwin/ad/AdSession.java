package com.tencent.mobwin.ad;

import android.content.Context;

/** The context whose first banner fetched the settings, and how many banners loaded in it. */
final class AdSession {
	/**
	 * These fields are static, so every banner in the process shares them.
	 */
	static Context context;
	static int count;
}
