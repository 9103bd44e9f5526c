// Stand-in for the analytics agent (an outside service, not rebuilt here): each call is written
// to the log under the tag "Analytics" and sent nowhere.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class AdConfig {
    public static void start(Context context) {
        Log.i("Analytics", "start");
    }

    public static void init(Context context) {
        Log.i("Analytics", "init");
    }

    public static void onPause(Context context) {
        Log.i("Analytics", "pause");
    }

    public static void onResume(Context context) {
        Log.i("Analytics", "resume");
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("Analytics", "event " + eventId + " " + label);
    }
}
