package com.tencent.mobwin.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import adserver.AdServer;
import adserver.MobWinAds;

import com.tencent.mobwin.AdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server and adds a MobWinBannerView to an activity, as an app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class BannerTestBase {
	AdServer server;
	MobWinAds mobWin;
	ActivityController<Activity> controller;
	Activity activity;
	RelativeLayout root;
	MobWinBannerView view;
	final List<String> heard = new ArrayList<>();
	final AdListener listener = new AdListener() {
		@Override
		public void onReceiveAd() {
			heard.add("ad");
		}

		@Override
		public void onReceiveFailed(int errorCode) {
			heard.add("failed " + errorCode);
		}

		@Override
		public void onAdClick() {
			heard.add("click");
		}
	};

	/**
	 * The two private statics are set through reflection: configValid starts true and
	 * noLocationPermission false.
	 */
	@Before
	public void startServer() throws Exception {
		// The view keeps its state in statics, as one per process; each test starts afresh.
		for (String name : new String[] { "configValid", "noLocationPermission" }) {
			java.lang.reflect.Field field = MobWinBannerView.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, "configValid".equals(name));
		}
		MobWinBannerView.sizeInvalid = false;
		MobWinBannerView.adConfig = null;
		MobWinBannerView.settingVersions = null;
		AdSession.context = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Requests from the view go through this server as their HTTP proxy. Tests that point
		// http.proxyPort elsewhere make those requests fail.
		server = new AdServer().useAsProxy();
		mobWin = MobWinAds.install(server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** An activity whose layout holds the banner in a RelativeLayout of that width and height (-1: all). */
	MobWinBannerView addBanner(int width, int height) {
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		RelativeLayout content = new RelativeLayout(activity);
		root = new RelativeLayout(activity);
		// The given size bounds the banner. It fills the width and wraps its height, so a width of
		// 200 or a height of 30 falls below the minimum.
		content.addView(root, new RelativeLayout.LayoutParams(width, height));
		activity.setContentView(content);
		view = new MobWinBannerView(activity, listener, "app-1", "store", "key-1");
		root.addView(view, new RelativeLayout.LayoutParams(-1, -2));
		return view;
	}

	MobWinBannerView addBanner() {
		return addBanner(-1, -1);
	}

	/** Runs the main looper, time passing, until the condition holds. */
	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each pass sleeps 10 ms of real time for worker threads, then moves the looper clock on
		// by 100 ms. Over the 10 s cap that is up to about 1000 passes, or roughly 100 s of looper
		// time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				StringBuilder b = new StringBuilder();
				for (AdServer.Request r : server.received) b.append(r.method + " " + r.uri + "; ");
				// The failure message carries what was heard, every request and the view's state,
				// so a timeout can be traced.
				fail("timed out: heard " + heard + " server " + b + " children " + view.getChildCount() + " anim " + view.getAnimation() + " result " + (view.adResult == null ? null : view.adResult.adInfo));
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	/** Waits until the given ad shows, its switch animation over. */
	void waitForAd(int adId) throws InterruptedException {
		// A switch animation that is still running counts as not yet shown.
		waitFor(() -> view.statsRecord.adId == adId && view.getChildCount() > 0
				&& (view.getAnimation() == null || view.getAnimation().hasEnded()));
	}

	/** The requests of that kind that the server received, once there are count of them. */
	<T extends com.codec.struct.base.Struct> List<T> waitForRequests(Class<T> type, int count) throws InterruptedException {
		// The check is ">= count", so the list returned may hold more requests than asked for.
		waitFor(() -> mobWin.received(type).size() >= count);
		return mobWin.received(type);
	}

	/** Runs the main looper and lets worker threads answer, without waiting for anything. */
	void settle() throws InterruptedException {
		// This is about 200 ms of real time, and the looper runs only tasks already due, with no
		// clock advance.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The window hides and shows again, as when the user leaves the app and comes back. */
	void hideAndShowWindow() {
		View decor = activity.getWindow().getDecorView();
		// GONE and then VISIBLE reach every view under the decor.
		decor.dispatchWindowVisibilityChanged(View.GONE);
		decor.dispatchWindowVisibilityChanged(View.VISIBLE);
	}

	int fileRequests(String name) {
		int count = 0;
		for (AdServer.Request request : server.received) {
			// Only the path's end is matched, whatever the host.
			count += request.uri.endsWith("/files/mobwin/" + name) ? 1 : 0;
		}
		return count;
	}
}
