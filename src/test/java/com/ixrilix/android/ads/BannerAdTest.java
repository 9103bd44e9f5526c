package com.ixrilix.android.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Loading jobs: each kind of ad shows in an AdView, tracks reach the server, refresh, the image
// cache and its expiry, and the failing replies.
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest extends AdTestBase {
	@Test
	public void textAdShowsWithEffectTracksAndRefreshes() throws Exception {
		placeAdView();
		// Waiting for refresh means that at least one whole refresh has passed.
		waitFor(() -> events.contains("refresh"));
		assertEquals("receive", events.get(0));
		assertEquals("Rabbit Run: a new level every day", ((TextView) shown()).getText().toString());
		assertNotNull(adView.getAnimation());
		// An impression is tracked with act=2,0,0,0 and is also sent to the third party.
		assertTrue(requests("/ixrilix/track?ad=text&act=2,0,0,0&time=") >= 1);
		assertTrue(requests("/ixrilix/thd/imp?ad=text") >= 1);
	}

	@Test
	public void jpgAdIsDownloadedOnceThenReadFromCache() throws Exception {
		ads.ad = "jpg";
		placeAdView();
		waitFor(() -> events.contains("refresh"));
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) shown()).getDrawable()).getBitmap();
		assertEquals(320, bitmap.getWidth());
		assertEquals(50, bitmap.getHeight());
		// The image is fetched only once, yet shown twice, as the impressions n=1 and n=2 prove.
		assertEquals(1, requests("/files/ixrilix/banner.jpg"));
		assertTrue(requests("/thd/imp?ad=jpg&n=1") >= 1 && requests("/thd/imp?ad=jpg&n=2") >= 1);
	}

	@Test
	public void expiredCachedImageIsDownloadedAgain() throws Exception {
		// The cached file has a date prefix far in the past and content that is no image.
		File old = new File(Constants.imgCacheDir, "20000101000000bnImg.tmp");
		old.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(old)) {
			out.write("not an image".getBytes());
		}
		// A cache index entry holds the image URL, "|||" and the path of the file, and ends with a
		// newline.
		String entry = "http://ads.example/files/ixrilix/banner.jpg|||" + old.getAbsolutePath() + "\n";
		ads.ad = "jpg";
		placeAdView();
		// The index lives in the app's private files, which need the activity that placeAdView
		// creates.
		try (FileOutputStream out = activity.openFileOutput("ixrilixBNImgs.fc", 0)) {
			out.write(entry.getBytes());
		}
		waitFor(() -> events.contains("receive"));
		assertEquals(1, requests("/files/ixrilix/banner.jpg"));
		// The expired file is deleted, and the image is fetched once again.
		assertFalse(old.exists());
	}

	@Test
	public void gifAdPlaysItsFrames() throws Exception {
		ads.ad = "gif";
		placeAdView();
		waitFor(() -> events.contains("receive"));
		AnimationDrawable gif = (AnimationDrawable) ((ImageView) shown()).getDrawable();
		assertEquals(2, gif.getNumberOfFrames());
		// Pixels are read as ARGB, so each frame has a different opaque colour.
		assertEquals(0xff2e7d32, ((BitmapDrawable) gif.getFrame(0)).getBitmap().getPixel(10, 10));
		assertEquals(0xffc62828, ((BitmapDrawable) gif.getFrame(1)).getBitmap().getPixel(10, 10));
		// The second frame lasts 500 ms.
		assertEquals(500, gif.getDuration(1));
	}

	@Test
	public void html5AdShowsItsPage() throws Exception {
		ads.ad = "html5";
		placeAdView();
		waitFor(() -> events.contains("receive"));
		assertEquals("http://ads.example/files/ixrilix/banner.html", shadowOf((WebView) shown()).getLastLoadedUrl());
		waitFor(() -> requests("/thd/imp?ad=html5") == 1);
	}

	@Test
	public void emptyReplyFailsThenRetriesAfterTheInterval() throws Exception {
		// A null ad makes the server reply with no ad.
		ads.ad = null;
		placeAdView();
		waitFor(() -> events.contains("failReceive"));
		assertEquals(null, shown());
		ads.ad = "text";
		waitFor(() -> events.contains("receive"));
		// There are exactly two requests: the one that failed, and the retry after one interval.
		assertEquals(2, requests("/ixrilix/ad"));
	}

	@Test
	public void unreachableServerFailsOrShowsTheCachedReply() throws Exception {
		String port = System.getProperty("http.proxyPort");
		String closedPort;
		// Closing the socket frees the port, so connections through it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			closedPort = String.valueOf(closed.getLocalPort());
		}
		System.setProperty("http.proxyPort", closedPort);
		placeAdView();
		waitFor(() -> events.contains("failReceive"));
		// Restores the real proxy port, so the next request reaches the server.
		System.setProperty("http.proxyPort", port);
		waitFor(() -> events.contains("receive"));
		System.setProperty("http.proxyPort", closedPort);
		// With the server unreachable again, the refresh still succeeds from the reply kept
		// earlier.
		waitFor(() -> events.contains("refresh"));
		assertEquals(Arrays.asList("failReceive", "receive", "refresh"), events.subList(0, 3));
		assertEquals("Rabbit Run: a new level every day", ((TextView) shown()).getText().toString());
		// Only one request ever reached the server; the others went to the closed port.
		assertEquals(1, requests("/ixrilix/ad"));
	}
}
