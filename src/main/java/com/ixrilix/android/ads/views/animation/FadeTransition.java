/*
 * Fades an AdView from fully transparent up to 0.8 alpha over 700 ms with acceleration, keeping
 * the end alpha, and can queue the later fade phases onto the view's UI thread through View.post.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.ixrilix.android.ads.views.AdView;

/**
 * 图片渐变后消失
 */
public final class FadeTransition
{
    AdView view;

    public FadeTransition(AdView adView) {
        this.view = adView;
    }

    // 在视图线程上执行下一段动画
    void postPhaseTwo() {
        view.post(new FadePhaseTwo(this));
    }

    // 在视图线程上执行最后一段动画
    void postPhaseThree() {
        view.post(new FadePhaseThree(this));
    }

    public final void start() {
        AlphaAnimation alha = new AlphaAnimation(0f, 0.8f);
        alha.setDuration(700);
        alha.setFillAfter(true);
        alha.setInterpolator(new AccelerateInterpolator());
        // The end listener is given this instance, through which postPhaseTwo and postPhaseThree
        // are reachable.
        alha.setAnimationListener(new FadeEndListener(this));
        view.startAnimation(alha);
    }
}
