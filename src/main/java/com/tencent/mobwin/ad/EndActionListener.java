package com.tencent.mobwin.ad;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Posts the end action to the banner view when the animation ends.
 */
final class EndActionListener implements AnimationListener {
	public Runnable endAction;
	final MobWinBannerView adView;

	EndActionListener(MobWinBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The end action is posted to the view rather than run at once, so it executes after the
		// animation callback returns. A null action does nothing.
		if (endAction != null) {
			adView.post(endAction);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		// Not used.
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Not used.
	}
}
