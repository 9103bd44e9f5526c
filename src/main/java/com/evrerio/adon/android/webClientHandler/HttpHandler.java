/*
 * Opens web links, and the t query parameter picks the target. With t=o, the URI goes to an
 * external VIEW intent; otherwise, when ad data exists, WebInApp receives the url and ad width.
 */
package com.evrerio.adon.android.webClientHandler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.evrerio.adon.android.WebInApp;
import com.evrerio.adon.android.entity.AdData;

public class HttpHandler extends UrlHandler {

	@Override
	public final boolean handleUrl(Context paramContext, AdData paramAdData,
			Uri paramUri, WebView paramWebView) {
		try {
			if ("o".equalsIgnoreCase(paramUri.getQueryParameter("t"))) {
				Intent localIntent = new Intent("android.intent.action.VIEW",
						paramUri);
				paramContext.startActivity(localIntent);
			} else if (paramAdData != null) {
				Intent localIntent = new Intent(paramContext, WebInApp.class);
				Bundle localBundle = new Bundle();
				localBundle.putString("url", paramUri.toString());
				localBundle.putInt("adWidth", paramAdData.getAdWidth());
				localIntent.putExtras(localBundle);
				paramContext.startActivity(localIntent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Failures to start an activity are only printed, and true is returned in every case.
		return true;
	}

}
