/*
 * Listens to the first scale phase and, when it ends, asks the ScaleTransition to post phase two;
 * start and repeat events are ignored.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.Animation;

/**
 * 第一段动画结束后执行第二段
 */
final class ScaleEndListener implements Animation.AnimationListener {
    private final ScaleTransition transition;

    ScaleEndListener(ScaleTransition transition) {
        this.transition = transition;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        transition.postPhaseTwo();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
