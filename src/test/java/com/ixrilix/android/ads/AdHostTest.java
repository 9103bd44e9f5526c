/*
 * Tests two helpers of the ad loader through the classes that own them: a full-screen GIF shown
 * through AdHost, and a video downloaded through AdHostAlt. The helpers report by numeric codes
 * logged under the tag IxriLix, so the tests wait on the log. A failed download logs under
 * IxriLixError and sets no path.
 */
package com.ixrilix.android.ads;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

import com.ixrilix.android.ads.loader.AdHost;
import com.ixrilix.android.ads.loader.AdHostAlt;
import com.ixrilix.android.ads.loader.BannerAd;
import com.ixrilix.android.ads.views.GifImageView;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The loader's helpers through their owners: a full-screen GIF through AdHost, a video download
// through AdHostAlt. Both report by codes, which go to the log.
@RunWith(RobolectricTestRunner.class)
public class AdHostTest extends AdTestBase {
	/**
	 * An array, so the lambda passed as the shown callback can set it.
	 */
	private final boolean[] shown = {false};

	private static boolean reported(String report) {
		// A code is matched with its trailing space, so "6 " does not match a message starting
		// with "61".
		return ShadowLog.getLogsForTag("IxriLix").stream().anyMatch(log -> log.msg.startsWith(report));
	}

	private GifImageView showFullScreenGif(String url) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GifImageView view = new GifImageView(activity);
		activity.setContentView(view);
		// The callback marks the GIF as shown; it runs only on success, as the 18 test checks.
		new AdHost(new BannerAd(activity)).showFullScreenGif(url, view, () -> shown[0] = true);
		return view;
	}

	@Test
	public void fullScreenGifShowsAndReports17() throws Exception {
		GifImageView view = showFullScreenGif("http://ads.example/files/ixrilix/banner.gif");
		waitFor(() -> reported("17 "));
		// The GIF from the test server has 2 frames, played as an AnimationDrawable.
		assertEquals(2, ((AnimationDrawable) view.getDrawable()).getNumberOfFrames());
		assertTrue(shown[0]);
	}

	@Test
	public void fullScreenGifThatCannotLoadReports18() throws Exception {
		GifImageView view = showFullScreenGif("http://ads.example/files/ixrilix/missing.gif");
		waitFor(() -> reported("18 "));
		assertFalse(shown[0]);
		// When the GIF cannot be loaded, the view is left with no drawable.
		assertEquals(null, view.getDrawable());
	}

	@Test
	public void videoDownloadsIntoTheVideoDirAndReports6() throws Exception {
		AdHostAlt host = new AdHostAlt();
		String url = "http://ads.example/files/ixrilix/clip.mp4";
		host.downloadVideo(url);
		waitFor(() -> host.videoPath != null);
		File video = new File(host.videoPath);
		// Canonical files are compared so that relative paths and links do not matter.
		assertEquals(new File(Constants.VIDEO_DIR).getCanonicalFile(), video.getParentFile().getCanonicalFile());
		// The saved file must equal, byte for byte, the file that the test server sends from
		// AdServer.DATA.
		assertArrayEquals(Files.readAllBytes(new File(AdServer.DATA, "ixrilix/clip.mp4").toPath()), Files.readAllBytes(video.toPath()));
		// The report reads "6", then the URL, then the saved path, separated by spaces.
		assertTrue(reported("6 " + url + " " + host.videoPath));
	}

	@Test
	public void videoCutOffMidwayIsNotReported() throws Exception {
		// the server sends a first chunk, then drops the connection
		server.handle("/cut/", exchange -> {
			// A length of 0 makes the HTTP server send the body in chunks, so the client cannot
			// tell from the headers how much is missing.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[4096]);
			exchange.getResponseBody().flush();
			// Throwing after the first flushed chunk drops the connection in the middle of the
			// body.
			throw new IOException("dropped");
		});
		AdHostAlt host = new AdHostAlt();
		host.downloadVideo("http://ads.example/cut/clip.mp4");
		// A cut download sends no success report, so the test waits for the error log instead.
		waitFor(() -> ShadowLog.getLogsForTag("IxriLixError").stream().anyMatch(log -> log.msg.startsWith("Failed to download video file")));
		assertNull(host.videoPath);
		assertFalse(reported("6 "));
	}
}
