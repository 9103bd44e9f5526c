/*
 * Network type and operator strings under tags 0 and 1, read back as "" when absent.
 */
package MobWin;

import com.codec.struct.base.Struct;

public final class NetworkInfo extends Struct {
	public String type = "";
	public String operator = "";

	@Override
	public void writeTo(Output out) {
		out.write(0, type);
		out.write(1, operator);
	}

	@Override
	public void readFrom(Input in) {
		type = in.readString(0, "");
		operator = in.readString(1, "");
	}
}
