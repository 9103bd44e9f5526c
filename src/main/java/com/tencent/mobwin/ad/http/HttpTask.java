package com.tencent.mobwin.ad.http;

import android.os.Handler;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.io.IOException;

/**
 * One request to the ad server, run off the main thread: a POST of the encoded body, or a GET
 * (images). The JVM's proxy settings apply. Ad servers speak plain HTTP: the client registers only
 * that scheme, so Android's own org.apache.http.conn.ssl classes are never loaded.
 */
public final class HttpTask implements Runnable {
	/** The response could not be read or decoded. */
	public static final int ERROR_RESPONSE = 520193;
	/** The server could not be reached. */
	public static final int ERROR_NETWORK = 520240;
	/**
	 * The timeout is 20 s, used both for connecting and for each wait for data.
	 */
	private static final int TIMEOUT = 20 * 1000;

	public final String url;
	final boolean post;
	public final int type;
	final byte[] body;
	final HttpCallback callback;
	public final Handler handler;

	public HttpTask(String url, boolean post, int type, byte[] body, HttpCallback callback, Handler handler) {
		this.url = url;
		this.post = post;
		this.type = type;
		this.body = body;
		this.callback = callback;
		this.handler = handler;
	}

	public static void submit(HttpTask task) {
		// Each task runs on a new thread of its own.
		new Thread(task, "MobWinHttp").start();
	}

	@Override
	public void run() {
		HttpRequestBase request;
		if (post) {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new ByteArrayEntity(body));
			request = httpPost;
		} else {
			request = new HttpGet(url);
		}
		request.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build());
		CloseableHttpResponse response;
		// A new client is made for each request and closed when the request is done.
		try (CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build()) {
			try {
				// Only an I/O error while executing counts as ERROR_NETWORK.
				response = client.execute(request);
			} catch (IOException e) {
				callback.onFailure(ERROR_NETWORK, this);
				return;
			}
			try {
				int status = response.getStatusLine().getStatusCode();
				// Any status other than 200, including other 2xx codes, goes to onFailure with the
				// status as the error.
				if (status != 200) {
					callback.onFailure(status, this);
				} else {
					deliver(response);
				}
			} finally {
				// The response is closed only after the callback returns, so onResponse must read
				// the entity before it returns.
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A RuntimeException thrown by onResponse, such as AdRequestException, becomes ERROR_RESPONSE.
	 * One task can then reach both callback methods.
	 */
	private void deliver(HttpResponse response) {
		try {
			callback.onResponse(response, this);
		} catch (RuntimeException e) {
			callback.onFailure(ERROR_RESPONSE, this);
		}
	}
}
