package com.tencent.mobwin.ad;

import MobWin.ADInfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.mobwin.MobinWINBrowserActivity;

/**
 * A click on the banner reports the click, tells the listener and runs the ad's action: action 2
 * downloads the APK at the action URL, any other opens the URL in MobinWINBrowserActivity.
 */
final class BannerClickListener implements View.OnClickListener {
	/** The click's action type in the report (1001 reports an installed APK). */
	private static final int ACTION_CLICK = 1000;
	final MobWinBannerView adView;

	BannerClickListener(MobWinBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final void onClick(View view) {
		// A click before any ad has arrived does nothing.
		if (adView.adResult == null || adView.adResult.adInfo == null) {
			return;
		}
		ADInfo ad = adView.adResult.adInfo;
		Context context = adView.getContext();
		// The click is reported before its action runs, so the report goes out even if the action
		// throws.
		adView.adLoader.requestClick(context, "http://ads.example/", ad.action, ACTION_CLICK, ad.actionUrl, adView.adRequestInfo,
				String.valueOf(ad.adId), adView.adHandler);
		MobWinBannerView.notifyAdClick(adView);
		if (ad.action == 2) {
			adView.startApkDownload(ad.adId, ad.actionUrl);
		} else {
			Intent intent = new Intent(context, MobinWINBrowserActivity.class);
			intent.setData(Uri.parse(ad.actionUrl));
			// This flag is needed because the view's context may not be an activity, and starting
			// an activity from another context requires it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
