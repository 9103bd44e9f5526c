package com.evrerio.adon.android.webClientHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.evrerio.adon.android.WebInApp;
import com.evrerio.adon.android.entity.AdData;
import com.evrerio.adon.android.util.Base64Util;
import com.evrerio.adon.android.util.CryptoSetup;
import com.evrerio.adon.android.util.CryptoUtil;

import java.net.URLEncoder;

import javax.crypto.Cipher;

public class RedirectHandler extends UrlHandler {

	@Override
	public final boolean handleUrl(Context paramContext,
			AdData paramAdData, Uri paramUri, WebView paramWebView) {
		try {
			// 0 opens the external browser, 1 opens the in-app web view
			int webViewState = "o"
					.equalsIgnoreCase(paramUri.getQueryParameter("t")) ? 0 : 1;
			Uri redirUri;
			if (paramAdData != null) {
				Uri.Builder builder = paramUri.buildUpon();
				CryptoSetup.init();

				// getRedirectPack() must not return null here. Any exception in this method is
				// caught below, and the link still counts as handled.
				String redirectData = paramAdData.getRedirectPack().toString();
				// the redirect data is sent encrypted and Base64-encoded as the "data" parameter
				Cipher localCipher = CryptoUtil
						.createCipher(CryptoUtil
								.toKey(Base64Util
										.decode(CryptoUtil
												.decryptText("<REDIRECT_KEY_SEED>",
														"O4+gWecUjeNBCuwRbLprfpbXPUGl3A/Ac8HJxnr8A85UqiTMIJ50RxEkEp/urCSUrkICRuVt0JVss0komwdQQBz94D5XSKE3zlWSMplh+Al5BR99slEzLIZU7TJ7Upk/ZmZlY3UpXmRMX+zLEqybApfAlLEr67QoJBdbEpjHsnWxx5nZwHAdeYXwtgSFVGgtydkZBR+PGEjriyWhWkSTgFbO8yJTMxirdEtldU+604SemOFub2WqVHC86lrN+pnvfO9pfs+d99QgMno8MRVEX0EqTnf+qiVIJrCOJbv0cj7SWws7LTgWrGssmur08FEyY0mPCqUqY0/AEkTnwg4PkiOwny3y3hPVvRipMDxBUiTeOIC9U8UVGPD/T5bX+Qrrb2CV6DkfucIU0Ie5q8iC8KCVI6Uh4wu0SDavbqaZH5Dhtb2zLnmOF4qwBF8We4gkRJ63bosreSm1uGn3UoC2CRvOJTyyf8CcCijLnEm0V7Ob4GXFCJlnPKVMsJxbnlQV+ik9IKny/BGkE5j6Gqq1HQ=="))));
				// The Base64 text is URL-encoded here and then encoded again by
				// appendQueryParameter, so a Base64 + becomes %2B and then %252B in the built URI.
				redirUri = builder
						.appendQueryParameter(
								"data",
								URLEncoder
										.encode(Base64Util
												.encode(CryptoUtil
														.encrypt(redirectData.getBytes("UTF-8"),
																localCipher))))
						.build().buildUpon().appendQueryParameter("p", "01")
						.build();
			} else {
				redirUri = paramUri;
			}

			// getPath and getQuery return decoded values, which undoes the builder's encoding: in
			// the final string, data keeps only URLEncoder's single encoding, such as %2B.
			String redirUrl = "http://"
					+ redirUri.getHost()
							.concat(redirUri.getPath().concat(redirUri.getQuery() == null ? ""
									: "?".concat(redirUri.getQuery())));
			Log.i("redirUrl", redirUrl + ", webViewState:" + webViewState);
			// Case 1 passes the ad's width, or 360 when there is no ad data, to WebInApp; case 0
			// opens the rebuilt URL with an external VIEW intent.
			switch (webViewState) {
			case 1:
				if (paramAdData != null) {
					Intent localIntent = new Intent(paramContext,
							WebInApp.class);

					Bundle localBundle = new Bundle();
					localBundle.putString("url", redirUrl);
					localBundle.putInt("adWidth", paramAdData.getAdWidth());
					localIntent.putExtras(localBundle);
					paramContext.startActivity(localIntent);
					Log.i("start", "start：" + redirUrl);
				} else {
					Log.d("SDK",
							"error/Debug no ad object found when redirect, may cause error");
					Intent localIntent = new Intent(paramContext,
							WebInApp.class);
					Bundle localBundle = new Bundle();
					localBundle.putString("url", redirUrl);
					localBundle.putInt("adWidth", 360);
					localIntent.putExtras(localBundle);
					paramContext.startActivity(localIntent);
				}
				break;
			default:
				Intent localIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(redirUrl));
				paramContext.startActivity(localIntent);
			}
			return true;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return true;
	}
}
