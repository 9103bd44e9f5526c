/*
 * Middle scale step: it shrinks the transition's view from 1.4 to 0.8 about its centre over 300
 * ms. Acting as its own listener, it asks the transition to post phase three when the animation
 * ends.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * 第二段：从1.4倍缩回0.8倍，结束后执行第三段
 */
final class ScalePhaseTwo implements Runnable, Animation.AnimationListener {
    private final ScaleTransition transition;

    ScalePhaseTwo(ScaleTransition transition) {
        this.transition = transition;
    }

    @Override
    public final void run() {
        ScaleAnimation scale = new ScaleAnimation(1.4f, 0.8f, 1.4f, 0.8f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(300);
        // fillAfter holds 0.8 so phase three, which starts at 0.8, continues without a jump.
        scale.setFillAfter(true);
        scale.setInterpolator(new DecelerateInterpolator());
        scale.setAnimationListener(this);
        transition.view.startAnimation(scale);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        transition.postPhaseThree();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
