package com.evrerio.adon.android.webClientHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evrerio.adon.android.entity.AdData;

public class SmsHandler extends UrlHandler {

	@Override
	public final boolean handleUrl(Context paramContext, AdData paramAdData,
			Uri paramUri, WebView paramWebView) {
		String body = paramUri.getQueryParameter("body");
		Intent localIntent = new Intent("android.intent.action.SENDTO");
		localIntent.setData(Uri.parse("smsto:" + paramUri.getHost()));
		localIntent.putExtra("sms_body", body);
		paramContext.startActivity(localIntent);
		return true;
	}
}
