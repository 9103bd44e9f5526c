/*
 * Base of the request types here. Each of them calls super first and numbers its own fields from
 * tag 2, so tags 0 and 1 hold the app and user info.
 */
package MobWin;

import com.codec.struct.base.Struct;

/** What every request carries: the app and the user. */
public abstract class Request extends Struct {
	public AppInfo appInfo;
	public UserInfo userInfo;

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void writeTo(Output out) {
		out.write(0, appInfo);
		out.write(1, userInfo);
	}

	@Override
	public void readFrom(Input in) {
		appInfo = in.readStruct(0, new AppInfo());
		userInfo = in.readStruct(1, new UserInfo());
	}
}
