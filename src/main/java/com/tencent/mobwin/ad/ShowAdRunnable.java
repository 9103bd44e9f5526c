package com.tencent.mobwin.ad;

import android.view.animation.Animation;

import com.tencent.mobwin.ad.model.AdPlayData;

import java.util.ArrayList;

/**
 * Runs when the old ad has gone: builds the new ad's views, shows its first text, brings it in
 * with the animation, frees the old images, starts the new ad's play record and the countdown
 * to the next ad.
 */
final class ShowAdRunnable implements Runnable {
	final MobWinBannerView adView;
	private final Animation inAnimation;

	ShowAdRunnable(MobWinBannerView adView, Animation inAnimation) {
		this.adView = adView;
		this.inAnimation = inAnimation;
	}

	@Override
	public final void run() {
		// The view may have been detached, or the ad dropped, while the old ad went out.
		if (adView.detached || adView.adResult == null || adView.adResult.adInfo == null) {
			return;
		}
		MobWinBannerView.registerWithActivity(adView);
		MobWinBannerView.buildAdViews(adView);
		// When buildAdViews marks the size invalid, nothing is shown and no play is counted.
		if (MobWinBannerView.sizeInvalid) {
			return;
		}
		ArrayList texts = adView.adResult.adInfo.texts;
		// Image ads (type 1) have no text. The index check keeps a short list from throwing.
		if (adView.adResult.adInfo.type != 1 && adView.textSwitcher != null && adView.textIndex < texts.size()) {
			adView.textSwitcher.setCurrentText((CharSequence) texts.get(adView.textIndex));
		}
		adView.startAnimation(inAnimation);
		if (adView.lastBitmap != null) {
			adView.lastBitmap.recycle();
			adView.lastBitmap = null;
		}
		adView.recycleBitmaps();
		AdPlayData stats = adView.statsRecord;
		stats.adId = adView.adResult.adInfo.adId;
		stats.beginTime = System.currentTimeMillis();
		stats.startTime = stats.beginTime;
		stats.showCount++;
		stats.playCount++;
		// Any pending countdown is cleared first, so only one runs at a time.
		adView.timerHandler.removeMessages(1);
		adView.timerHandler.sendEmptyMessageDelayed(1, MobWinBannerView.refreshInterval);
	}
}
