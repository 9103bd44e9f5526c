package MobWin;

import com.codec.struct.base.Struct;

/**
 * How ads load: loadMode 2 loads ads, the refresh interval in seconds, test mode (value 0 turns
 * it on), the loads allowed for one activity, and the age in ms after which cached files go.
 */
public final class PlaySettings extends Struct {
	public long version;
	public int loadMode;
	public Setting interval = new Setting();
	public Setting sdkTest = new Setting();
	public int maxLoadCount = 10;
	public long cacheMaxAge;

	@Override
	public void writeTo(Output out) {
		out.write(0, version);
		out.write(1, loadMode);
		out.write(2, interval);
		out.write(3, sdkTest);
		out.write(4, maxLoadCount);
		out.write(5, cacheMaxAge);
	}

	@Override
	public void readFrom(Input in) {
		version = in.readLong(0, 0);
		loadMode = in.readInt(1, 0);
		interval = in.readStruct(2, new Setting());
		sdkTest = in.readStruct(3, new Setting());
		// These lines keep interval and sdkTest non-null even if readStruct returns null.
		interval = interval != null ? interval : new Setting();
		sdkTest = sdkTest != null ? sdkTest : new Setting();
		// A missing maxLoadCount reads as 10, as initialised; a missing cacheMaxAge reads as 0.
		maxLoadCount = in.readInt(4, 10);
		cacheMaxAge = in.readLong(5, 0);
	}
}
