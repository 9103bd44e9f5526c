/*
 * The icon ad's text switcher calls makeView for each view it rotates through, and each new
 * TextView takes the banner's style text colour at that moment.
 */
package com.tencent.mobwin.ad;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tencent.mobwin.utils.MobWinUtils;

/** The icon ad's rotating texts beside the icon, up to two lines each. */
final class IconTextFactory implements ViewSwitcher.ViewFactory {
	final MobWinBannerView adView;

	IconTextFactory(MobWinBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final View makeView() {
		TextView textView = new TextView(adView.getContext());
		// The 30 dp size is turned into pixels and set in pixels, so the user's font scale does
		// not change it.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MobWinUtils.dpToPx(30, adView.getContext()));
		textView.setTextColor(adView.adStyle.textColor);
		textView.setMaxLines(2);
		return textView;
	}
}
