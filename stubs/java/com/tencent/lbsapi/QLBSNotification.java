// Stand-in for the location service's callback interface (a device service, not rebuilt here):
// a(1) when a location is known, a(0) when the device gives none.
package com.tencent.lbsapi;

public interface QLBSNotification {
    void a(int flag);
}
