/*
 * Each change notice, whatever selfChange says, goes to the static MobWinBannerView.mark; the
 * handler given decides which thread it runs on.
 */
package com.tencent.mobwin.ad;

import android.database.ContentObserver;
import android.os.Handler;

/** Marks that the device's system settings changed. */
final class SettingsObserver extends ContentObserver {
	final MobWinBannerView adView;

	SettingsObserver(MobWinBannerView adView, Handler handler) {
		super(handler);
		this.adView = adView;
	}

	@Override
	public final void onChange(boolean selfChange) {
		MobWinBannerView.mark();
	}
}
