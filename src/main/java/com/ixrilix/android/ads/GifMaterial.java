/*
 * Decodes GIF bytes with Glide's standard decoder into ARGB_8888 frame copies plus per-frame
 * delays. It then builds looping AnimationDrawables from them on demand. An instance returned by
 * decode always holds at least one frame, which getWidth and getHeight rely on.
 */
package com.ixrilix.android.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * GIF素材：解码后的各帧及其显示时长
 */
public final class GifMaterial {
    private Bitmap[] frames;
    private int[] delays;

    /**
     * 解码GIF数据，数据无效时返回null
     */
    public static GifMaterial decode(byte[] data) {
        GifMaterial material = new GifMaterial();
        // Frames hands out a fresh bitmap or array for every request, so nothing decoded is pooled
        // or reused.
        StandardGifDecoder decoder = new StandardGifDecoder(new Frames());
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            return null;
        }
        int count = decoder.getFrameCount();
        material.frames = new Bitmap[count];
        material.delays = new int[count];
        for (int i = 0; i < count; ++i) {
            // The decoder starts before frame 0, so advance comes first on each pass, and the
            // delay and frame read next belong to frame i.
            decoder.advance();
            material.delays[i] = decoder.getNextDelay();
            // The immutable ARGB_8888 copy belongs to this material rather than to the decoder.
            material.frames[i] = decoder.getNextFrame().copy(Bitmap.Config.ARGB_8888, false);
        }
        // Clearing the decoder's state leaves the copied frames valid.
        decoder.clear();
        return material;
    }

    public int getWidth() {
        return frames[0].getWidth();
    }

    public int getHeight() {
        return frames[0].getHeight();
    }

    /**
     * 每次返回一个新的循环播放各帧的动画
     */
    public AnimationDrawable getImage() {
        AnimationDrawable image = new AnimationDrawable();
        for (int i = 0; i < frames.length; ++i) {
            // Delays under 20 ms are raised to 20, so a frame declared with 0 ms shows for 20 ms.
            // A null Resources gives BitmapDrawable no density scaling source.
            image.addFrame(new BitmapDrawable(null, frames[i]), Math.max(delays[i], 20));
        }
        image.setOneShot(false);
        return image;
    }

    /**
     * 解码器每帧所需的图片与缓冲区：每次新建，不回收
     */
    private static final class Frames implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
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
