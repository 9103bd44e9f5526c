package com.evrerio.adon.android.webClientHandler;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Watches the preload web view created by CrazyAdHandler and reads that handler's fields to start
 * the activity.
 */
final class ProgressWatcher extends WebChromeClient {

	ProgressWatcher(CrazyAdHandler owner) {
		this.owner = owner;

	}

	final CrazyAdHandler owner;

	@Override
	public final void onProgressChanged(final WebView paramWebView, int progress) {
		// only the first full load starts the activity, 1 s later, without holding the UI thread;
		// the preload is then destroyed
		if (progress == 100 && owner.webView != null) {
			owner.webView = null;
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						owner.context.startActivity(owner.intent);
					} catch (Exception e) {
						// A failed start only logs a warning, and the preload is still destroyed
						// afterwards.
						Log.w("Vpon CrazyAd Warning",
								"please add activity: Crazy Ad Run in androidManifest.xml");
					}
					paramWebView.destroy();
				}
			}, 1000L);
		}
	}
}
