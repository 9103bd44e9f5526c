/*
 * Builds the pair of view animations used to swap banner content. createAnimations draws a random
 * style and returns the outgoing animation at index 0 and the incoming one at index 1, mostly
 * built by the private factories below. Only the outgoing animation carries the caller's listener,
 * so the caller learns when the old content has left and can then start the incoming one. SwitchAd
 * animations run 500 ms and all other types 1000 ms. Fill-after is off, so a view returns to its
 * untransformed state once an animation ends.
 */
package com.tencent.mobwin.ad;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.tencent.mobwin.ad.anim.Rotate3dAnimation;
import com.tencent.mobwin.utils.MobWinUtils;

import java.util.Random;

/*
 * 用于显示各种效果的广告.
 */
public final class AdAnimations {
	/**
	 * Incoming slide. For SwitchAd the view starts one full view height below its place and rises
	 * to 0, so a height of 50 moves from 50 to 0; other types rise a fixed 50 px. A view that has
	 * not been laid out yet has height 0, so a SwitchAd slide then does not move.
	 */
	private static Animation createSlideIn(View view, AnimationType type) {
		Animation animation = null;
		if (type == AnimationType.SwitchAd) {
			animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
			animation.setDuration(500);
		} else {
			animation = new TranslateAnimation(0, 0, 50, 0);
			animation.setDuration(1000);
		}
		animation.setFillAfter(false);
		animation.setFillEnabled(false);
		animation.setAnimationListener(null);
		return animation;
	}

