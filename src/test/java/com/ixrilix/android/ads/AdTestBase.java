package com.ixrilix.android.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixrilix.android.ads.views.AdView;

import adserver.AdServer;
import adserver.IxrilixAds;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The stand-in ad server and an activity that holds an AdView 320x100, as an app places it; the
// listener records the events it hears.
public abstract class AdTestBase implements AdEventListener {
	protected AdServer server;
	protected IxrilixAds ads;
	protected Activity activity;
	protected AdView adView;
	/**
	 * Copy-on-write, so reading it never throws ConcurrentModificationException while a listener
	 * call adds to it.
	 */
	protected final List<String> events = new CopyOnWriteArrayList<>();
	/** What OnRecvSms answers: whether the SMS is to be sent. */
	protected boolean sendSms = true;

	@Before
	public void startServer() throws Exception {
		server = new AdServer().useAsProxy();
		ads = IxrilixAds.install(server, "text");
		AdConfig.fixedRefreshInterval = true;
		AdConfig.refreshInterval = 1;
		AdConfig.transitionMask = 0;
	}

	@After
	public void stopAll() {
		// Only a view still attached is removed, so the loader stops before the server does.
		if (adView != null && adView.getParent() != null) {
			removeAdView();
		}
		server.stop();
	}

	/** Places an AdView with this listener in a new activity. */
	protected AdView placeAdView() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		adView = new AdView(activity);
		adView.setAdEventListener(this);
		activity.setContentView(adView, new ViewGroup.LayoutParams(320, 100));
		return adView;
	}

	/** Takes the AdView out of the activity; its entrance effect counts as drawn, so it detaches now. */
	protected void removeAdView() {
		adView.clearAnimation();
		((ViewGroup) adView.getParent()).removeView(adView);
	}

	/** Runs the main looper, 100 ms of its clock a turn, until the condition holds; fails after 6 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 6 s of real time. With 20 ms sleeps that is at most 300 turns, about 30 s of looper
		// time.
		long end = System.currentTimeMillis() + 6000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Gives other threads real time to run, since advancing the looper clock does not move
			// them.
			Thread.sleep(20);
		}
	}

	/** The child that the AdView shows. */
	protected View shown() {
		for (int i = 0; i < adView.getChildCount(); i++) {
			// The first visible child, or null when every child is hidden.
			if (adView.getChildAt(i).getVisibility() == View.VISIBLE) return adView.getChildAt(i);
		}
		return null;
	}

	protected long requests(String part) {
		// Counts received requests whose URI contains the given text.
		return server.received.stream().filter(r -> r.uri.contains(part)).count();
	}

	@Override
	public void onReceiveAd(AdView v) {
		events.add("receive");
	}

	@Override
	public void onRefreshAd(AdView v) {
		events.add("refresh");
	}

	@Override
	public void onFailedToReceiveAd(AdView v) {
		events.add("failReceive");
	}

	@Override
	public void onFailedToRefreshAd(AdView v) {
		events.add("failRefresh");
	}

	@Override
	public boolean OnRecvSms(AdView v, String sms) {
		events.add(sms);
		// Tests set sendSms to false to make the AdView skip sending.
		return sendSms;
	}
}
