/*
 * Nine ad and device values, set once in the constructor and read through getters.
 */
package com.evrerio.adon.android.entity;

// The ad and device data sent with a redirect; toString() is the text that RedirectHandler encrypts.
public class AdRedirectPack {
	private final String adId;
	private final String cellId;
	private final String imei;
	private final String lac;
	private final String licenseKey;
	private final String mcc;
	private final String mnc;
	private final double lat;
	private final double lon;

	public AdRedirectPack(String adId, String cellId, String imei, String lac, String licenseKey,
			String mcc, String mnc, double lat, double lon) {
		this.adId = adId;
		this.cellId = cellId;
		this.imei = imei;
		this.lac = lac;
		this.licenseKey = licenseKey;
		this.mcc = mcc;
		this.mnc = mnc;
		this.lat = lat;
		this.lon = lon;
	}

	public String getAdId() {
		return adId;
	}

	public String getCellId() {
		return cellId;
	}

	public String getImei() {
		return imei;
	}

	public String getLac() {
		return lac;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public String getMcc() {
		return mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	@Override
	public String toString() {
		// Joins the values as name=value pairs with '&' in a fixed order, without URL-encoding,
		// and null strings print as "null". With AdClicks' values this gives
		// adId=ad7&cellId=cell1&imei=imei1&lac=lac1&licenseKey=key1&mcc=460&mnc=01&lat=31.5&lon=121.25.
		return "adId=" + adId + "&cellId=" + cellId + "&imei=" + imei + "&lac=" + lac
				+ "&licenseKey=" + licenseKey + "&mcc=" + mcc + "&mnc=" + mnc
				+ "&lat=" + lat + "&lon=" + lon;
	}
}
