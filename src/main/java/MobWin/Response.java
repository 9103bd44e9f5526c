package MobWin;

import com.codec.struct.base.Struct;

/** What every response carries: its result, 0 for success. */
public abstract class Response extends Struct {
	public int result;

	public int getResult() {
		return result;
	}

	@Override
	public void writeTo(Output out) {
		// Tag 0 always holds the result; subclass fields start at tag 1.
		out.write(0, result);
	}

	@Override
	public void readFrom(Input in) {
		result = in.readInt(0, 0);
	}
}
