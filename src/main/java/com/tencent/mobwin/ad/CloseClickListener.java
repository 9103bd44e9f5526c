/*
 * Set as the close button's click listener; each click goes to MobWinBannerView.removeCloseOverlay
 * for the banner it holds.
 */
package com.tencent.mobwin.ad;

import android.view.View;

/** The close button closes the overlay. */
final class CloseClickListener implements View.OnClickListener {
	final MobWinBannerView adView;

	CloseClickListener(MobWinBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final void onClick(View view) {
		MobWinBannerView.removeCloseOverlay(adView);
	}
}
