/*
 * Runs the return half of the flip, turning the AdView from -90 to 0 degrees around the first
 * half's pivot over 750 ms with deceleration. Since the first half turns 0 to 90, the view goes
 * edge-on and comes back from the opposite side, about 1.5 s in all.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.DecelerateInterpolator;

import com.ixrilix.android.ads.views.AdView;
import com.tencent.mobwin.ad.anim.Rotate3dAnimation;

final class FlipBackRunnable implements Runnable
{
    final FlipAnimationListener parent;

    private final AdView view;

    private final float centerX;

    private final float centerY;

    FlipBackRunnable(FlipAnimationListener parent, float centerX, float centerY, AdView view) {
        this.parent = parent;
        this.centerX = centerX;
        this.centerY = centerY;
        this.view = view;
    }

    @Override
    public final void run() {
        Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, false);
        rotation.setDuration(750);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(rotation);
    }
}
