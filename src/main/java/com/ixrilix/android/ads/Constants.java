package com.ixrilix.android.ads;

import android.os.Environment;

/**
 * 本地文件路径：均在设备的外部存储中
 */
public final class Constants {
    /**
     * banner图片的缓存目录
     */
    public static final String imgCacheDir = Environment.getExternalStorageDirectory() + "/ixrilix/img/";
    /**
     * 视频下载目录
     */
    public static final String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/ixrilix/video/";
}
