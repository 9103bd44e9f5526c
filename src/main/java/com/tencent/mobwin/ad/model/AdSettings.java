package com.tencent.mobwin.ad.model;

/** The banner's colours: the server's when it gives a style, else the defaults. */
public final class AdSettings {
	/**
	 * The defaults are static and not final, so changing one affects only AdSettings made
	 * afterwards, including the shared instance if it is not yet made.
	 */
	public static int defaultBackgroundColor = 0xFF202040;
	public static int defaultTextColor = 0xFFFFFFFF;
	public static int defaultFrameColor = 0xFF8080C0;
	public static int defaultAlpha = 220;
	private static AdSettings instance;

	public int backgroundColor = defaultBackgroundColor;
	public int textColor = defaultTextColor;
	public int frameColor = defaultFrameColor;
	public int alpha = defaultAlpha;

	public static synchronized AdSettings getInstance() {
		if (instance == null) {
			instance = new AdSettings();
		}
		return instance;
	}
}
