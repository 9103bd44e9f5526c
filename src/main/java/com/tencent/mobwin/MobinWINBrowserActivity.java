package com.tencent.mobwin;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page of a clicked ad (the intent's data) in a WebView. */
public class MobinWINBrowserActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// Without a client of its own, the WebView hands links to another app instead of following
		// them.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		Uri page = getIntent().getData();
		// An intent without data leaves the page empty.
		if (page != null) {
			webView.loadUrl(page.toString());
		}
	}
}
