/*
 * Starts ShootActivity with the link's cookie parameter as an extra, and stores the calling web
 * view in the protected webView field.
 */
package com.evrerio.adon.android.webClientHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evrerio.adon.android.entity.AdData;

public class PictureTakeHandler extends UrlHandler {

	protected WebView webView = null;

	@Override
	public final boolean handleUrl(Context paramContext, AdData paramAdData, Uri paramUri, WebView paramWebView) {
		boolean handled = false;
		// When the context or web view is null, nothing is started and false is returned.
		if ((paramWebView != null) && (paramContext != null)) {
			this.webView = paramWebView;

			String cookie = paramUri.getQueryParameter("cookie");

			Intent localIntent = new Intent(paramContext, ShootActivity.class);

			localIntent.putExtra("cookie", cookie);
			paramContext.startActivity(localIntent);
			handled = true;
		}

		return handled;
	}
}
