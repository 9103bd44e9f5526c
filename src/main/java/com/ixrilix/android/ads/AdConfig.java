/*
 * Static ad settings read by the loader. The fields are public and mutable, so an app can change
 * them before ads load, and the getters return whatever is current. The refresh interval is in
 * seconds, and noRefreshInterval (0) means no refresh. The transition mask is a bit set, so a
 * value of 6 allows only the horizontal and vertical slides.
 */
package com.ixrilix.android.ads;

/**
 * 广告配置，由应用在加载广告前设置
 */
public final class AdConfig {
    /**
     * 刷新间隔（秒）：{@link #fixedRefreshInterval}为false时由adserver的应答设置
     */
    public static int refreshInterval = 30;
    /**
     * 表示不刷新的间隔值
     */
    public static final int noRefreshInterval = 0;
    /**
     * 应答中的刷新间隔无效时使用的间隔（秒）
     */
    public static int defaultRefreshInterval = 30;
    /**
     * 为true时使用应用设置的{@link #refreshInterval}，忽略adserver的应答
     */
    public static boolean fixedRefreshInterval = false;
    /**
     * 进场效果掩码：1翻转、2横向滑入、4纵向滑入、8渐显、16放大；0表示全部
     */
    public static int transitionMask = 0;
    /**
     * 是否使用备用adserver
     */
    public static boolean backupServerEnabled = false;
    /**
     * 随广告请求POST到adserver的参数
     */
    public static String requestParams = "";

    public static int getTransitionMask() {
        return transitionMask;
    }

    public static boolean isBackupServerEnabled() {
        return backupServerEnabled;
    }

    public static String getRequestParams() {
        return requestParams;
    }
}
