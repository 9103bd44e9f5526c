/*
 * Shows a full-screen GIF ad. The URL is stored in materialUrl, a GifMaterialLoader runs on a new
 * worker thread, and its result is posted through the AdBase's main-looper handler to
 * FullScreenGifCallback. The host shares the AdBase's HttpHelper, and report only logs the code
 * and info.
 */
package com.ixrilix.android.ads.loader;

import android.util.Log;

import com.ixrilix.android.ads.views.GifImageView;
import com.ixrilix.android.ads.views.ViewCallback;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 全屏GIF广告：在工作线程中用{@link GifMaterialLoader}加载素材，再在主线程中交给{@link FullScreenGifCallback}显示。
 * 结果以代码报告：17已显示，18素材无法加载。
 */
public final class AdHost {
    final AdBase adBase;
    final HttpHelper httpHelper;
    /**
     * Set on the calling thread; the AtomicReference makes the value visible to other threads.
     */
    final AtomicReference materialUrl = new AtomicReference();

    public AdHost(AdBase adBase) {
        this.adBase = adBase;
        this.httpHelper = adBase.httpHelper;
    }

    /**
     * 从url加载GIF素材并显示到全屏控件view中
     */
    public void showFullScreenGif(String url, GifImageView view, ViewCallback listener) {
        materialUrl.set(url);
        final GifMaterialLoader loader = new GifMaterialLoader(this, null);
        final FullScreenGifCallback callback = new FullScreenGifCallback(this, view, listener);
        new Thread() {
            @Override
            public void run() {
                final Object ret = loader.load();
                // Posting to adBase.handler moves onLoaded onto the main thread; ret is final so
                // the Runnable can capture it.
                adBase.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(ret);
                    }
                });
            }
        }.start();
    }

    void report(int code, Object info) {
        Log.i("IxriLix", code + " " + info);
    }
}
