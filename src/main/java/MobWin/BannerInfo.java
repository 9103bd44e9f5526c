/*
 * Banner state as three ints under tags 0 to 2. readFrom uses the same defaults as the field
 * initializers (-1, -1, 1), so an absent tag reads like a fresh object.
 */
package MobWin;

import com.codec.struct.base.Struct;

/** The banner's size as laid out, -1 before it is known, and whether it shows. */
public final class BannerInfo extends Struct {
	public int width = -1;
	public int height = -1;
	public int visible = 1;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * visible is an int flag, 1 for shown and 0 after this call. Only readFrom sets it back.
	 */
	public void markInvisible() {
		visible = 0;
	}

	@Override
	public void writeTo(Output out) {
		out.write(0, width);
		out.write(1, height);
		out.write(2, visible);
	}

	@Override
	public void readFrom(Input in) {
		width = in.readInt(0, -1);
		height = in.readInt(1, -1);
		visible = in.readInt(2, 1);
	}
}
