/*
 * Steps of the ad loop, from receiving an ad to refreshing it.
 */
package com.ixrilix.android.ads;

/**
 * 广告循环{@link com.ixrilix.android.ads.loader.BannerAd#runAdLoop}的状态
 */
public enum AdState {
    EIdle, EReceiveAd, EGetImgMaterial, ESendImpTrack, ESendThdImpTrack, ERefreshAd
}
