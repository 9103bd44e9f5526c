package com.tencent.mobwin.ad;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** A long press on the banner opens the close overlay instead of clicking the ad. */
final class BannerTouchListener implements View.OnTouchListener {
	final MobWinBannerView adView;

	BannerTouchListener(MobWinBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean overlayOpen = adView.backgroundLayer != null && adView.backgroundLayer.getParent() != null;
		// This is checked on ACTION_UP. A press held at least the long-press timeout opens the
		// overlay, unless one is already open.
		if (event.getAction() == MotionEvent.ACTION_UP && !overlayOpen
				&& event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
			MobWinBannerView.showCloseOverlay(adView, view);
			// Consuming the up event keeps it from also counting as a click.
			return true;
		}
		return false;
	}
}
