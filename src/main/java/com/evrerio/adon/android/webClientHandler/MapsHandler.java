/*
 * Opens map links through a VIEW intent for the unchanged URI, letting the system choose the app,
 * and always reports them handled.
 */
package com.evrerio.adon.android.webClientHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evrerio.adon.android.entity.AdData;

public final class MapsHandler extends UrlHandler {

	@Override
	public final boolean handleUrl(Context paramContext, AdData paramAdData,
			Uri paramUri, WebView paramWebView) {
		paramContext.startActivity(new Intent("android.intent.action.VIEW",
				paramUri));
		return true;
	}
}
