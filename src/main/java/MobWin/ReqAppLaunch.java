/*
 * A launch request: after Request's tags 0 and 1, it adds the app's setting versions under tag 2.
 */
package MobWin;

public final class ReqAppLaunch extends Request {
	public SettingVersions settingVersions;

	@Override
	public void writeTo(Output out) {
		super.writeTo(out);
		out.write(2, settingVersions);
	}

	@Override
	public void readFrom(Input in) {
		super.readFrom(in);
		settingVersions = in.readStruct(2, new SettingVersions());
	}
}
