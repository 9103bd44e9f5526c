package com.evrerio.adon.android.webClientHandler;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWatcher extends WebChromeClient {

	ProgressWatcher(CrazyAdHandler owner) {
		this.owner = owner;

	}

	final CrazyAdHandler owner;

	@Override
	public final void onProgressChanged(WebView paramWebView, int paramInt) {
		if (paramInt == 100) {
			owner.webView = null;
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				owner.context.startActivity(owner.intent);
			} catch (Exception e) {
				Log.w("Vpon CrazyAd Warning",
						"please add activity: Crazy Ad Run in androidManifest.xml");
			}
		}
	}
}
