/*
 * Model and OS version strings plus screen width and height under tags 0 to 3. Absent tags read as
 * "" or 0.
 */
package MobWin;

import com.codec.struct.base.Struct;

public final class DeviceInfo extends Struct {
	public String model = "";
	public String osVersion = "";
	public int screenWidth;
	public int screenHeight;

	@Override
	public void writeTo(Output out) {
		out.write(0, model);
		out.write(1, osVersion);
		out.write(2, screenWidth);
		out.write(3, screenHeight);
	}

	@Override
	public void readFrom(Input in) {
		model = in.readString(0, "");
		osVersion = in.readString(1, "");
		screenWidth = in.readInt(2, 0);
		screenHeight = in.readInt(3, 0);
	}
}
