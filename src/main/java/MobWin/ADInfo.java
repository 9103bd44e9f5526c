package MobWin;

import com.codec.struct.base.Struct;

import java.util.ArrayList;

/**
 * One ad. type: 0 text, 1 image (GIF or still), 2 icon; layout: how the texts rotate (0: the
 * first text is the title, 2: all texts rotate); action: 1 opens actionUrl, 2 downloads the APK
 * at actionUrl.
 */
public final class ADInfo extends Struct {
	public int adId;
	public int type;
	public int layout;
	public int badgeType;
	public int action;
	public String actionUrl = "";
	public String imageUrl;
	public ArrayList<String> texts = new ArrayList<>();

	@Override
	public void writeTo(Output out) {
		// Tags 0 to 7 pair with readFrom. After reading, imageUrl and texts may be null, because
		// their fallback there is null.
		out.write(0, adId);
		out.write(1, type);
		out.write(2, layout);
		out.write(3, badgeType);
		out.write(4, action);
		out.write(5, actionUrl);
		out.write(6, imageUrl);
		out.write(7, texts);
	}

	@Override
	public void readFrom(Input in) {
		adId = in.readInt(0, 0);
		type = in.readInt(1, 0);
		layout = in.readInt(2, 0);
		badgeType = in.readInt(3, 0);
		action = in.readInt(4, 0);
		actionUrl = in.readString(5, "");
		imageUrl = in.readString(6, null);
		// texts is null when field 7 is missing, not the empty list it starts with.
		texts = in.readList(7, null);
	}
}
