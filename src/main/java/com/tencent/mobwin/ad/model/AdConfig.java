/*
 * load fills both settings from "mobwin_config", update replaces and persists them, and the
 * getters read the in-memory copies. Each setting is stored as a codec Packet holding one struct
 * under the key "settings", Base64 encoded without line breaks, so write and read must agree on
 * that key and those flags.
 */
package com.tencent.mobwin.ad.model;

import MobWin.ADSettings;
import MobWin.PlaySettings;
import MobWin.Setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.codec.packet.base.Packet;
import com.codec.struct.base.Struct;

/**
 * The settings the server gave (ad look and ad loading), kept in the preferences "mobwin_config"
 * between runs; before the server gives any, the defaults of ADSettings and PlaySettings hold.
 */
public final class AdConfig {
	private ADSettings adSettings = new ADSettings();
	private PlaySettings playSettings = new PlaySettings();

	public void load(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("mobwin_config", Context.MODE_PRIVATE);
		// A missing key gives a fresh default struct, so the first run sees the defaults.
		adSettings = read(preferences.getString("ad", null), new ADSettings());
		playSettings = read(preferences.getString("play", null), new PlaySettings());
	}

	/** Takes and keeps the settings given; a null one stays as it is. */
	public void update(Context context, ADSettings newAdSettings, PlaySettings newPlaySettings) {
		SharedPreferences.Editor editor = context.getSharedPreferences("mobwin_config", Context.MODE_PRIVATE).edit();
		if (newAdSettings != null) {
			adSettings = newAdSettings;
			editor.putString("ad", write(newAdSettings));
		}
		if (newPlaySettings != null) {
			playSettings = newPlaySettings;
			editor.putString("play", write(newPlaySettings));
		}
		// Both changes go in a single commit, which writes before returning. With both arguments
		// null it commits an empty edit.
		editor.commit();
	}

	private static String write(Struct settings) {
		Packet packet = new Packet();
		packet.put("settings", settings);
		return Base64.encodeToString(packet.encode(), Base64.NO_WRAP);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Struct> T read(String data, T empty) {
		if (data == null) {
			return empty;
		}
		Packet packet = new Packet();
		packet.decode(Base64.decode(data, Base64.NO_WRAP));
		// If the packet gives null for the key, the empty struct passed in is returned instead.
		T settings = (T) packet.get("settings", empty);
		return settings != null ? settings : empty;
	}

	public long getAdVersion() {
		return adSettings.version;
	}

	public long getPlayVersion() {
		return playSettings.version;
	}

	public long getCacheMaxAge() {
		return playSettings.cacheMaxAge;
	}

	public int getMaxLoadCount() {
		return playSettings.maxLoadCount;
	}

	public int getLoadMode() {
		return playSettings.loadMode;
	}

	public Setting getIntervalSetting() {
		return playSettings.interval;
	}

	public Setting getSdkTestSetting() {
		return playSettings.sdkTest;
	}

	/** The badge image for the badge type; null when the settings name none. */
	public String getBadgeUrl(int badgeType) {
		// A type that is negative or past the end of the list gives null instead of an exception;
		// for example, type 2 with two URLs gives null.
		return badgeType >= 0 && badgeType < adSettings.badgeUrls.size() ? adSettings.badgeUrls.get(badgeType) : null;
	}

	public float getMinSizeRatio() {
		// The setting is a whole percent, so 75 gives 0.75f.
		return adSettings.minSizePercent / 100.0f;
	}

	public boolean isDefaultStyle() {
		return adSettings.defaultStyle;
	}

	public int getAlpha() {
		return adSettings.alpha;
	}

	public int getBackgroundColor() {
		return adSettings.backgroundColor;
	}

	public int getFrameColor() {
		return adSettings.frameColor;
	}

	public int getTextColor() {
		return adSettings.textColor;
	}
}
