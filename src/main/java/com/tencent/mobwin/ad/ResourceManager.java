package com.tencent.mobwin.ad;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The library's own images, read from the assets of the activity the banner shows in. While
 * attached it also tells the banner's handler (message 14) when that activity pauses, so that
 * the ad's play is reported.
 */
final class ResourceManager {
	private static ResourceManager instance;
	private static Activity activity;
	private static Application.ActivityLifecycleCallbacks callbacks;
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	static synchronized ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	static synchronized void attach(Activity newActivity, final Handler handler) {
		// The callbacks of any earlier activity are removed first, so at most one set is
		// registered.
		unregister();
		activity = newActivity;
		callbacks = new PauseCallbacks() {
			@Override
			public void onActivityPaused(Activity paused) {
				// Pauses of the app's other activities are ignored.
				if (paused == activity) {
					// dispatchMessage runs the handler at once on the main thread, where lifecycle
					// callbacks arrive, so the report is made before the pause completes rather
					// than being queued.
					handler.dispatchMessage(handler.obtainMessage(14));
				}
			}
		};
		activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
	}

	/** The asset image of that name, read once at 1/sampleSize of its size; null when missing. */
	synchronized Bitmap getBitmap(String name, int sampleSize) {
		Bitmap bitmap = bitmaps.get(name);
		// With no activity attached, only images already read can be returned.
		if (bitmap == null && activity != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			try (InputStream in = activity.getAssets().open(name)) {
				bitmap = BitmapFactory.decodeStream(in, null, options);
				// A failed decode stores null, which get treats as missing, so the next call tries
				// again.
				bitmaps.put(name, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * After this call, getInstance makes a new instance with an empty cache.
	 */
	static synchronized void releaseResources() {
		unregister();
		activity = null;
		instance = null;
	}

	private static void unregister() {
		// The activity is needed to reach its Application. callbacks is cleared either way.
		if (activity != null && callbacks != null) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
		}
		callbacks = null;
	}

	private abstract static class PauseCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity created, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity started) {
		}

		@Override
		public void onActivityResumed(Activity resumed) {
		}

		@Override
		public void onActivityStopped(Activity stopped) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity destroyed) {
		}
	}
}
