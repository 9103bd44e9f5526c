/*
 * Builds one fixed AdData, then hands ten URLs of different schemes, in order, straight to the
 * client's shouldOverrideUrlLoading. After each URL it takes the next started activity from
 * Robolectric's shadow application, so each printed line pairs a URL with the intent that URL
 * caused. describe turns that intent into text.
 */
package com.evrerio.adon.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrerio.adon.android.entity.AdData;
import com.evrerio.adon.android.entity.AdRedirectPack;
import com.evrerio.adon.android.webClientHandler.UrlHandlerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// An in-app ad's WebView under Robolectric: its WebViewClient routes each clicked URL through
// UrlHandlerFactory, and the example prints what each click started.
@RunWith(RobolectricTestRunner.class)
public class AdClicks {
	@Test
	public void clicks() {
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final AdData ad = new AdData("ad7", 320,
				new AdRedirectPack("ad7", "cell1", "imei1", "lac1", "key1", "460", "01", 31.5, 121.25));
		WebView adView = new WebView(host);
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				try {
					// createHandler chooses a handler from the URI, with InAppAd as the ad kind.
					// An exception while choosing or handling becomes false, which the loop prints
					// as blocked.
					return UrlHandlerFactory.createHandler(uri, InAppAd.class).handleUrl(host, ad, uri, view);
				} catch (Exception e) {
					return false;
				}
			}
		};
		adView.setWebViewClient(client);
		// The app-download target goes through Uri.encode so that its own ? and = stay inside the
		// outer url parameter and do not split that query.
		String[] urls = { "http://shop.example/item?id=3", "http://shop.example/item?id=3&t=o",
				"redir://ads.example/go?id=5", "mailto:sales@shop.example", "sms://5551234?body=Hi",
				"tel://5551234", "vponappdl://dl?url=" + Uri.encode("http://store.example/app?id=7"),
				"vponpictake://shoot?cookie=sess42", "vponqrcode://scan", "ftp://files.example/a" };
		for (String url : urls) {
			boolean handled = client.shouldOverrideUrlLoading(adView, url);
			// getNextStartedActivity removes the intent it returns, so reading it right after each
			// click keeps one click's intent from appearing under the next URL. null means the
			// click started nothing.
			Intent started = shadowOf(host.getApplication()).getNextStartedActivity();
			System.out.println(url + "\n    -> " + (started == null ? "nothing started" : describe(started))
					+ (handled ? "" : " (blocked: the handler returned false)"));
		}
	}

	private static String describe(Intent intent) {
		// An intent that names its target component prints the class and extras. Otherwise it
		// prints the action, with the data and extras added only when they are set.
		if (intent.getComponent() != null)
			return intent.getComponent().getShortClassName() + " " + intent.getExtras();
		return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
				+ (intent.getExtras() == null ? "" : " " + intent.getExtras());
	}
}
