/*
 * Animation that moves along one axis through the listed pixel offsets, interpolating linearly
 * within equal-time segments; it needs at least two offsets.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 沿一个方向依次经过给定的各个偏移（像素），各段用时相同
 */
public final class SlideAnimation extends Animation {
    private final Orientation orientation;
    private final int[] offsets;

    public SlideAnimation(Orientation orientation, int[] offsets) {
        this.orientation = orientation;
        this.offsets = offsets;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int segments = offsets.length - 1;
        float pos = Math.max(0f, Math.min(1f, interpolatedTime)) * segments;
        // Capping i at segments - 1 keeps i + 1 in range at time 1. For offsets {0, 40, 10}, time
        // 0.75 gives pos 1.5 and i 1, so the offset is 40 + (10 - 40) * 0.5 = 25; time 1 gives 10.
        int i = Math.min((int) pos, segments - 1);
        float offset = offsets[i] + (offsets[i + 1] - offsets[i]) * (pos - i);
        if (orientation == Orientation.EHorizontal) {
            t.getMatrix().setTranslate(offset, 0);
        } else {
            t.getMatrix().setTranslate(0, offset);
        }
    }
}
