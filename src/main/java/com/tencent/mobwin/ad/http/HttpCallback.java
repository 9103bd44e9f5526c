package com.tencent.mobwin.ad.http;

import org.apache.http.HttpResponse;

/**
 * Hears how an HttpTask ended. Both methods run on the task's worker thread.
 */
public interface HttpCallback {
	/** The server answered 200. */
	void onResponse(HttpResponse response, HttpTask task);

	/** The error is the HTTP status, or one of HttpTask's error codes. */
	void onFailure(int error, HttpTask task);
}
