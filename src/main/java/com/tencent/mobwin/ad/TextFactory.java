/*
 * The text ad's switcher calls makeView for each view it rotates through, and each new TextView
 * takes the banner's style text colour at that moment.
 */
package com.tencent.mobwin.ad;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tencent.mobwin.utils.MobWinUtils;

/** The text ad's rotating line under the title. */
final class TextFactory implements ViewSwitcher.ViewFactory {
	final MobWinBannerView adView;

	TextFactory(MobWinBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final View makeView() {
		TextView textView = new TextView(adView.getContext());
		// At 28 dp in pixels it is smaller than the icon ad's 30 dp texts. One line with an end
		// ellipsis keeps a long text inside the banner.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MobWinUtils.dpToPx(28, adView.getContext()));
		textView.setTextColor(adView.adStyle.textColor);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}
}
