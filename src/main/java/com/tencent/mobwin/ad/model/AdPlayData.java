/*
 * Holds one ad's play counters and times as public fields. load and save map every field, one to
 * one, onto a key of the same name in "mobwin_play". A new field must be added to both methods, or
 * its saved value would be lost on the next load.
 */
package com.tencent.mobwin.ad.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The play statistics of the ad on show, kept in the preferences "mobwin_play" so that a report
 * that failed can be sent again. Times are in ms.
 */
public final class AdPlayData {
	public int adId;
	public long beginTime;
	public long endTime;
	public long startTime;
	public long playDuration;
	public int loadDuration;
	public int failureCode;
	public int showCount;
	public int playCount;
	/**
	 * Strings start empty, matching load's defaults, so a fresh instance saves and loads back
	 * unchanged.
	 */
	public String playRecords = "";
	public String reportTime = "";
	public String sessionToken = "";
	public String lastSessionToken = "";

	public static AdPlayData load(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("mobwin_play", Context.MODE_PRIVATE);
		// With nothing saved, every number reads 0 and every string reads empty, the same as a
		// fresh instance.
		AdPlayData data = new AdPlayData();
		data.adId = preferences.getInt("adId", 0);
		data.beginTime = preferences.getLong("beginTime", 0L);
		data.endTime = preferences.getLong("endTime", 0L);
		data.startTime = preferences.getLong("startTime", 0L);
		data.playDuration = preferences.getLong("playDuration", 0L);
		data.loadDuration = preferences.getInt("loadDuration", 0);
		data.failureCode = preferences.getInt("failureCode", 0);
		data.showCount = preferences.getInt("showCount", 0);
		data.playCount = preferences.getInt("playCount", 0);
		data.playRecords = preferences.getString("playRecords", "");
		data.reportTime = preferences.getString("reportTime", "");
		data.sessionToken = preferences.getString("sessionToken", "");
		data.lastSessionToken = preferences.getString("lastSessionToken", "");
		return data;
	}

	public static void save(Context context, AdPlayData data) {
		// commit writes on the calling thread, so the counters are stored before the method
		// returns.
		context.getSharedPreferences("mobwin_play", Context.MODE_PRIVATE).edit()
				.putInt("adId", data.adId)
				.putLong("beginTime", data.beginTime)
				.putLong("endTime", data.endTime)
				.putLong("startTime", data.startTime)
				.putLong("playDuration", data.playDuration)
				.putInt("loadDuration", data.loadDuration)
				.putInt("failureCode", data.failureCode)
				.putInt("showCount", data.showCount)
				.putInt("playCount", data.playCount)
				.putString("playRecords", data.playRecords)
				.putString("reportTime", data.reportTime)
				.putString("sessionToken", data.sessionToken)
				.putString("lastSessionToken", data.lastSessionToken)
				.commit();
	}
}
