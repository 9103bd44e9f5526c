/*
 * Click details as a Struct: writeTo puts action, actionType and actionUrl under tags 0 to 2, and
 * readFrom reads the same tags, using 0, 0 and "" for any absent tag.
 */
package MobWin;

import com.codec.struct.base.Struct;

public final class ADClickInfo extends Struct {
	public int action;
	public int actionType;
	public String actionUrl = "";

	public void setAction(int action) {
		this.action = action;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	@Override
	public void writeTo(Output out) {
		out.write(0, action);
		out.write(1, actionType);
		out.write(2, actionUrl);
	}

	@Override
	public void readFrom(Input in) {
		action = in.readInt(0, 0);
		actionType = in.readInt(1, 0);
		actionUrl = in.readString(2, "");
	}
}
