package MobWin;

import com.codec.struct.base.Struct;

/** One value of the settings; while useDefault is set the SDK keeps its own value. */
public final class Setting extends Struct {
	public boolean useDefault = true;
	public int value;

	@Override
	public void writeTo(Output out) {
		// useDefault is written as 1 or 0. A missing field reads as true, so the SDK keeps its own
		// value.
		out.write(0, useDefault ? 1 : 0);
		out.write(1, value);
	}

	@Override
	public void readFrom(Input in) {
		useDefault = in.readInt(0, 1) != 0;
		value = in.readInt(1, 0);
	}
}
