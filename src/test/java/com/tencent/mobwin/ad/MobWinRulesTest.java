/*
 * Checks rules the banner relies on: that ads and requests keep their fields through encoding and
 * decoding, how play time is summed and rounded, that a too low view is refused, and which
 * listener codes come from failed requests, an unreachable server and an image that does not
 * decode.
 */
package com.tencent.mobwin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MobWin.ReqGetAD;
import MobWin.ReqReportAdPlayInfo;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

/** The rules the banner's jobs rest on, and its error paths. */
public class MobWinRulesTest extends BannerTestBase {
	@Test
	public void requestsAndAdsSurviveTheCodecThroughTheServer() throws Exception {
		addBanner();
		waitForAd(101);
		// The ad the banner decoded prints the same as the server's first ad, so no field was
		// lost.
		assertEquals(mobWin.ads.get(0).toString(), view.adResult.adInfo.toString());
		view.loadAd();
		// The second request is read, the one loadAd sends.
		ReqGetAD request = waitForRequests(ReqGetAD.class, 2).get(1);
		assertEquals(Arrays.asList("app-1", "store", "key-1", "rabbit.game"),
				Arrays.asList(request.appInfo.appId, request.appInfo.channel, request.appInfo.appKey, request.appInfo.packageName));
		assertEquals(320, request.bannerInfo.width);
		assertEquals(50, request.bannerInfo.height);
	}

	@Test
	public void playTimeAddsUpAndIsReportedInWholeSeconds() throws Exception {
		addBanner();
		waitForAd(101);
		// 2000 ms already counted plus 3500 ms since beginTime make 5500 ms; the report on pause
		// sends 5 whole seconds and clears the sum.
		view.statsRecord.playDuration = 2000;
		view.statsRecord.beginTime = System.currentTimeMillis() - 3500;
		controller.pause();
		assertEquals(5, waitForRequests(ReqReportAdPlayInfo.class, 1).get(0).playDuration);
		assertEquals(0, view.statsRecord.playDuration);
	}

	@Test
	public void aViewLowerThanTheMinimumShowsItsSizeMessage() throws Exception {
		addBanner(-1, 30);
		waitFor(() -> MobWinBannerView.sizeInvalid);
		assertTrue(((TextView) view.getChildAt(0)).getText().toString().startsWith("AdHeight"));
	}

	@Test
	public void aFailedRequestIsHeardAsCode1AndTriedAgainAfterTheInterval() throws Exception {
		// The ad request fails, which the listener hears as code 1; failures are then cleared and
		// one refreshInterval of looper time brings a retry that succeeds.
		mobWin.failing.add("get_ad");
		addBanner();
		waitFor(() -> !heard.isEmpty());
		assertEquals(Arrays.asList("failed 1"), heard);
		mobWin.failing.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobWinBannerView.refreshInterval));
		waitFor(() -> heard.contains("ad"));
	}

	@Test
	public void anUnreachableServerIsHeardAsCode13() throws Exception {
		// A port is bound and freed at once, so the proxy then points to a port nothing listens
		// on.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		addBanner();
		waitFor(() -> !heard.isEmpty());
		assertEquals(Arrays.asList("failed 13"), heard);
	}

	@Test
	public void anImageThatDoesNotDecodeIsHeardAsCode10() throws Exception {
		// The second ad's image URL points to a file that is not an image, so the listener hears
		// code 10 and no view is added.
		mobWin.ads.get(1).imageUrl = "http://ads.example/files/mobwin/ads.properties";
		mobWin.next = 1;
		addBanner();
		waitFor(() -> !heard.isEmpty());
		assertEquals(Arrays.asList("failed 10"), heard);
		assertEquals(0, view.getChildCount());
	}
}
