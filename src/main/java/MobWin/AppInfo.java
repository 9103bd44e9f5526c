/*
 * Identifies the calling app in a request. Five strings go under tags 0 to 4 and are read back in
 * the same order, each falling back to an empty string when its tag is absent.
 */
package MobWin;

import com.codec.struct.base.Struct;

public final class AppInfo extends Struct {
	public String appId = "";
	public String channel = "";
	public String appKey = "";
	public String sdkVersion = "";
	public String packageName = "";

	@Override
	public void writeTo(Output out) {
		out.write(0, appId);
		out.write(1, channel);
		out.write(2, appKey);
		out.write(3, sdkVersion);
		out.write(4, packageName);
	}

	@Override
	public void readFrom(Input in) {
		appId = in.readString(0, "");
		channel = in.readString(1, "");
		appKey = in.readString(2, "");
		sdkVersion = in.readString(3, "");
		packageName = in.readString(4, "");
	}
}
