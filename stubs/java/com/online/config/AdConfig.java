// Stand-in for the online (remote) config service (an outside service, not rebuilt here): it
// fetches nothing and answers what the app has stored for the key in the preferences
// "online_config", or "" when nothing was fetched.
package com.online.config;

import android.content.Context;

public class AdConfig {
    public static String getConfigValue(Context context, String key) {
        return context.getSharedPreferences("online_config", Context.MODE_PRIVATE).getString(key, "");
    }
}
