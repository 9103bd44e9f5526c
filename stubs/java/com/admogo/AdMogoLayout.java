// Stand-in for the AdMogo ad network's banner view (an ad service, not rebuilt here): an empty
// banner-sized view that the game can place, showing no ad.
package com.admogo;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdMogoLayout extends FrameLayout {
    public final String appId;

    public AdMogoLayout(Activity activity, String appId) {
        super(activity);
        this.appId = appId;
    }
}
