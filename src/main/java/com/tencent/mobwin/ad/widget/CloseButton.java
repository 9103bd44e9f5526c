/*
 * A button whose image switches between two bitmaps by pressed state; it shows nothing until
 * setImages has been called.
 */
package com.tencent.mobwin.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/** The close overlay's button: one image, and another while it is pressed. */
public final class CloseButton extends ImageView {
	public CloseButton(Context context) {
		super(context);
		// An ImageView is not clickable by default, and without this a touch would not put the
		// view into the pressed state that picks the second image.
		setClickable(true);
	}

	public void setImages(Bitmap normal, Bitmap pressed) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(getResources(), pressed));
		// The empty state set matches every state, and a StateListDrawable takes the first entry
		// that matches, so this entry must come after the pressed one.
		states.addState(new int[0], new BitmapDrawable(getResources(), normal));
		setImageDrawable(states);
	}
}
