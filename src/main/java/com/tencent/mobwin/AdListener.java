package com.tencent.mobwin;

/**
 * What an app hears from its MobWinBannerView: an ad came, no ad came (with the error code: 1 the
 * request failed, 10 no usable ad, 13 the server could not be reached), or the ad was clicked.
 */
public abstract class AdListener {
	public abstract void onReceiveAd();

	public abstract void onReceiveFailed(int errorCode);

	public abstract void onAdClick();

	/** The listener that hears the view's events. */
	public AdListener getListener() {
		// Always this same object unless a subclass overrides the method.
		return this;
	}
}
