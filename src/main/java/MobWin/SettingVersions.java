/*
 * Two longs under tags 0 and 1. Both start at 0, the same value an absent tag gives, as in the
 * empty SettingVersions created by ReqGetAD.initDefaults.
 */
package MobWin;

import com.codec.struct.base.Struct;

/** The versions of the ad and play settings that the app holds. */
public final class SettingVersions extends Struct {
	public long adVersion;
	public long playVersion;

	public SettingVersions() {
	}

	/**
	 * Sets both versions at once, where the setters below change them one at a time.
	 */
	public SettingVersions(long adVersion, long playVersion) {
		this.adVersion = adVersion;
		this.playVersion = playVersion;
	}

	public void setAdVersion(long adVersion) {
		this.adVersion = adVersion;
	}

	public void setPlayVersion(long playVersion) {
		this.playVersion = playVersion;
	}

	@Override
	public void writeTo(Output out) {
		out.write(0, adVersion);
		out.write(1, playVersion);
	}

	@Override
	public void readFrom(Input in) {
		adVersion = in.readLong(0, 0);
		playVersion = in.readLong(1, 0);
	}
}
