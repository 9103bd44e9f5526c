/*
 * Middle fade step: a Runnable that starts a 300 ms alpha animation on the transition's view and
 * listens to it. When the animation ends, it asks the transition to post phase three, so the
 * phases chain without overlap.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * 第二段：从0.8淡回0.4，结束后执行第三段
 */
final class FadePhaseTwo implements Runnable, Animation.AnimationListener {
    private final FadeTransition transition;

    FadePhaseTwo(FadeTransition transition) {
        this.transition = transition;
    }

    @Override
    public final void run() {
        AlphaAnimation alpha = new AlphaAnimation(0.8f, 0.4f);
        alpha.setDuration(300);
        // fillAfter holds 0.4 until phase three starts from that same value, so no jump shows
        // between them.
        alpha.setFillAfter(true);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setAnimationListener(this);
        transition.view.startAnimation(alpha);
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
