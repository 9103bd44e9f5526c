package com.tencent.mobwin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adserver.AdServer;
import adserver.MobWinAds;

import com.codec.struct.base.Struct;
import com.tencent.mobwin.ad.MobWinBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

// The MobWin banner under Robolectric: an activity adds a MobWinBannerView, the stand-in server
// answers; prints what the banner shows for each of the server's ads and what the server received.
@RunWith(RobolectricTestRunner.class)
public class ShowMobWinBanner {
	@Test
	public void show() throws Exception {
		// Robolectric reports external storage through ShadowEnvironment, so this is set before
		// the banner exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AdServer server = new AdServer().useAsProxy();
		MobWinAds mobWin = MobWinAds.install(server);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout layout = new RelativeLayout(activity);
		activity.setContentView(layout);
		MobWinBannerView banner = new MobWinBannerView(activity, new AdListener() {
			public void onReceiveAd() {
				System.out.println("listener: onReceiveAd");
			}

			public void onReceiveFailed(int errorCode) {
				System.out.println("listener: onReceiveFailed " + errorCode);
			}

			public void onAdClick() {
				System.out.println("listener: onAdClick");
			}
		}, "app-1", "store", "key-1");
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height taken from the
		// content.
		layout.addView(banner, new RelativeLayout.LayoutParams(-1, -2));
		for (int ad = 0; ad < mobWin.ads.size(); ad++) {
			run(2000);
			System.out.println("banner " + banner.getWidth() + "x" + banner.getHeight() + " shows:" + describe(banner));
			// the banner stays shown; the next ad comes after the settings' interval
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		}
		for (AdServer.Request request : server.received) {
			System.out.println("server received: " + request.method + " " + request.uri);
		}
		for (Struct request : mobWin.requests) {
			System.out.println("  decoded: " + request);
		}
		server.stop();
	}

	/**
	 * Advances both clocks in millis / 50 steps, each sleeping 25 ms of real time and idling the
	 * looper 50 ms. run(2000) is 40 steps: 1 s real and 2 s virtual.
	 */
	private static void run(int millis) throws InterruptedException {
		for (int step = 0; step < millis / 50; step++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Flattens a view tree into text. A TextView gives its text, and an ImageView holding a
	 * BitmapDrawable gives its class and bitmap size. A ViewGroup joins its children's
	 * descriptions, and any other view gives an empty string.
	 */
	private static String describe(View view) {
		if (view instanceof TextView) {
			return " text \"" + ((TextView) view).getText() + "\"";
		}
		// The instanceof test also excludes a null drawable.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
			return " " + view.getClass().getSimpleName() + " " + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight();
		}
		StringBuilder children = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
				children.append(describe(((ViewGroup) view).getChildAt(child)));
			}
		}
		return children.toString();
	}
}
