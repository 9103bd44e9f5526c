package com.tencent.mobwin.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes and names. The banner is designed 640 by 100 units and drawn across the screen's width:
 * getScreenWidth and getScreenHeight give the banner's full size in pixels, and dpToPx turns
 * design units into pixels at that scale.
 */
public final class MobWinUtils {
	private static final int DESIGN_WIDTH = 640;
	private static final int DESIGN_HEIGHT = 100;

	/** The banner's full width: the width of the screen in portrait. */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Uses the shorter side, so landscape gives the same result. At 1080x1920 this is 1080,
		// and getScreenHeight gives 1080*100/640 = 168 after integer division.
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	/** The banner's full height, in the designed proportion to its width. */
	public static int getScreenHeight(Context context) {
		return getScreenWidth(context) * DESIGN_HEIGHT / DESIGN_WIDTH;
	}

	public static int dpToPx(int units, Context context) {
		// 100 units at width 1080 give 100*1080/640 = 168.75, which rounds to 169.
		return Math.round(units * getScreenWidth(context) / (float) DESIGN_WIDTH);
	}

	/** The file name under which the image at the URL is cached. */
	public static String getCacheFileName(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** The last part of the URL's path, without the query. */
	public static String getFileName(String url) {
		String path = url.split("[?#]", 2)[0];
		// A path ending in '/' gives "", and a path with no '/' is returned whole.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
