/*
 * Debug logging under the IxriLix tag for loader messages.
 */
package com.ixrilix.android.ads.loader;

import android.util.Log;

/**
 * 广告加载器的调试日志
 */
final class Logger {
    void debug(String msg) {
        Log.d("IxriLix", msg);
    }
}
