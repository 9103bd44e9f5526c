/*
 * Handles the ad's start and stop links. For a start link, the decoded url parameter, the ad's id
 * and width, and every redirect-pack field are packed into an intent for CrazyAdRun. Three seconds
 * later, a new off-screen WebView loads that url on the main thread. ProgressWatcher then reads
 * this handler's context, intent and webView fields and starts the activity once loading
 * completes. A stop link instead broadcasts the ExitVponCrazyAdApp action.
 */
package com.evrerio.adon.android.webClientHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.evrerio.adon.android.CrazyAdRun;
import com.evrerio.adon.android.entity.AdData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CrazyAdHandler extends UrlHandler {
	/**
	 * These fields are shared with ProgressWatcher. context and intent are set before the delayed
	 * post, and the watcher nulls webView on the first full load so the activity starts only once.
	 */
	Context context;
	Intent intent;
	WebView webView;

	@Override
	public final boolean handleUrl(Context paramContext, AdData paramAdData, Uri paramUri, WebView paramWebView) {
		Log.i("Crazy", paramUri.getHost());
		if ("vponcadstart".equalsIgnoreCase(paramUri.getScheme())) {
			try {
				final String url = URLDecoder.decode(paramUri.getQueryParameter("url"), "utf8");
				Intent localIntent = new Intent(paramContext, CrazyAdRun.class);
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				Bundle localBundle = new Bundle();
				localBundle.putString("url", url);
				localBundle.putString("button", "hidden");
				localBundle.putString("adId", paramAdData.getAdId());
				localBundle.putInt("adWidth", paramAdData.getAdWidth());
				// getRedirectPack() is called for each field, so the ad data must carry a redirect
				// pack.
				localBundle.putString("AdRedirectPackAdId", paramAdData.getRedirectPack().getAdId());
				localBundle.putString("AdRedirectPackCellId", paramAdData.getRedirectPack().getCellId());
				localBundle.putString("AdRedirectPackImei", paramAdData.getRedirectPack().getImei());
				localBundle.putString("AdRedirectPackLac", paramAdData.getRedirectPack().getLac());
				localBundle.putString("AdRedirectPackLicensekey", paramAdData.getRedirectPack().getLicenseKey());
				localBundle.putString("AdRedirectPackMcc", paramAdData.getRedirectPack().getMcc());
				localBundle.putString("AdRedirectPackMnc", paramAdData.getRedirectPack().getMnc());
				localBundle.putDouble("AdRedirectPackLat", paramAdData.getRedirectPack().getLat());
				localBundle.putDouble("AdRedirectPackLon", paramAdData.getRedirectPack().getLon());
				localIntent.putExtras(localBundle);
				this.context = paramContext;
				this.intent = localIntent;
				// preload the page off-screen 3 s later, without holding the UI thread; the activity is
				// started once loading completes
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						webView = new WebView(context);
						webView.loadUrl(url);
						webView.setWebChromeClient(new ProgressWatcher(CrazyAdHandler.this));
					}
				}, 3000L);
			} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				localUnsupportedEncodingException.printStackTrace();
			}
		} else if (("stop".equalsIgnoreCase(paramUri.getHost()))
				|| ("vponcadstop".equalsIgnoreCase(paramUri.getScheme()))) {
			Log.i("CrazyAd close", "vponcad://stop");
			Intent localIntent = new Intent();
			localIntent.setAction("ExitVponCrazyAdApp");
			paramContext.sendBroadcast(localIntent);
		}

		// A link that matches neither branch is still reported as handled.
		return true;
	}

}
