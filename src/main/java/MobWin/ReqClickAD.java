/*
 * A click report: Request's tags 0 and 1, then the ad id, click details, banner state and extra
 * info under tags 2 to 5, read back in the same order. bannerInfo has no setter.
 */
package MobWin;

public final class ReqClickAD extends Request {
	public String adId = "";
	public ADClickInfo clickInfo;
	public BannerInfo bannerInfo;
	public ExtraInfo extraInfo;

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setClickInfo(ADClickInfo clickInfo) {
		this.clickInfo = clickInfo;
	}

	public void setExtraInfo(ExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Override
	public void writeTo(Output out) {
		super.writeTo(out);
		out.write(2, adId);
		out.write(3, clickInfo);
		out.write(4, bannerInfo);
		out.write(5, extraInfo);
	}

	@Override
	public void readFrom(Input in) {
		super.readFrom(in);
		adId = in.readString(2, "");
		clickInfo = in.readStruct(3, new ADClickInfo());
		bannerInfo = in.readStruct(4, new BannerInfo());
		extraInfo = in.readStruct(5, new ExtraInfo());
	}
}
