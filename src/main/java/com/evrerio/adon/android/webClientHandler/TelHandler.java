package com.evrerio.adon.android.webClientHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evrerio.adon.android.entity.AdData;

public class TelHandler extends UrlHandler {

	@Override
	public final boolean handleUrl(Context paramContext, AdData paramAdData,
			Uri paramUri, WebView paramWebView) {
		Uri localUri = Uri.parse(paramUri.toString().replace("//", ""));
		Intent localIntent = new Intent("android.intent.action.DIAL", localUri);
		paramContext.startActivity(localIntent);
		return true;
	}
}
