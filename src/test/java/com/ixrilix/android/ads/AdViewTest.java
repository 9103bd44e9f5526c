package com.ixrilix.android.ads;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.ixrilix.android.ads.views.AdView;
import com.ixrilix.android.ads.views.animation.SlideAnimation;
import com.ixrilix.android.ads.views.animation.ViewTransitions;
import com.tencent.mobwin.ad.anim.Rotate3dAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs on a shown AdView: touches (landing page, the button's actions and their tracks, the
// button rectangle's scaling), hiding, removal, and the entrance effects that the mask picks.
@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends AdTestBase {
	private void show(String ad) throws Exception {
		ads.ad = ad;
		placeAdView();
		waitFor(() -> events.contains("receive"));
	}

	private void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Sends down and up at the same point, 50 ms apart in event time, straight to the view, so
		// no touch slop or long press comes in.
		adView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		adView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Lets the loader run for ms milliseconds. */
	private static void pause(long ms) throws Exception {
		// Waits through waitFor, so the main looper keeps running while the time passes.
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void touchOutsideTheButtonOpensTheLandingPageAndSendsOwnThenThirdPartyClicks() throws Exception {
		show("text");
		// The middle of the 320x100 view lies outside the button.
		tap(160, 50);
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ads.example/ixrilix/landing?ad=text", intent.getDataString());
		waitFor(() -> requests("/thd/clk?ad=text") == 1);
		String sent = server.received.stream().map(r -> r.uri).collect(Collectors.joining(" "));
		// The regex checks the order of the requests: the own track with act=1,0,0,0 comes before
		// the third-party click.
		assertTrue(sent, sent.matches(".*/track\\?ad=text&act=1,0,0,0&time=.*/thd/clk\\?ad=text.*"));
	}

	@Test
	public void downloadButtonOpensTheBrowserAndSendsTheButtonTracks() throws Exception {
		show("jpg");
		// x 270 lies inside the button of these ads.
		tap(270, 50);
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ads.example/ixrilix/download/app.apk", intent.getDataString());
		// A button tap is tracked with act=200,0,0,0, next to the third-party button click.
		waitFor(() -> requests("/track?ad=jpg&act=200,0,0,0&time=") == 1 && requests("/thd/btnclk?ad=jpg") == 1);
	}

	@Test
	public void smsButtonTellsTheListenerThenOpensTheSmsScreenUnlessItDeclines() throws Exception {
		show("gif");
		tap(270, 50);
		// The listener hears the SMS text and number before any screen opens.
		assertTrue(events.contains("SMS:RABBIT To:10086"));
		Intent intent = started();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:10086", intent.getDataString());
		assertEquals("RABBIT", intent.getStringExtra("sms_body"));
		// The listener now declines, so the same tap must start no activity.
		sendSms = false;
		events.clear();
		tap(270, 50);
		assertTrue(events.contains("SMS:RABBIT To:10086"));
		assertNull(started());
	}

	@Test
	public void callButtonOpensTheDialer() throws Exception {
		show("png");
		tap(270, 50);
		Intent intent = started();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:10086", intent.getDataString());
	}

	@Test
	public void buttonRectangleFollowsTheImageScaledIntoTheView() throws Exception {
		// The 320x50 image fits the 320x100 view at y 25..75; its button (10%..90% of the image's
		// height) lies at y 30..70, not at 10..90 of the view.
		show("jpg");
		// Each tap lies 2 pixels outside or inside an edge of the button's 30..70 band.
		tap(270, 28);
		assertEquals("http://ads.example/ixrilix/landing?ad=jpg", started().getDataString());
		tap(270, 32);
		assertEquals("http://ads.example/ixrilix/download/app.apk", started().getDataString());
		tap(270, 72);
		assertEquals("http://ads.example/ixrilix/landing?ad=jpg", started().getDataString());
	}

	@Test
	public void hidingEveryViewStopsRequestsAndShowingStartsThem() throws Exception {
		show("text");
		// The first pause lets a request that is already running finish before the count is taken.
		adView.setVisibility(View.GONE);
		pause(1500);
		long before = requests("/ixrilix/ad");
		pause(2000);
		assertEquals(before, requests("/ixrilix/ad"));
		adView.setVisibility(View.VISIBLE);
		// Showing the view again starts the requests again.
		waitFor(() -> requests("/ixrilix/ad") > before);
	}

	@Test
	public void removingTheLastViewStopsTheLoader() throws Exception {
		show("text");
		AdView first = adView;
		// A second view is added before the first is removed, and the refresh event shows the
		// loader still serving it.
		adView = new AdView(activity);
		activity.addContentView(adView, new ViewGroup.LayoutParams(320, 100));
		first.clearAnimation();
		((ViewGroup) first.getParent()).removeView(first);
		waitFor(() -> events.contains("refresh"));
		// Now that no view is left, the request count must stay flat.
		removeAdView();
		pause(1500);
		long before = requests("/ixrilix/ad");
		pause(2000);
		assertEquals(before, requests("/ixrilix/ad"));
	}

	@Test
	public void transitionMaskPicksTheEffectAndEachEndsWithTheAdFullyShown() throws Exception {
		Field effects = ViewTransitions.class.getDeclaredField("effects");
		effects.setAccessible(true);
		// ViewTransitions keeps its effects in a static field; clearing it lets the next pick read
		// the changed mask.
		effects.set(null, null);
		AdConfig.transitionMask = 8;
		// A 30 second interval keeps a refresh from replacing the animation under test.
		AdConfig.refreshInterval = 30;
		show("text");
		// Mask 8 is bit 3, and entry 3 of the list below is AlphaAnimation.
		assertEquals(AlphaAnimation.class, adView.getAnimation().getClass());
		Class<?>[] kinds = {Rotate3dAnimation.class, SlideAnimation.class, SlideAnimation.class, AlphaAnimation.class,
				ScaleAnimation.class};
		for (int i = 0; i < kinds.length; i++) {
			effects.set(null, null);
			// Bit i alone selects kinds[i]: mask 1 gives Rotate3dAnimation, mask 16 gives
			// ScaleAnimation.
			AdConfig.transitionMask = 1 << i;
			ViewTransitions.playRandomEffect(adView);
			assertEquals(kinds[i], adView.getAnimation().getClass());
			// Three seconds of looper clock run each effect to its end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Animation last = adView.getAnimation();
			assertTrue(last.hasEnded());
			Transformation end = new Transformation();
			// Reads the transformation at a time far past the end of the effect.
			last.getTransformation(Long.MAX_VALUE / 2, end);
			float[] point = {100, 40};
			end.getMatrix().mapPoints(point);
			// The point (100, 40) must map to itself and alpha must be 1, so the view ends where
			// it started and fully opaque.
			assertArrayEquals(new float[] {100, 40}, point, 0.01f);
			assertEquals(1f, end.getAlpha(), 0.001f);
		}
		// Clears the static field again so later tests start with no effects chosen.
		effects.set(null, null);
	}
}
