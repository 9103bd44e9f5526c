/*
 * A Loadable tied to an AdHostAlt whose load blocks the calling thread for about 100 ms and
 * returns null; an interrupt only ends the sleep early.
 */
package com.ixrilix.android.ads.loader;

import com.ixrilix.android.ads.Loadable;

final class PauseBeforeLoadAlt implements Loadable
{
    final AdHostAlt owner;
    
    PauseBeforeLoadAlt(AdHostAlt owner) {
        this.owner = owner;
    }
    
    @Override
    public final Object load() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        return null;
    }
}
