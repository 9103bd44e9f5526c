// Stand-in for the location service (a device service, not rebuilt here): it reports the
// location the device's LocationManager last knew (GPS first, then network) as the text
// "latitude,longitude", or a failure when the device knows none. a() starts it and reports on
// the main thread, c() gives the location, b(), e() and f() stop it, d() releases it.
package com.tencent.lbsapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

public class QLBSService {
    private final Context context;
    private final QLBSNotification notification;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            notification.a(c() != null ? 1 : 0);
        }
    };

    public QLBSService(Context context, QLBSNotification notification, String appId, String key, String name) {
        this.context = context;
        this.notification = notification;
    }

    public void a() {
        handler.post(report);
    }

    public void b() {
        handler.removeCallbacks(report);
    }

    /** The device's last known location, null when it knows none or may not tell. */
    public byte[] c() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return (location.getLatitude() + "," + location.getLongitude()).getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException e) {
                // no such provider, or no permission
            }
        }
        return null;
    }

    public void d() {
        b();
    }

    public void e() {
        b();
    }

    public void f() {
        b();
    }
}
