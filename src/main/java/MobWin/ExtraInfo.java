package MobWin;

import com.codec.struct.base.Struct;

/** The device's location as the location service gave it, and whether the SDK runs in test mode. */
public final class ExtraInfo extends Struct {
	public byte[] location;
	public int testMode;

	@Override
	public void writeTo(Output out) {
		out.write(0, location);
		out.write(1, testMode);
	}

	@Override
	public void readFrom(Input in) {
		// Unlike the other fields, location is read with no fallback value.
		location = in.readBytes(0);
		testMode = in.readInt(1, 0);
	}
}
