/*
 * Shows a decoded GIF material full screen once a load finishes, then notifies the optional view
 * listener and reports status code 17 to the host; a null result reports code 18 instead and
 * leaves the view untouched.
 */
package com.ixrilix.android.ads.loader;

import android.view.View;
import android.widget.ImageView;

import com.ixrilix.android.ads.GifMaterial;
import com.ixrilix.android.ads.Callback;
import com.ixrilix.android.ads.views.GifImageView;
import com.ixrilix.android.ads.views.ViewCallback;

final class FullScreenGifCallback implements Callback
{
    private final View view;

    final AdHost owner;
    
    private final ViewCallback listener;
    
    FullScreenGifCallback(AdHost owner, View view, ViewCallback listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void onLoaded(Object ret) {
        if (ret != null) {
            // The view given to the constructor must be a GifImageView, or this cast throws
            // ClassCastException.
            GifImageView gifView = (GifImageView)view;
            gifView.reset();
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifView.setMaterial((GifMaterial)ret);

            if (listener != null) {
                listener.onShown();
            }
            owner.report(17, "Displayd FullScreen Ad");
        } else {
            owner.report(18, "Gif AdMaterial is null");
        }
    }
}
