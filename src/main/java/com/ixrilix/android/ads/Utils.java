/*
 * Small helpers shared by the loader: string joining, current-time formatting, quiet closing,
 * bitmap decoding, whitespace splitting of URL lists, and expiry checks for cached files named by
 * their download time.
 */
package com.ixrilix.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 字符串、日期、流与图片的工具方法
 */
public final class Utils {
    /**
     * 本地缓存图片的有效期：7天
     */
    private static final long CACHE_LIFE = 7L * 24 * 3600 * 1000;

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String formatDate(String pattern) {
        // Uses the default locale and time zone; getTrackSuffix passes yyyyMMddHHmmss, the same
        // shape isExpired parses.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Exception e) {
        }
    }

    public static Bitmap decodeBitmap(InputStream in) {
        return in == null ? null : BitmapFactory.decodeStream(in);
    }

    /**
     * 将以空白分隔的url列表拆分到list中（先清空list）
     */
    public static void splitToList(String text, LinkedList list) {
        list.clear();
        // Trimming keeps leading blanks from yielding an empty first token, so " a  b " gives [a,
        // b]. Empty text splits to one empty token, which the length check drops.
        for (String s : text.trim().split("\\s+")) {
            if (s.length() > 0) list.add(s);
        }
    }

    /**
     * 缓存文件名以下载时间yyyyMMddHHmmss开头，超过有效期或无法识别时间即为过期
     */
    public static boolean isExpired(String fileName) {
        try {
            // Only the first 14 characters are read. A name shorter than that throws in substring,
            // and an unparsable prefix throws in parse; either way the file counts as expired.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(fileName.substring(0, 14));
            // CACHE_LIFE is 7*24*3600*1000 = 604,800,000 ms, so a file is expired once it is older
            // than that.
            return System.currentTimeMillis() - date.getTime() > CACHE_LIFE;
        } catch (Exception e) {
            return true;
        }
    }
}
