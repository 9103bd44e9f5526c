/*
 * Grows an AdView from zero size to 1.4 times its size over 700 ms with acceleration, keeping that
 * scale afterwards, and can queue the later scale phases onto the view's UI thread.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.ixrilix.android.ads.views.AdView;

/**
 * 图片从小到大，快速的放大图片效果
 */
public final class ScaleTransition
{
    AdView view;
    public ScaleTransition(AdView imgView) {
        this.view = imgView;
    }

    // 在视图线程上执行下一段动画
    void postPhaseTwo() {
        view.post(new ScalePhaseTwo(this));
    }

    // 在视图线程上执行最后一段动画
    void postPhaseThree() {
        view.post(new ScalePhaseThree(this));
    }

    public final void start() {
        // Pivots of 0.5 relative to self keep the centre fixed, so a 200 px wide view ends 280 px
        // wide, 40 px past each side.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.4f, 0, 1.4f, 
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(700);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());//默认是：加速
        scaleAnimation.setAnimationListener(new ScaleEndListener(this));
        view.startAnimation(scaleAnimation);
    }
}
