/*
 * Callbacks through which the app hears of ad receipt, refresh and failures; OnRecvSms lets it
 * stop the SMS screen by returning false.
 */
package com.ixrilix.android.ads;

import com.ixrilix.android.ads.views.AdView;

/**
 * 应用接收广告事件的监听器，通过{@link AdView#setAdEventListener}设置
 */
public interface AdEventListener {
    void onReceiveAd(AdView adView);

    void onRefreshAd(AdView adView);

    void onFailedToReceiveAd(AdView adView);

    void onFailedToRefreshAd(AdView adView);

    /**
     * 短信按钮被点击，短信界面打开之前调用
     * @return true时打开短信界面；false时不发送短信
     */
    boolean OnRecvSms(AdView adView, String sms);
}
