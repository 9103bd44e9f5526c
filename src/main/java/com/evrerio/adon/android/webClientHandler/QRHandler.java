package com.evrerio.adon.android.webClientHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evrerio.adon.android.entity.AdData;

public class QRHandler extends UrlHandler {

	// asks a scanner app on the device for a QR code scan
	@Override
	public final boolean handleUrl(Context paramContext, AdData paramAdData,
			Uri paramUri, WebView paramWebView) {
		Intent localIntent = new Intent("com.google.zxing.client.android.SCAN");
		localIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		// With no app to handle the scan action, startActivity throws ActivityNotFoundException,
		// and the handler does not reach return true.
		paramContext.startActivity(localIntent);
		return true;
	}
}
