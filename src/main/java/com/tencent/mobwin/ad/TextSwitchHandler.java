/*
 * Runs the banner's timed work against the view's fields. Message 1 reloads the ad. Message 2
 * steps textIndex to the next text of the current ad, then clears pending text messages and
 * schedules the next refresh.
 */
package com.tencent.mobwin.ad;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the refresh timer and text switching messages.
 */
final class TextSwitchHandler extends Handler {
	final MobWinBannerView adView;

	TextSwitchHandler(MobWinBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}

		try {
			switch (msg.what) {
			case 1:
				// Reload the ad unless the ad size is invalid.
				adView.timerHandler.removeMessages(1);
				if (!MobWinBannerView.sizeInvalid) {
					adView.loadAd();
				}
				break;

			case 2:
				// Show the next text of the current ad.
				if (adView.adResult == null || adView.adResult.adInfo == null) {
					return;
				}

				// The index wraps differently by layout. With 3 texts, layout 0 cycles 1, 2, 1, 2
				// once it wraps, and layout 2 cycles 0, 1, 2, 0. For other layouts the index only
				// advances and no text is set.
				adView.textIndex++;
				switch (adView.adResult.adInfo.layout) {
				case 0:
					if (adView.textIndex >= adView.adResult.adInfo.texts.size()) {
						adView.textIndex = 1;
					}

					if (adView.textIndex < adView.adResult.adInfo.texts.size()) {
						adView.textSwitcher.setText(adView.adResult.adInfo.texts.get(adView.textIndex));
					}
					break;
				case 2:
					if (adView.textIndex >= adView.adResult.adInfo.texts.size()) {
						adView.textIndex = 0;
					}

					if (adView.textIndex < adView.adResult.adInfo.texts.size()) {
						adView.textSwitcher.setText(adView.adResult.adInfo.texts.get(adView.textIndex));
					}
					break;
				}
				adView.timerHandler.removeMessages(2);
				adView.scheduleRefresh();
				break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
