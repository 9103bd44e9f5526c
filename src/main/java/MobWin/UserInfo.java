/*
 * One user id string under tag 0, read back as "" when absent.
 */
package MobWin;

import com.codec.struct.base.Struct;

public final class UserInfo extends Struct {
	public String userId = "";

	@Override
	public void writeTo(Output out) {
		out.write(0, userId);
	}

	@Override
	public void readFrom(Input in) {
		userId = in.readString(0, "");
	}
}