	/**
	 * Outgoing fade from opaque to clear. The accelerate interpolator makes it slow at first and
	 * fast at the end, and the listener attached here is what signals that the old content is
	 * gone.
	 */
	private static Animation createFadeOut(AnimationListener listener, AnimationType type) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillEnabled(false);
		animation.setFillAfter(false);
		if (type == AnimationType.SwitchAd) {
			animation.setDuration(500);
		} else {
			animation.setDuration(1000);
		}
		animation.setAnimationListener(listener);
		return animation;
	}

	/**
	 * Incoming fade from clear to opaque with a decelerate interpolator, the mirror of the
	 * fade-out. It has no listener because the caller is told only about the outgoing half.
	 */
	private static Animation createFadeIn(AnimationType type) {
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillEnabled(false);
		animation.setFillAfter(false);
		if (type == AnimationType.SwitchAd) {
			animation.setDuration(500);
		} else {
			animation.setDuration(1000);
		}
		animation.setAnimationListener(null);
		return animation;
	}

	/**
	 * Returns a randomly chosen pair of animations: the first hides the old
	 * content and carries the listener, the second shows the new content.
	 */
	public static Animation[] createAnimations(View view, AnimationListener listener, AnimationType type) {
		// Index 0 holds the outgoing animation and index 1 the incoming one; every branch,
		// including default, fills both slots.
		Animation[] ret = new Animation[2];
		if (type == AnimationType.SwitchText) {
			// A new Random is made on each call, and the drawn number selects the style below.
			int randomAnim = new Random().nextInt(2);
			switch (randomAnim) {
			case 0:
				ret[0] = createFadeOut(listener, type);
				ret[1] = createFadeIn(type);
				break;
			case 1:
				ret[0] = createSlideOut(view, listener, type);
				ret[1] = createSlideIn(view, type);
				break;
			case 2:
				ret[0] = createRotateOut(view, listener, type);
				ret[1] = createRotateIn(view, type);
				break;
			default:
				ret[0] = createFadeOut(listener, type);
				ret[1] = createFadeIn(type);
			}
		} else {
			int randomAnim = new Random().nextInt(4);
			switch (randomAnim) {
			case 0:
				// Fade anim.
				ret[0] = createFadeOut(listener, type);
				ret[1] = createFadeIn(type);
				break;
			case 1:
				// Slide in the bottom.
				ret[0] = createSlideOut(view, listener, type);
				ret[1] = createSlideIn(view, type);
				break;
			case 2:
				// Rotate
				ret[0] = createRotateOut(view, listener, type);
				ret[1] = createRotateIn(view, type);
				break;
			case 3:
				// The scale pivot is the centre of the banner at its full size; on a 320-pixel-wide
				// screen that is (160, 25).
				float centerX = MobWinUtils.getScreenWidth(view.getContext()) / 2.0f;
				float centerY = MobWinUtils.getScreenHeight(view.getContext()) / 2.0f;
				// The outgoing half shrinks the view from full size to nothing around the screen
				// centre; on a 480x800 screen that pivot is (240, 400).
				Animation outAnim = new ScaleAnimation(1, 0, 1, 0, centerX, centerY);
				if (type == AnimationType.SwitchAd) {
					outAnim.setDuration(500);
				} else {
					outAnim.setDuration(1000);
				}
				outAnim.setFillAfter(false);
				outAnim.setInterpolator(new AccelerateInterpolator());
				outAnim.setAnimationListener(listener);
				ret[0] = outAnim;

				// The pivot is read again for the incoming half, which grows the view from nothing
				// back to full size. It keeps the accelerate interpolator and, unlike the outgoing
				// half, has no listener.
				centerX = MobWinUtils.getScreenWidth(view.getContext()) / 2.0f;
				centerY = MobWinUtils.getScreenHeight(view.getContext()) / 2.0f;
				Animation inAnim = new ScaleAnimation(0, 1, 0, 1, centerX, centerY);
				if (type == AnimationType.SwitchAd) {
					inAnim.setDuration(500);
				} else {
					inAnim.setDuration(1000);
				}
				inAnim.setFillAfter(false);
				inAnim.setInterpolator(new AccelerateInterpolator());
				inAnim.setAnimationListener(null);
				ret[1] = inAnim;
				break;
			default:
				ret[0] = createFadeOut(listener, type);
				ret[1] = createFadeIn(type);
			}
		}

		return ret;
	}

	/**
	 * Outgoing slide, the mirror of createSlideIn: the view moves up from its place by one view
	 * height for SwitchAd, or by 50 px otherwise, and carries the listener.
	 */
	private static Animation createSlideOut(View view, AnimationListener listener, AnimationType type) {
		Animation animation = null;
		if (type == AnimationType.SwitchAd) {
			animation = new TranslateAnimation(0, 0, 0, -view.getHeight());
			animation.setDuration(500);
		} else {
			animation = new TranslateAnimation(0, 0, 0, -50);
			animation.setDuration(1000);
		}
		animation.setFillAfter(false);
		animation.setFillEnabled(false);
		animation.setAnimationListener(listener);
		return animation;
	}

	/**
	 * Incoming 3D turn from 90 to 0 degrees around the screen centre, so the new content turns
	 * from edge-on to face-on; a 480x800 screen gives a centre of (240, 400).
	 */
	private static Animation createRotateIn(View view, AnimationType type) {
		float centerX = MobWinUtils.getScreenWidth(view.getContext()) / 2.0f;
		float centerY = MobWinUtils.getScreenHeight(view.getContext()) / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, false);
		if (type == AnimationType.SwitchAd) {
			rotation.setDuration(500);
		} else {
			rotation.setDuration(1000);
		}
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(null);
		return rotation;
	}

	/**
	 * Outgoing 3D turn from 0 to 90 degrees around the same screen-centre pivot as createRotateIn,
	 * ending edge-on. It carries the listener that starts the incoming half.
	 */
	private static Animation createRotateOut(View view, AnimationListener listener, AnimationType type) {
		float centerX = MobWinUtils.getScreenWidth(view.getContext()) / 2.0f;
		float centerY = MobWinUtils.getScreenHeight(view.getContext()) / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, true);
		if (type == AnimationType.SwitchAd) {
			rotation.setDuration(500);
		} else {
			rotation.setDuration(1000);
		}
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(listener);
		return rotation;
	}
}
