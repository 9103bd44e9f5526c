/*
 * Final scale step that grows the transition's view from 0.8 to full size about its centre in 200
 * ms and keeps that end state.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * 最后一段：从0.8倍回到原大小
 */
final class ScalePhaseThree implements Runnable {
    private final ScaleTransition transition;

    ScalePhaseThree(ScaleTransition transition) {
        this.transition = transition;
    }

    @Override
    public final void run() {
        // Pivots of 0.5, 0.5 relative to the view keep its centre fixed, and equal x and y factors
        // keep its aspect ratio.
        ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        scale.setFillAfter(true);
        scale.setInterpolator(new DecelerateInterpolator());
        transition.view.startAnimation(scale);
    }
}
