/*
 * Each test adds a banner view to a fresh activity through the base class, runs the main looper
 * and worker threads until an ad with a known id shows, then checks what the listener heard, the
 * requests the server decoded and the child views the banner built. The server hands out ads in
 * turn from its next index: the tests show index 0 giving ad 101, 1 giving 102, 2 giving 103 and 3
 * giving 104, with each later load taking the following ad. Server switches such as next, noAds,
 * failing and playSettings are set before addBanner, since the banner starts requesting with no
 * further call.
 */
package com.tencent.mobwin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MobWin.ReqActivateApp;
import MobWin.ReqAppLaunch;
import MobWin.ReqClickAD;
import MobWin.ReqGetAD;
import MobWin.ReqReportAdPlayInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import adserver.AdServer;

import com.tencent.mobwin.MobinWINBrowserActivity;
import com.tencent.mobwin.ad.widget.GifImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The jobs of the banner, each from a MobWinBannerView that an activity adds. */
public class MobWinBannerViewTest extends BannerTestBase {
	@Test
	public void aMissingPermissionShowsItsMessageAndRequestsNothing() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The permission is taken out of the package info the shadow package manager reports,
		// before the banner exists, so the banner finds it missing from its first check.
		android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.requestedPermissions = Arrays.stream(info.requestedPermissions)
				.filter(p -> !p.endsWith("WRITE_EXTERNAL_STORAGE")).toArray(String[]::new);
		addBanner();
		settle();
		// The message replaces the ad as the first child and names the missing permission at its
		// end; the empty request list shows not even activation was sent.
		assertTrue(((TextView) view.getChildAt(0)).getText().toString().endsWith("android.permission.WRITE_EXTERNAL_STORAGE"));
		assertTrue(server.received.isEmpty());
	}

	@Test
	public void firstUseActivatesOnceFetchesSettingsAndLoadsAnAd() throws Exception {
		addBanner();
		waitForAd(101);
		assertEquals(Arrays.asList("ad"), heard);
		assertEquals(1, waitForRequests(ReqActivateApp.class, 1).size());
		// The launch goes out before any settings are known, so it carries play version 0; the ad
		// request that follows carries 1, the version the fetched settings brought.
		assertEquals(0, waitForRequests(ReqAppLaunch.class, 1).get(0).settingVersions.playVersion);
		assertEquals(1, mobWin.received(ReqGetAD.class).get(0).settingVersions.playVersion);

		// A second banner in the same test keeps the statics the first one set and the server's
		// advanced index, so it launches with version 1, gets ad 102 and sends no second
		// activation.
		addBanner();
		waitForAd(102);
		assertEquals(1, waitForRequests(ReqAppLaunch.class, 2).get(1).settingVersions.playVersion);
		assertEquals(1, mobWin.received(ReqActivateApp.class).size());
	}

	@Test
	public void aTextAdShowsFrameBadgeTitleAndStepsThroughItsTexts() throws Exception {
		addBanner();
		waitForAd(101);
		// The badge image arrives after the ad is shown, so it is waited for separately.
		waitFor(() -> ((ImageView) view.findViewById(view.badgeViewId)).getDrawable() != null);
		assertNotNull(((ImageView) view.getChildAt(0)).getDrawable());
		assertEquals("Rabbit Run", ((TextView) view.findViewById(view.titleViewId)).getText().toString());
		// Robolectric's ViewAnimator keeps its own displayed child, so the new text is looked for in both views.
		for (String text : new String[] { "Jump over twenty hills", "Free to play today", "Collect every carrot", "Jump over twenty hills" }) {
			// The expected text is the assertion message, so a failure names the step that broke.
			assertTrue(text, switcherTexts().contains(text));
			// Each refreshDelay of looper time moves to the next text; the fourth check finds the
			// first text again, so the texts go round in a cycle.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobWinBannerView.refreshDelay));
		}
	}

	@Test
	public void imageAndGifAdsShowAndAreReadFromTheCacheNextTime() throws Exception {
		// Index 1 starts the sequence at ad 102, an image ad, followed by ad 103, a GIF.
		mobWin.next = 1;
		addBanner();
		waitForAd(102);
		Bitmap image = ((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(640, image.getWidth());

		view.loadAd();
		waitForAd(103);
		GifImageView gif = (GifImageView) view.getChildAt(0);
		Bitmap first = ((BitmapDrawable) gif.getDrawable()).getBitmap();
		// A quarter second of looper time is enough for the GIF to move on a frame, so the pixel
		// at 10,10 changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertNotEquals(first.getPixel(10, 10), ((BitmapDrawable) gif.getDrawable()).getBitmap().getPixel(10, 10));

		// Resetting the index loads the same two ads a second time.
		mobWin.next = 1;
		view.loadAd();
		waitForAd(102);
		view.loadAd();
		waitForAd(103);
		// Four loads but one fetch of each file: the second time both came from the cache.
		assertEquals(1, fileRequests("banner.jpg"));
		assertEquals(1, fileRequests("spin.gif"));
	}

	@Test
	public void anIconAdShowsItsRoundedIconAndTexts() throws Exception {
		mobWin.next = 3;
		addBanner();
		waitForAd(104);
		Bitmap icon = ((BitmapDrawable) ((ImageView) view.findViewById(view.iconViewId)).getDrawable()).getBitmap();
		// The top left pixel has alpha 0, so the corner of the icon was cut away.
		assertEquals(0, icon.getPixel(1, 1) >>> 24);
		int pixel = icon.getPixel(icon.getWidth() / 2, 4);
		// A pixel near the top middle must be fully opaque, with red above 0xC0 and blue below
		// 0x40; the hex value shows in the failure message.
		assertTrue(Integer.toHexString(pixel), (pixel >>> 24) == 0xFF && (pixel >> 16 & 0xFF) > 0xC0 && (pixel & 0xFF) < 0x40);
		assertTrue(switcherTexts().contains("Carrot Farm"));
	}

	@Test
	public void aNewAdReplacesTheOldWithASwitchAnimation() throws Exception {
		addBanner();
		waitForAd(101);
		// Animations recorded while the first ad came in are cleared, so only the switch's are
		// counted.
		shadowOf(view).clearAnimations();
		hideAndShowWindow();
		// Hiding and showing the window, then thirty seconds of looper time, brings the next
		// request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitForAd(102);
		// out with the old ad, in with the new
		assertEquals(2, shadowOf(view).getAnimations().size());
		assertEquals(Arrays.asList("ad", "ad"), heard);
	}

	@Test
	public void theNextAdLoadsAfterTheSettingsIntervalWhileTheBannerStaysVisible() throws Exception {
		// With an interval of 7, five seconds of looper time bring no second request; waitForAd
		// then runs the looper on until ad 102 arrives.
		mobWin.playSettings.interval.value = 7;
		addBanner();
		waitForAd(101);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, mobWin.received(ReqGetAD.class).size());
		waitForAd(102);
		assertEquals(2, mobWin.received(ReqGetAD.class).size());
		assertEquals(Arrays.asList("ad", "ad"), heard);
	}

	@Test
	public void theListenerHearsWhenNoAdComes() throws Exception {
		mobWin.noAds = true;
		addBanner();
		waitFor(() -> !heard.isEmpty());
		// With the server out of ads the listener hears code 10 and never "ad".
		assertEquals(Arrays.asList("failed 10"), heard);
	}

	@Test
	public void aClickReportsAndOpensTheAdsPage() throws Exception {
		addBanner();
		waitForAd(101);
		view.performClick();
		ReqClickAD click = waitForRequests(ReqClickAD.class, 1).get(0);
		// The click request carries the ad id as text.
		assertEquals("101", click.adId);
		assertEquals(Arrays.asList("ad", "click"), heard);
		// The browser is started from the activity, so its shadow holds the intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MobinWINBrowserActivity.class.getName(), intent.getComponent().getClassName());
		// Building the browser from that intent shows which page it loads: the WebView it sets as
		// content loaded the ad's page.
		MobinWINBrowserActivity browser = Robolectric.buildActivity(MobinWINBrowserActivity.class, intent).setup().get();
		assertEquals("http://ads.example/page/101", shadowOf((WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void aClickOnAnApkAdDownloadsItAndStartsTheInstaller() throws Exception {
		// Index 2 gives ad 103, whose click leads to a download.
		mobWin.next = 2;
		addBanner();
		waitForAd(103);
		view.performClick();
		// The download is expected under the banner's storage directory with the file name of the
		// URL.
		File apk = new File(StoragePaths.getDirectory(activity, "/Tencent/MobWIN/"), "game.apk");
		// The installer is started from the application context, not the activity, so the
		// application's shadow is polled.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("MobWin stand-in download"));
	}

	@Test
	public void anApkUrlWithoutAFileNameIsSavedUnderANewName() throws Exception {
		// The server gets a handler for a path whose URL has only a query and no file name.
		server.handle("/download", exchange -> AdServer.reply(exchange, 200, "MobWin stand-in download".getBytes()));
		mobWin.ads.get(2).actionUrl = "http://ads.example/download?id=103";
		mobWin.next = 2;
		addBanner();
		waitForAd(103);
		view.performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		File apk = new File(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
		// The banner makes up the name, so only its extension and directory are checked.
		assertTrue(apk.getName().endsWith(".apk"));
		assertEquals(new File(StoragePaths.getDirectory(activity, "/Tencent/MobWIN/")), apk.getParentFile());
		assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("MobWin stand-in download"));
	}

	@Test
	public void aLongPressOpensTheCloseOverlayAndItsButtonClosesIt() throws Exception {
		addBanner();
		waitForAd(101);
		long down = SystemClock.uptimeMillis();
		// Down and up at the same point, a second apart, count as a long press rather than a
		// click.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(view, view.closeButton.getParent());
		assertNotNull(view.closeButton.getDrawable());
		// Clicking the close button removes both it and the background layer, and the listener
		// hears no click.
		view.closeButton.performClick();
		assertNull(view.closeButton.getParent());
		assertNull(view.backgroundLayer.getParent());
		assertEquals(Arrays.asList("ad"), heard);
	}

	@Test
	public void playIsReportedOnHidingSavedOnDetachingAndAFailedReportIsSentAgain() throws Exception {
		addBanner();
		waitForAd(101);
		// Play reports fail from here, so the one sent on pause is kept for later.
		mobWin.failing.add("reportAdPlayInfo");
		controller.pause();
		// The report's actionType carries the shown ad's id.
		assertEquals(101, waitForRequests(ReqReportAdPlayInfo.class, 1).get(0).actionType);
		// settle lets the failing answer come back before failures are turned off.
		settle();
		mobWin.failing.clear();
		controller.resume();
		hideAndShowWindow();
		// After resuming, showing the window again sends the kept report; it counts one play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		ReqReportAdPlayInfo again = waitForRequests(ReqReportAdPlayInfo.class, 2).get(1);
		assertEquals(1, again.playCount);

		waitForAd(102);
		// Hiding and destroying the activity reports ad 102 and stores its play data, which load
		// reads back.
		controller.pause().stop().destroy();
		assertEquals(102, waitForRequests(ReqReportAdPlayInfo.class, 3).get(2).actionType);
		assertEquals(102, com.tencent.mobwin.ad.model.AdPlayData.load(activity).adId);
	}

	@Test
	public void aViewNarrowerThanTheMinimumShowsItsSizeMessage() throws Exception {
		// A container 200 wide is below the minimum width, so the static flag is set and the
		// message starts with "AdWidth".
		addBanner(200, -1);
		waitFor(() -> MobWinBannerView.sizeInvalid);
		assertTrue(((TextView) view.getChildAt(0)).getText().toString().startsWith("AdWidth"));
	}

	@Test
	public void aLocationFromTheDeviceReachesTheRequests() throws Exception {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.25);
		location.setLongitude(121.5);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The device's last known GPS position is set before the banner is created.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		addBanner();
		waitForAd(101);
		// The request carries the position as latitude and longitude joined by a comma, as bytes.
		assertEquals("31.25,121.5", new String(mobWin.received(ReqGetAD.class).get(0).extraInfo.location));
	}

	/**
	 * The text switcher holds two TextViews, and either may be the one showing, so the texts of
	 * both are returned.
	 */
	private java.util.List<String> switcherTexts() {
		return Arrays.asList(((TextView) view.textSwitcher.getChildAt(0)).getText().toString(),
				((TextView) view.textSwitcher.getChildAt(1)).getText().toString());
	}
}
