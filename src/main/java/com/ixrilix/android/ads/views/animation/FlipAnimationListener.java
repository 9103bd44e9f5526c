/*
 * Chains the two halves of a flip: when the first rotation ends, it posts a FlipBackRunnable with
 * the same pivot so the return rotation starts on the view's UI thread.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.Animation;

import com.ixrilix.android.ads.views.AdView;

final class FlipAnimationListener implements Animation.AnimationListener
{
    private final AdView view;

    private final float centerX;

    private final float centerY;

    FlipAnimationListener(AdView view, float centerX, float centerY) {
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.post(new FlipBackRunnable(this, centerX, centerY, view));
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
