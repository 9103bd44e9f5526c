package MobWin;

import com.codec.struct.base.Struct;

import java.util.ArrayList;

/** How ads look: the badge image for each badge type, the colours and the smallest banner size. */
public final class ADSettings extends Struct {
	public long version;
	public ArrayList<String> badgeUrls = new ArrayList<>();
	public boolean defaultStyle = true;
	public int alpha;
	public int backgroundColor;
	public int frameColor;
	public int textColor;
	/** The smallest banner width and height, in percent of the designed size. */
	public int minSizePercent = 80;

	@Override
	public void writeTo(Output out) {
		out.write(0, version);
		out.write(1, badgeUrls);
		// defaultStyle is written as 1 or 0. readFrom treats any non-zero value as true, and a
		// missing field as true.
		out.write(2, defaultStyle ? 1 : 0);
		out.write(3, alpha);
		out.write(4, backgroundColor);
		out.write(5, frameColor);
		out.write(6, textColor);
		out.write(7, minSizePercent);
	}

	@Override
	public void readFrom(Input in) {
		version = in.readLong(0, 0);
		// badgeUrls can be null after reading, unlike its initial empty list.
		badgeUrls = in.readList(1, null);
		defaultStyle = in.readInt(2, 1) != 0;
		alpha = in.readInt(3, 0);
		backgroundColor = in.readInt(4, 0);
		frameColor = in.readInt(5, 0);
		textColor = in.readInt(6, 0);
		// A missing field 7 reads as 80, the same as the initial value.
		minSizePercent = in.readInt(7, 80);
	}
}
