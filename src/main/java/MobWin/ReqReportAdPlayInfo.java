/*
 * A play report: after Request's tags 0 and 1, the nine fields follow under tags 2 to 10 in
 * declaration order and are read back from the same tags. Absent numbers read as 0 and absent
 * strings as "".
 */
package MobWin;

/** Play statistics of one ad: actionType carries the ad's id, 0 for none; durations in seconds. */
public final class ReqReportAdPlayInfo extends Request {
	public int actionType;
	public int playDuration;
	public int showCount;
	public int playCount;
	public BannerInfo bannerInfo;
	public String playRecords = "";
	public long startTime;
	public long endTime;
	/**
	 * A string, unlike the long startTime and endTime.
	 */
	public String reportTime = "";

	@Override
	public void writeTo(Output out) {
		super.writeTo(out);
		out.write(2, actionType);
		out.write(3, playDuration);
		out.write(4, showCount);
		out.write(5, playCount);
		out.write(6, bannerInfo);
		out.write(7, playRecords);
		out.write(8, startTime);
		out.write(9, endTime);
		out.write(10, reportTime);
	}

	@Override
	public void readFrom(Input in) {
		super.readFrom(in);
		actionType = in.readInt(2, 0);
		playDuration = in.readInt(3, 0);
		showCount = in.readInt(4, 0);
		playCount = in.readInt(5, 0);
		bannerInfo = in.readStruct(6, new BannerInfo());
		playRecords = in.readString(7, "");
		startTime = in.readLong(8, 0);
		endTime = in.readLong(9, 0);
		reportTime = in.readString(10, "");
	}
}
