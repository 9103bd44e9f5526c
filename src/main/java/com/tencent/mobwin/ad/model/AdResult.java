package com.tencent.mobwin.ad.model;

import MobWin.ADInfo;

import android.graphics.Bitmap;

/** The ad on show: its info, badge, its still image (image and icon ads) and whether it was reported. */
public final class AdResult {
	public ADInfo adInfo;
	public Bitmap badgeBitmap;
	/**
	 * This stays null for a GIF ad, whose frames are kept on the view instead.
	 */
	public Bitmap imageBitmap;
	public boolean reported;
}
