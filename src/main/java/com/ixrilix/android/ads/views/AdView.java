/*
 * Banner view that stacks a text view, a GIF-capable image view and a web view, and shows at most
 * one of them. On attach it reuses the process-wide BannerAd, or starts a new one when none exists
 * or the last one was stopped, then registers itself with it. Visibility changes and tap-ups go to
 * bannerAd, which is set only by setBannerAd. Each show call hides the other children, plays a
 * random entry effect and reports the display.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilix.android.ads.AdEventListener;
import com.ixrilix.android.ads.loader.BannerAd;
import com.ixrilix.android.ads.views.animation.ViewTransitions;

/**
 * banner广告控件：放入界面后即开始加载广告，所有控件共用一个{@link BannerAd}；
 * 显示文字、图片、GIF或HTML5广告，并播放进场效果。
 */
public class AdView extends RelativeLayout {
    /**
     * 当前所有控件共用的广告加载器
     */
    private static BannerAd sharedAd;

    /**
     * The loader this view sends touches, visibility changes and display reports to; it is
     * separate from sharedAd and is set only through setBannerAd.
     */
    private BannerAd bannerAd;
    private AdEventListener listener;
    private final TextView textView;
    private final GifImageView imageView;
    private final WebView webView;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(android.view.Gravity.CENTER);
        imageView = new GifImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        webView = new WebView(context);
        // All three children fill the layout and overlap, and visibility decides which one is
        // seen.
        LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textView, fill);
        addView(imageView, fill);
        addView(webView, fill);
        // Hides every child at start. With a null child, show skips the effect and the display
        // report, so bannerAd may still be null here.
        show(null);
    }

    /**
     * 设置广告事件监听器，应在控件放入界面前调用
     */
    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setBannerAd(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A stopped loader is replaced, so reattaching after stop starts fresh threads. Otherwise
        // every view shares one loader built on the application context, which outlives any
        // activity.
        if (sharedAd == null || sharedAd.stopped) {
            sharedAd = new BannerAd(getContext().getApplicationContext());
            sharedAd.start();
        }
        // A null listener keeps the shared loader's current one, so the last attached view that
        // has a listener wins.
        if (listener != null) {
            sharedAd.listener = listener;
        }
        sharedAd.addAdView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        bannerAd.removeAdView(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (bannerAd != null) {
            if (visibility == View.VISIBLE) {
                bannerAd.resumeDisplay();
            } else {
                bannerAd.refreshHiddenState();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is forwarded. Returning true for every event keeps the gesture coming to
        // this view so that the UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP && bannerAd != null) {
            bannerAd.onAdTouch(this, event);
        }
        return true;
    }

    public void showText(String text) {
        textView.setText(text);
        show(textView);
    }

    public void showBitmap(Bitmap bitmap) {
        // Stops any running GIF animation before the new image replaces it.
        imageView.reset();
        imageView.setImageBitmap(bitmap);
        show(imageView);
    }

    public void showGif(AnimationDrawable image) {
        imageView.reset();
        imageView.setImageDrawable(image);
        // start is needed because setting the drawable does not run the animation.
        image.start();
        show(imageView);
    }

    public void showHtml5(String url) {
        webView.loadUrl(url);
        show(webView);
    }

    /**
     * 内嵌HTML5广告：在页面的iframe中显示url
     */
    public void showIHtml5(String url) {
        // The iframe fills the web view; the page is loaded as data with no base URL.
        webView.loadData("<iframe src=\"" + url + "\" width=\"100%\" height=\"100%\" frameborder=\"0\"></iframe>",
                "text/html", "utf-8");
        show(webView);
    }

    /**
     * 只显示child（null时全部隐藏），播放进场效果并通知加载器广告已显示
     */
    private void show(View child) {
        // Only the matching child becomes visible; GONE rather than INVISIBLE means hidden
        // children take no layout space.
        textView.setVisibility(child == textView ? View.VISIBLE : View.GONE);
        imageView.setVisibility(child == imageView ? View.VISIBLE : View.GONE);
        webView.setVisibility(child == webView ? View.VISIBLE : View.GONE);
        if (child != null) {
            ViewTransitions.playRandomEffect(this);
            bannerAd.onDisplayed();
        }
    }
}
