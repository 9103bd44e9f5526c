/*
 * Holds an AdHost owner, a Context and an arbitrary data object for a Callback whose onLoaded
 * takes no action on the loaded result.
 */
package com.ixrilix.android.ads.loader;

import android.content.Context;

import com.ixrilix.android.ads.Callback;

final class ContextCallback implements Callback
{
    private final Object data;
    private final Context context;
    
    final AdHost owner;
    
    ContextCallback(AdHost owner, Context context, Object data) {
        this.owner = owner;
        this.context = context;
        this.data = data;
    }

    @Override
    public final void onLoaded(Object ret) {
    }
}
