/*
 * Steps of the click-tracking loop, one per kind of click track sent.
 */
package com.ixrilix.android.ads;

/**
 * 点击跟踪循环{@link com.ixrilix.android.ads.loader.BannerAd#runTrackQueue}的状态
 */
public enum TrackState {
    EIdle, ESendClkTrack, ESendThdClkTrack, ESendBtnClkTrack, ESendBtnThdClkTrack
}
