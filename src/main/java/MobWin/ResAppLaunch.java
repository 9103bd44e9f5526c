package MobWin;

/** The settings newer than the versions the app sent; null where the app's are current. */
public final class ResAppLaunch extends Response {
	public ADSettings adSettings;
	public PlaySettings playSettings;

	public ADSettings getAdSettings() {
		return adSettings;
	}

	public PlaySettings getPlaySettings() {
		return playSettings;
	}

	@Override
	public void writeTo(Output out) {
		super.writeTo(out);
		// Tags 1 and 2 follow the result at 0. Either settings object may be null after reading.
		out.write(1, adSettings);
		out.write(2, playSettings);
	}

	@Override
	public void readFrom(Input in) {
		super.readFrom(in);
		adSettings = in.readStruct(1, new ADSettings());
		playSettings = in.readStruct(2, new PlaySettings());
	}
}
