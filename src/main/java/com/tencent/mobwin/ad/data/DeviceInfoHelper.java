/*
 * Fills the device and network structs sent with ad requests from Build fields, display metrics
 * and the platform's system services.
 */
package com.tencent.mobwin.ad.data;

import MobWin.DeviceInfo;
import MobWin.NetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public final class DeviceInfoHelper {
	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// String.valueOf turns a null field into the text "null", so these struct fields are never
		// null.
		info.model = String.valueOf(Build.MODEL);
		info.osVersion = String.valueOf(Build.VERSION.RELEASE);
		// Sizes are in pixels, as the resources' display metrics report them.
		info.screenWidth = metrics.widthPixels;
		info.screenHeight = metrics.heightPixels;
		return info;
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo info = new NetworkInfo();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service or an active network, the type is the empty string; the
		// operator is also empty when there is no telephony service.
		android.net.NetworkInfo active = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
		info.type = active != null ? active.getTypeName() : "";
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		info.operator = telephony != null ? String.valueOf(telephony.getNetworkOperatorName()) : "";
		return info;
	}
}
