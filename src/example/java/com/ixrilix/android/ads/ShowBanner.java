package com.ixrilix.android.ads;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilix.android.ads.views.AdView;

import adserver.AdServer;
import adserver.IxrilixAds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

// The ixrilix banner in an app: an activity holds an AdView; the stand-in ad server answers with
// each of its ads in turn. Prints what the view shows and which requests and tracks arrived.
@RunWith(RobolectricTestRunner.class)
public class ShowBanner {
	@Test
	public void show() throws Exception {
		AdServer server = new AdServer().useAsProxy();
		IxrilixAds ads = IxrilixAds.install(server, "text");
		// Both settings are made before the AdView is created below, where they can take effect.
		AdConfig.fixedRefreshInterval = true;
		AdConfig.refreshInterval = 1;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdView adView = new AdView(activity);
		activity.setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		for (String ad : new String[] {"text", "jpg", "gif", "html5"}) {
			ads.ad = ad;
			// Marks where this kind's requests begin in server.received, so the print below lists
			// only those.
			int seen = server.received.size();
			long end = System.currentTimeMillis() + 4000;
			String shown = null;
			// Stops when the description starts with the kind's name, as "jpg " does for "jpg", or
			// after 4 s. On timeout, shown keeps the last description, or null.
			while (System.currentTimeMillis() < end && (shown == null || !shown.startsWith(ad))) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// The real sleep gives other threads wall-clock time, while idleFor advances only
				// the looper's virtual clock.
				Thread.sleep(20);
				shown = shown(adView);
			}
			// Another 300 ms lets requests that follow the display arrive before the list is
			// printed.
			Thread.sleep(300);
			System.out.println("ad " + ad + ": the view shows " + shown);
			for (AdServer.Request r : server.received.subList(seen, server.received.size())) {
				System.out.println("  " + r.method + " " + r.uri);
			}
		}
		adView.clearAnimation();
		((ViewGroup) adView.getParent()).removeView(adView);
		server.stop();
	}

	private static String shown(AdView adView) {
		for (int i = 0; i < adView.getChildCount(); i++) {
			View child = adView.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) continue;
			// Only the first visible child counts. A TextView gives its text and a WebView the
			// last URL it loaded.
			if (child instanceof TextView) return "text \"" + ((TextView) child).getText() + "\"";
			if (child instanceof WebView) return "html5 page " + shadowOf((WebView) child).getLastLoadedUrl();
			// Any other visible child is cast to ImageView. A GIF is told from a still image only
			// by the drawable's class name starting with "Animation".
			Drawable image = ((ImageView) child).getDrawable();
			return image == null ? null : (image.getClass().getSimpleName().startsWith("Animation") ? "gif " : "jpg ")
					+ image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + " " + image.getClass().getSimpleName();
		}
		// Reached when no child is visible.
		return null;
	}
}
