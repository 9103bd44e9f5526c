/*
 * Axis for SlideAnimation: EHorizontal moves along x and EVertical along y.
 */
package com.ixrilix.android.ads.views.animation;

/**
 * {@link SlideAnimation}的移动方向
 */
public enum Orientation {
    EHorizontal, EVertical
}
