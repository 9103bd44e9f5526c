/*
 * Tests the handlers that start the library's own activities: the in-app browser, redirects, the
 * crazy ad and the picture taker. Each click builds a handler through UrlHandlerFactory for
 * InAppAd, handles a URL with or without AdData, and returns the next started intent. Some tests
 * then build the started activity to check what it loads.
 */
package com.evrerio.adon.android.webClientHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrerio.adon.android.CrazyAdRun;
import com.evrerio.adon.android.InAppAd;
import com.evrerio.adon.android.WebInApp;
import com.evrerio.adon.android.entity.AdData;
import com.evrerio.adon.android.entity.AdRedirectPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

// The handlers that open the library's own activities: the in-app browser, redirects, the crazy ad
// and the picture taker.
@RunWith(RobolectricTestRunner.class)
public class WebHandlersTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The width 320, license key "key1" and longitude 121.25 come back as intent extras in the
	 * tests below.
	 */
	private final AdData ad = new AdData("ad7", 320,
			new AdRedirectPack("ad7", "cell1", "imei1", "lac1", "key1", "460", "01", 31.5, 121.25));

	private UrlHandler handler;

	private Intent click(String url, AdData adData) throws Exception {
		Uri uri = Uri.parse(url);
		// The handler is kept so that the crazy ad test can reach the WebView it preloads.
		handler = UrlHandlerFactory.createHandler(uri, InAppAd.class);
		assertTrue(handler.handleUrl(activity, adData, uri, new WebView(activity)));
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	private static WebView webViewOf(Activity page) {
		// Expects the activity's content view to have the WebView as its first child.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String shownUrl(Activity page) {
		return shadowOf(webViewOf(page)).getLastLoadedUrl();
	}

	@Test
	public void httpLinkOpensInAppBrowser() throws Exception {
		Intent intent = click("http://shop.example/item?id=3", ad);
		assertEquals(WebInApp.class.getName(), intent.getComponent().getClassName());
		// The in-app browser gets the width of the AdData as adWidth.
		assertEquals(320, intent.getIntExtra("adWidth", 0));
		WebInApp page = Robolectric.buildActivity(WebInApp.class, intent).setup().get();
		assertEquals("http://shop.example/item?id=3", shownUrl(page));
	}

	@Test
	public void httpLinkWithTypeOutsideOpensBrowser() throws Exception {
		// The query parameter t=o sends the link to an outside browser instead of WebInApp.
		Intent intent = click("https://shop.example/item?t=o", ad);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://shop.example/item?t=o", intent.getDataString());
	}

	@Test
	public void redirectWithoutAdDataOpensInAppBrowser() throws Exception {
		Intent intent = click("redir://ads.example/go?id=5", null);
		assertEquals(WebInApp.class.getName(), intent.getComponent().getClassName());
		// The redir scheme is replaced by http, keeping the host, path and query.
		assertEquals("http://ads.example/go?id=5", intent.getStringExtra("url"));
		// Without AdData the in-app browser is given a width of 360.
		assertEquals(360, intent.getIntExtra("adWidth", 0));
	}

	@Test
	public void redirectWithTypeOutsideOpensBrowser() throws Exception {
		Intent intent = click("redir://ads.example/go?id=5&t=o", null);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ads.example/go?id=5&t=o", intent.getDataString());
	}

	@Test
	public void redirectWithAdDataOpensNothingAsItsKeyIsHidden() throws Exception {
		// With AdData this redirect starts no activity.
		assertNull(click("redir://ads.example/go?id=5", ad));
	}

	@Test
	public void crazyAdPreloadsThenRunsAndStopClosesIt() throws Exception {
		String page = "http://ads.example/crazy?id=7";
		long start = System.currentTimeMillis();
		// The start link starts nothing by itself; it loads the page into the handler's own
		// WebView.
		assertNull(click("vponcadstart://go?url=" + Uri.encode(page), ad));
		// Runs 3 seconds of the main looper's clock, not of real time.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		WebView preload = ((CrazyAdHandler) handler).webView;
		assertEquals(page, shadowOf(preload).getLastLoadedUrl());
		// a redirect reports full progress again
		shadowOf(preload).getWebChromeClient().onProgressChanged(preload, 100);
		// Full progress reported twice stands for a redirect; "started once" below checks that the
		// second report adds no launch.
		shadowOf(preload).getWebChromeClient().onProgressChanged(preload, 100);
		// Measured in real time, so a handler that blocked the main thread would fail here.
		assertTrue("the UI thread is not held", System.currentTimeMillis() - start < 2500);
		// One more second of looper time lets the launch run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertNull("started once", shadowOf(activity.getApplication()).getNextStartedActivity());
		assertEquals(CrazyAdRun.class.getName(), intent.getComponent().getClassName());
		assertEquals("ad7", intent.getStringExtra("adId"));
		// Fields of the AdRedirectPack travel as separate extras, such as AdRedirectPackLicensekey
		// and AdRedirectPackLon.
		assertEquals("key1", intent.getStringExtra("AdRedirectPackLicensekey"));
		assertEquals(121.25, intent.getDoubleExtra("AdRedirectPackLon", 0), 0);
		CrazyAdRun run = Robolectric.buildActivity(CrazyAdRun.class, intent).setup().get();
		assertEquals(page, shownUrl(run));
		assertFalse(run.isFinishing());
		// the stop link on the full-screen page goes through the factory to CrazyAdHandler
		WebView runView = webViewOf(run);
		// Returning true means the WebView client has consumed the stop link.
		assertTrue(shadowOf(runView).getWebViewClient().shouldOverrideUrlLoading(runView, "vponcad://stop"));
		// Runs the tasks that the stop left on the main looper, which finish the activity.
		ShadowLooper.idleMainLooper();
		assertTrue(run.isFinishing());
	}

	@Test
	public void pictureUrlOpensCameraWithCookie() throws Exception {
		Intent intent = click("vponpictake://shoot?cookie=sess42", null);
		assertEquals(ShootActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("sess42", intent.getStringExtra("cookie"));
		ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, intent).setup().get();
		Intent camera = shadowOf(shoot).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A successful camera result, even with no data, finishes ShootActivity.
		shadowOf(shoot).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(shoot.isFinishing());
	}
}
