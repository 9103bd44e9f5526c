package com.tencent.mobwin.ad;

import android.database.ContentObserver;
import android.os.Handler;

/** When the device's location settings change, the banner takes the location afresh. */
final class LocationObserver extends ContentObserver {
	final MobWinBannerView adView;

	LocationObserver(MobWinBannerView adView, Handler handler) {
		// onChange runs on the given handler's thread.
		super(handler);
		this.adView = adView;
	}

	@Override
	public final void onChange(boolean selfChange) {
		adView.a(1);
	}
}
