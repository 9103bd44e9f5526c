/*
 * ImageView that plays a GIF material as a looping AnimationDrawable; reset stops and clears it
 * before reuse.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixrilix.android.ads.GifMaterial;

/**
 * 循环播放GIF素材各帧的ImageView
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    /**
     * 停止播放并清除当前图像
     */
    public void reset() {
        Drawable image = getDrawable();
        if (image instanceof AnimationDrawable) {
            ((AnimationDrawable) image).stop();
        }
        setImageDrawable(null);
    }

    public void setMaterial(GifMaterial material) {
        // getImage builds a new drawable on each call, so each view gets its own animation state.
        AnimationDrawable image = material.getImage();
        setImageDrawable(image);
        image.start();
    }
}
