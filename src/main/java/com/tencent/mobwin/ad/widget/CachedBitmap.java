package com.tencent.mobwin.ad.widget;

import android.graphics.Bitmap;

/** One frame of an animated ad image and how long it shows, in ms. */
public final class CachedBitmap {
	/**
	 * Not final: GifImageView stops stepping at a frame whose bitmap is null.
	 */
	public Bitmap bitmap;
	public final int delay;

	public CachedBitmap(Bitmap bitmap, int delay) {
		this.bitmap = bitmap;
		this.delay = delay;
	}
}
