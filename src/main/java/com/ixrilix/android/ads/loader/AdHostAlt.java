/*
 * Starts each video download on its own thread and keeps the local path from a code-6 report;
 * other codes are neither stored nor logged.
 */
package com.ixrilix.android.ads.loader;

import android.util.Log;

/**
 * 视频广告：用{@link VideoDownloadThread}把视频下载到{@link com.ixrilix.android.ads.Constants#VIDEO_DIR}，
 * 并保存报告6给出的本地路径。
 */
public final class AdHostAlt {
    final Logger logger = new Logger();
    final HttpHelper httpHelper = new HttpHelper();
    /**
     * 最近一次下载完成的视频的本地路径
     */
    public volatile String videoPath;

    public void downloadVideo(String url) {
        new VideoDownloadThread(this, url).start();
    }

    void report(int code, Object info) {
        if (code == 6) {
            // Code 6 carries a two-element array: the source URL, then the local path.
            String[] urlAndPath = (String[]) info;
            Log.i("IxriLix", code + " " + urlAndPath[0] + " " + urlAndPath[1]);
            videoPath = urlAndPath[1];
        }
    }
}
