/*
 * Tells the caller that a view has put its material on screen.
 */
package com.ixrilix.android.ads.views;

/**
 * 广告控件显示出素材后的回调
 */
public interface ViewCallback {
    void onShown();
}
