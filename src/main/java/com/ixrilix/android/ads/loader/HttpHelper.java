/*
 * Opens HttpURLConnections with 10-second connect and read timeouts for GET streams, form POSTs
 * and tracking hits whose replies are discarded. openStream wraps IOException in
 * UncheckedIOException, so failures in sendRequest's open arrive unchecked.
 */
package com.ixrilix.android.ads.loader;

import com.ixrilix.android.ads.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与adserver及跟踪服务器通信：HTTP连接遵从JVM/系统的代理设置
 */
final class HttpHelper {
    private static final int TIMEOUT = 10000;

    private HttpURLConnection connect(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * GET请求，返回应答内容流
     */
    InputStream openStream(String url) {
        try {
            return connect(url).getInputStream();
        } catch (IOException e) {
            // Unchecked, so callers that declare only IOException still receive this failure as a
            // runtime exception.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * POST请求，返回应答内容流；无法连接服务器时返回null
     */
    InputStream postRequest(String url, String params) throws IOException {
        HttpURLConnection conn = connect(url);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // Forcing the response code here sends connection failures into this catch, which
            // returns null. An HTTP error status still reaches getInputStream, which throws.
            conn.getResponseCode();
        } catch (IOException e) {
            return null;
        }
        return conn.getInputStream();
    }

    /**
     * 发送跟踪请求，丢弃应答内容
     */
    void sendRequest(String url) throws IOException {
        InputStream in = openStream(url);
        // Drains the body so the whole response is read before the stream is closed.
        while (in.read() != -1) {
        }
        closeStream(in);
    }

    void closeStream(InputStream in) {
        Utils.closeQuietly(in);
    }
}
