/*
 * Builds the app, user and extra-info structs for a request. App ids, location and test mode are
 * read from MobWinBannerView's statics on each call, and the user id comes from preferences.
 */
package com.tencent.mobwin.ad.data;

import MobWin.AppInfo;
import MobWin.ExtraInfo;
import MobWin.UserInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mobwin.ad.MobWinBannerView;

import java.util.UUID;

/**
 * Who asks: the app's ids as the banner view holds them, and a user id made once per install.
 */
public final class SessionInfo {
	private final String userId;

	public SessionInfo(Context context) {
		// The first construction on an install stores a random UUID under MOBWIN_USER_ID in the
		// "mobwin" preferences. Later ones read it back, so the id stays until the app's data is
		// cleared.
		SharedPreferences preferences = context.getSharedPreferences("mobwin", Context.MODE_PRIVATE);
		String id = preferences.getString("MOBWIN_USER_ID", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString("MOBWIN_USER_ID", id).commit();
		}
		this.userId = id;
	}

	public AppInfo getAppInfo(Context context) {
		AppInfo info = new AppInfo();
		info.appId = MobWinBannerView.getAppId();
		info.channel = MobWinBannerView.getAppChannel();
		info.appKey = MobWinBannerView.getAppKey();
		info.sdkVersion = MobWinBannerView.getSdkVersion();
		info.packageName = context.getPackageName();
		return info;
	}

	public UserInfo getUserInfo(Context context) {
		UserInfo info = new UserInfo();
		info.userId = userId;
		return info;
	}

	public ExtraInfo getExtraInfo(Context context) {
		ExtraInfo info = new ExtraInfo();
		info.location = MobWinBannerView.getLbsData();
		// The struct carries test mode as 1 or 0.
		info.testMode = MobWinBannerView.isSdkTestMode() ? 1 : 0;
		return info;
	}
}
