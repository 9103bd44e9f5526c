// Stand-in for the AdMogo ad network's manager (an ad service, not rebuilt here): nothing to clear.
package com.admogo;

public class AdMogoManager {
    public static void clear() {
    }
}
