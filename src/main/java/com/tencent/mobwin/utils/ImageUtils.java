/*
 * Builds bitmaps for ads. One method makes a flat translucent background. The other decodes a GIF
 * with Glide's StandardGifDecoder and copies each frame into a CachedBitmap together with its
 * delay.
 */
package com.tencent.mobwin.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.tencent.mobwin.ad.widget.CachedBitmap;

import java.util.ArrayList;

public final class ImageUtils {
	/** A banner background: the colour at the given alpha. */
	public static Bitmap createBackground(int width, int height, int color, int alpha) {
		// A width or height of zero or less becomes 1, because createBitmap throws on such sizes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		// The alpha argument replaces the colour's own alpha: colour 0xFF336699 at alpha 128
		// becomes 0x80336699.
		bitmap.eraseColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
		return bitmap;
	}

	/** The frames of a GIF with their delays; empty when the data is no GIF. */
	public static ArrayList decodeGif(byte[] data) {
		ArrayList frames = new ArrayList();
		StandardGifDecoder decoder = new StandardGifDecoder(new FrameProvider());
		if (decoder.read(data) != GifDecoder.STATUS_OK) {
			return frames;
		}
		for (int index = 0; index < decoder.getFrameCount(); index++) {
			// advance has to run before getNextFrame; the first call moves the decoder onto frame
			// 0.
			decoder.advance();
			Bitmap frame = decoder.getNextFrame();
			if (frame != null) {
				// The decoder draws into bitmaps taken from FrameProvider, and clear hands them
				// back to release, which recycles them, so every kept frame is copied first.
				frames.add(new CachedBitmap(frame.copy(Bitmap.Config.ARGB_8888, false), decoder.getNextDelay()));
			}
		}
		decoder.clear();
		return frames;
	}

	/**
	 * Allocates a new bitmap or array on each request; the arrays it is given back are left for
	 * the garbage collector.
	 */
	private static final class FrameProvider implements GifDecoder.BitmapProvider {
		@Override
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			return Bitmap.createBitmap(width, height, config);
		}

		@Override
		public void release(Bitmap bitmap) {
			bitmap.recycle();
		}

		@Override
		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		@Override
		public void release(byte[] bytes) {
		}

		@Override
		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		@Override
		public void release(int[] array) {
		}
	}
}
