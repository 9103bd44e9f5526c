/*
 * Holds the ad id, width and redirect pack, each set once through the constructor. The getters
 * return the stored objects, and null arguments are kept as given.
 */
package com.evrerio.adon.android.entity;

// What the URL handlers read of the clicked ad.
public class AdData {
	private final String adId;
	private final int adWidth;
	private final AdRedirectPack redirectPack;

	public AdData(String adId, int adWidth, AdRedirectPack redirectPack) {
		this.adId = adId;
		this.adWidth = adWidth;
		this.redirectPack = redirectPack;
	}

	public String getAdId() {
		return adId;
	}

	public int getAdWidth() {
		return adWidth;
	}

	public AdRedirectPack getRedirectPack() {
		return redirectPack;
	}
}
