/*
 * An ad request: the app and user under tags 0 and 1, then setting versions, banner, device,
 * network and extra info under tags 2 to 6. readFrom restores each part from its tag.
 */
package MobWin;

public final class ReqGetAD extends Request {
	public SettingVersions settingVersions;
	public BannerInfo bannerInfo;
	public DeviceInfo deviceInfo;
	public NetworkInfo networkInfo;
	public ExtraInfo extraInfo;

	public void setSettingVersions(SettingVersions settingVersions) {
		this.settingVersions = settingVersions;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setNetworkInfo(NetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}

	public void setExtraInfo(ExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	/** Gives the required fields that are still unset their empty value. */
	public void initDefaults() {
		// Fills each required part only where it is null, so values already set are kept.
		appInfo = appInfo != null ? appInfo : new AppInfo();
		userInfo = userInfo != null ? userInfo : new UserInfo();
		settingVersions = settingVersions != null ? settingVersions : new SettingVersions();
	}

	/** Gives the optional fields their empty value. */
	public void initOptionals() {
		// These run unconditionally, unlike initDefaults, so calling this after setDeviceInfo,
		// setNetworkInfo or setExtraInfo discards what they set.
		bannerInfo = new BannerInfo();
		deviceInfo = new DeviceInfo();
		networkInfo = new NetworkInfo();
		extraInfo = new ExtraInfo();
	}

	@Override
	public void writeTo(Output out) {
		super.writeTo(out);
		out.write(2, settingVersions);
		out.write(3, bannerInfo);
		out.write(4, deviceInfo);
		out.write(5, networkInfo);
		out.write(6, extraInfo);
	}

	@Override
	public void readFrom(Input in) {
		super.readFrom(in);
		settingVersions = in.readStruct(2, new SettingVersions());
		bannerInfo = in.readStruct(3, new BannerInfo());
		deviceInfo = in.readStruct(4, new DeviceInfo());
		networkInfo = in.readStruct(5, new NetworkInfo());
		extraInfo = in.readStruct(6, new ExtraInfo());
	}
}
