/*
 * Turns ad actions into activity launches: a web view intent for a URL, an SMS compose screen
 * prefilled through the sms_body extra, or the dialer. All three go through start, which needs
 * context set first (AdBase's constructor sets it). It also adds FLAG_ACTIVITY_NEW_TASK so a
 * non-activity context can launch them.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 广告动作：用浏览器打开网址、打开短信界面、打开拨号界面
 */
public final class AdActionHelper {
    private static final AdActionHelper instance = new AdActionHelper();

    /**
     * 启动界面所用的上下文，由广告加载器设置
     */
    public Context context;

    public static AdActionHelper getInstance() {
        return instance;
    }

    public void openBrowser(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void sendSms(String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        start(intent);
    }

    public void makeCall(String number) {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    private void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
