/*
 * Cycles through a list of CachedBitmap frames on the view's own message queue. prepare shows
 * frame 0 and cancels any pending step. play posts nextFrame after the current frame's delay. Each
 * shown frame calls play again, so the chain runs until detaching removes the pending post.
 */
package com.tencent.mobwin.ad.widget;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/** Plays the frames of an animated image in a loop, each for its delay, while attached. */
public final class GifImageView extends ImageView {
	private ArrayList frames = new ArrayList();
	private int index;
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps the cycle: with 3 frames, index 2 moves on to frame 0.
			showFrame((index + 1) % frames.size());
		}
	};

	public GifImageView(Context context) {
		super(context);
	}

	public void setFrames(ArrayList frames) {
		this.frames = frames;
	}

	/** Shows the first frame. */
	public void prepare() {
		// Cancelling first keeps a second call to prepare and play from starting a second chain
		// beside the first.
		removeCallbacks(nextFrame);
		if (!frames.isEmpty()) {
			index = 0;
			setImageBitmap(((CachedBitmap) frames.get(0)).bitmap);
		}
	}

	public void play() {
		// A single frame stays still, and so does an empty list.
		if (frames.size() > 1) {
			postDelayed(nextFrame, ((CachedBitmap) frames.get(index)).delay);
		}
	}

	private void showFrame(int frame) {
		CachedBitmap cachedBitmap = (CachedBitmap) frames.get(frame);
		// A frame with a null bitmap ends the cycle here: index keeps its value and nothing more
		// is posted.
		if (cachedBitmap.bitmap == null) {
			return;
		}
		index = frame;
		setImageBitmap(cachedBitmap.bitmap);
		play();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}
}
