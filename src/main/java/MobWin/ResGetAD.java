/*
 * An ad response: after the result under tag 0, it carries the session token, the ads, and the ad
 * and play settings under tags 1 to 4.
 */
package MobWin;

import java.util.ArrayList;

public final class ResGetAD extends Response {
	public String sessionToken = "";
	public ArrayList<ADInfo> adList = new ArrayList<>();
	public ADSettings adSettings;
	public PlaySettings playSettings;

	public ArrayList<ADInfo> getAdList() {
		return adList;
	}

	public ADSettings getAdSettings() {
		return adSettings;
	}

	public PlaySettings getPlaySettings() {
		return playSettings;
	}

	@Override
	public void writeTo(Output out) {
		super.writeTo(out);
		out.write(1, sessionToken);
		out.write(2, adList);
		out.write(3, adSettings);
		out.write(4, playSettings);
	}

	@Override
	public void readFrom(Input in) {
		super.readFrom(in);
		sessionToken = in.readString(1, "");
		// The ADInfo passed in is the element sample, so each list entry is read as an ADInfo.
		adList = in.readList(2, new ADInfo());
		adSettings = in.readStruct(3, new ADSettings());
		playSettings = in.readStruct(4, new PlaySettings());
	}
}
