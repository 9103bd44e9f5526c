/*
 * onCreate rebuilds the ad's AdData from the intent extras. It then loads the extra url in a
 * JavaScript-enabled WebView whose client passes each navigated URL to the handler
 * UrlHandlerFactory picks. A receiver for the ExitVponCrazyAdApp action finishes the activity, and
 * onDestroy unregisters it.
 */
package com.evrerio.adon.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrerio.adon.android.entity.AdData;
import com.evrerio.adon.android.entity.AdRedirectPack;
import com.evrerio.adon.android.webClientHandler.UrlHandlerFactory;

// The crazy ad: shows the extra "url" full screen, routes the page's ad URLs through the
// URL handlers with the ad's data from the extras, and finishes on the exit broadcast.
public class CrazyAdRun extends Activity {
	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is null when the intent has no extras, and the next line would then throw,
		// so the starter must supply them. A missing string extra reads as null and a missing
		// number as 0.
		Bundle extras = getIntent().getExtras();
		final AdData adData = new AdData(extras.getString("adId"), extras.getInt("adWidth"),
				new AdRedirectPack(extras.getString("AdRedirectPackAdId"),
						extras.getString("AdRedirectPackCellId"), extras.getString("AdRedirectPackImei"),
						extras.getString("AdRedirectPackLac"), extras.getString("AdRedirectPackLicensekey"),
						extras.getString("AdRedirectPackMcc"), extras.getString("AdRedirectPackMnc"),
						extras.getDouble("AdRedirectPackLat"), extras.getDouble("AdRedirectPackLon")));
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				try {
					// This activity's own class is the ad kind given to the factory, in place of
					// InAppAd.
					return UrlHandlerFactory.createHandler(uri, CrazyAdRun.class)
							.handleUrl(CrazyAdRun.this, adData, uri, view);
				} catch (Exception e) {
					e.printStackTrace();
					// Returning true on failure tells the WebView not to load the URL itself.
					return true;
				}
			}
		});
		webView.loadUrl(extras.getString("url"));
		setContentView(webView);
		// Registered last in onCreate. onDestroy's unregisterReceiver throws if this line was
		// never reached.
		registerReceiver(exitReceiver, new IntentFilter("ExitVponCrazyAdApp"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}
}
