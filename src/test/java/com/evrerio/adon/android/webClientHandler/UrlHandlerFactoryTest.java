/*
 * Tests UrlHandlerFactory: which handler class it picks for each URL scheme, host and ad class,
 * and which intent the outward handlers start when they handle a URL. Robolectric's shadow
 * application records the started activities, and each test reads the next one.
 */
package com.evrerio.adon.android.webClientHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evrerio.adon.android.InAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The factory's routing and the handlers that turn a URL into an outside intent.
@RunWith(RobolectricTestRunner.class)
public class UrlHandlerFactoryTest {
	/**
	 * JUnit makes a new test object for each test, so every test gets its own set-up activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Asserts that handleUrl reports the URL as handled, passing null ad data. Returns the next
	 * activity recorded as started, or null if none was.
	 */
	private Intent click(String url) throws Exception {
		Uri uri = Uri.parse(url);
		assertTrue(UrlHandlerFactory.createHandler(uri, InAppAd.class)
				.handleUrl(activity, null, uri, new WebView(activity)));
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	/**
	 * Only builds the handler and returns its class; nothing is handled.
	 */
	private static Class<?> route(String url, Class<?> adClass) throws Exception {
		return UrlHandlerFactory.createHandler(Uri.parse(url), adClass).getClass();
	}

	@Test
	public void routesBySchemeThenHost() throws Exception {
		assertEquals(UrlOpenHandler.class, route("vponappdl://dl?url=x", InAppAd.class));
		assertEquals(CrazyAdHandler.class, route("vponcadstart://go?url=x", InAppAd.class));
		assertEquals(CrazyAdHandler.class, route("vponcad://stop", InAppAd.class));
		assertEquals(MailtoHandler.class, route("mailto:a@b.example", InAppAd.class));
		assertEquals(QRHandler.class, route("vponqrcode://scan", InAppAd.class));
		assertEquals(RedirectHandler.class, route("redir://ads.example/r?id=1", InAppAd.class));
		assertEquals(PictureTakeHandler.class, route("vponpictake://shoot?cookie=c", InAppAd.class));
		assertEquals(SmsHandler.class, route("sms://5551234?body=hi", InAppAd.class));
		assertEquals(TelHandler.class, route("tel://5551234", InAppAd.class));
		// These map, video and Facebook links are routed with Object.class, so their handlers do
		// not depend on the InAppAd class.
		assertEquals(MapsHandler.class, route("http://maps.google.com/?q=x", Object.class));
		assertEquals(MapsHandler.class, route("http://ditu.google.cn/?q=x", Object.class));
		assertEquals(YoutubeHandler.class, route("http://www.youtube.com/watch?v=x", Object.class));
		// Plain web links get HttpHandler only for InAppAd; the next test shows the same links
		// blocked for another class.
		assertEquals(HttpHandler.class, route("http://shop.example/a", InAppAd.class));
		assertEquals(HttpHandler.class, route("https://shop.example/a", InAppAd.class));
		assertEquals(FacebookHandler.class, route("fb://www.facebook.com/page", Object.class));
		// Schemes with no handler of their own, such as ftp and javascript, fall through to
		// BlockHandler.
		assertEquals(BlockHandler.class, route("ftp://files.example/a", InAppAd.class));
		assertEquals(BlockHandler.class, route("javascript:void(0)", InAppAd.class));
	}

	@Test
	public void plainWebLinksAreBlockedForAdsNotInApp() throws Exception {
		assertEquals(BlockHandler.class, route("http://shop.example/a", Object.class));
		assertEquals(BlockHandler.class, route("https://shop.example/a", Object.class));
	}

	@Test
	public void mailtoOpensMailApp() throws Exception {
		Intent intent = click("mailto:a@b.example");
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto:a@b.example", intent.getDataString());
	}

	@Test
	public void smsOpensMessageWithBody() throws Exception {
		// The number moves into an smsto: URI, and the body parameter is percent-decoded, so
		// "hello%20there" arrives as "hello there".
		Intent intent = click("sms://5551234?body=hello%20there");
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:5551234", intent.getDataString());
		assertEquals("hello there", intent.getStringExtra("sms_body"));
	}

	@Test
	public void telOpensDialer() throws Exception {
		Intent intent = click("tel://5551234");
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:5551234", intent.getDataString());
	}

	@Test
	public void mapsYoutubeAndFacebookOpenTheirViews() throws Exception {
		for (String url : new String[] { "http://maps.google.com/?q=park", "http://www.youtube.com/watch?v=x",
				"fb://www.facebook.com/page" }) {
			Intent intent = click(url);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
	}

	@Test
	public void appDownloadOpensDecodedUrl() throws Exception {
		// Encoding keeps the inner link's ? and & inside the url parameter; the started intent
		// shows them decoded again.
		Intent intent = click("vponappdl://dl?url=" + Uri.encode("http://store.example/app?id=7&v=2"));
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://store.example/app?id=7&v=2", intent.getDataString());
	}

	@Test
	public void qrCodeAsksForScan() throws Exception {
		Intent intent = click("vponqrcode://scan");
		assertEquals("com.google.zxing.client.android.SCAN", intent.getAction());
		// The scan intent was the only activity started.
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}
}
