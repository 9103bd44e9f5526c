/*
 * Final fade step, run from the transition's post, that animates the transition's view from 0.4 to
 * full opacity over 500 ms.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

/**
 * 最后一段：从0.4渐显到完全不透明
 */
final class FadePhaseThree implements Runnable {
    private final FadeTransition transition;

    FadePhaseThree(FadeTransition transition) {
        this.transition = transition;
    }

    @Override
    public final void run() {
        AlphaAnimation alpha = new AlphaAnimation(0.4f, 1.0f);
        alpha.setDuration(500);
        // fillAfter keeps the view opaque once the animation ends instead of snapping back.
        alpha.setFillAfter(true);
        alpha.setInterpolator(new DecelerateInterpolator());
        transition.view.startAnimation(alpha);
    }
}
