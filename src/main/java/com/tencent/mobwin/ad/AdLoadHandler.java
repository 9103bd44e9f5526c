package com.tencent.mobwin.ad;

import MobWin.ResAppLaunch;
import MobWin.ResGetAD;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.tencent.mobwin.ad.model.AdPlayData;
import com.tencent.mobwin.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Handles what the requests answer: 1 the app is activated, 3 the settings came, 5 an ad came,
 * 7 its image came, 13 its badge came, 11 and 12 the play report reached the server or failed,
 * 4, 6 and 8 a request failed (arg1 the error); and 14, the activity paused.
 */
final class AdLoadHandler extends Handler {
	final MobWinBannerView adView;

	AdLoadHandler(MobWinBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Answers that arrive after the view is detached are dropped, so nothing touches views
		// that are gone.
		if (adView.detached) {
			return;
		}
		Context context = adView.getContext();
		// Any exception while handling a message is printed and dropped, so one bad answer never
		// stops the handler.
		try {
			switch (msg.what) {
			case 1:
				// Remembered, so the app is activated once.
				context.getSharedPreferences("tencent.ad.activation", Context.MODE_PRIVATE).edit().putBoolean("activation", true).commit();
				break;
			case 3:
				ResAppLaunch launch = (ResAppLaunch) msg.obj;
				// The settings are stored before the versions are copied, because the versions are
				// read back from adConfig.
				MobWinBannerView.adConfig.update(context, launch.getAdSettings(), launch.getPlaySettings());
				MobWinBannerView.settingVersions.setAdVersion(MobWinBannerView.adConfig.getAdVersion());
				MobWinBannerView.settingVersions.setPlayVersion(MobWinBannerView.adConfig.getPlayVersion());
				// The view is reconfigured before it loads, so the next ad is shown with the new
				// settings.
				adView.refreshConfig();
				adView.loadAd();
				break;
			case 4:
			case 6:
			case 8:
				MobWinBannerView.handleRequestError(adView, msg.arg1);
				break;
			case 5:
				MobWinBannerView.handleAdResponse(adView, (ResGetAD) msg.obj);
				break;
			case 7:
				showImage(msg);
				break;
			case 11:
				// Reported: the counts start again.
				adView.statsRecord.playCount = 0;
				adView.statsRecord.showCount = 0;
				AdPlayData.save(context, adView.statsRecord);
				break;
			case 12:
				// Sent again with the next load.
				AdPlayData.save(context, adView.statsRecord);
				context.getSharedPreferences("mobwin", Context.MODE_PRIVATE).edit().putBoolean("REPORTADPLAYDATAFAILED", true).commit();
				break;
			case 13:
				// A badge that comes when no ad is on show, or comes empty, is dropped.
				if (adView.adResult != null && msg.obj != null) {
					adView.adResult.badgeBitmap = (Bitmap) msg.obj;
					ImageView badgeView = (ImageView) adView.findViewById(adView.badgeViewId);
					if (badgeView != null) {
						badgeView.setImageBitmap(adView.adResult.badgeBitmap);
					}
				}
				break;
			case 14:
				MobWinBannerView.reportAdPlay(adView);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The current ad's image: a GIF's frames (arg1 1) or a still bitmap; one that fails to decode ends the load. */
	private void showImage(Message msg) {
		// An image that comes late, for an ad that is no longer current, is dropped. The url in
		// the message data must match the current ad's imageUrl.
		if (adView.currentAd == null || !msg.getData().getString("url").equals(adView.currentAd.imageUrl)) {
			return;
		}
		if (msg.arg1 == 1) {
			ArrayList frames = ImageUtils.decodeGif((byte[]) msg.obj);
			if (frames.isEmpty()) {
				adView.reportFailure(10);
				return;
			}
			// The old frames move to imageCache. The old still bitmap moves to lastBitmap, which
			// ShowAdRunnable recycles once the new ad is in.
			adView.imageCache = adView.imageList;
			adView.imageList = frames;
			adView.lastBitmap = adView.adResult.imageBitmap;
			adView.adResult.imageBitmap = null;
		} else {
			if (msg.obj == null) {
				adView.reportFailure(10);
				return;
			}
			adView.lastBitmap = adView.adResult.imageBitmap;
			adView.adResult.imageBitmap = (Bitmap) msg.obj;
		}
		adView.showAd();
	}
}
