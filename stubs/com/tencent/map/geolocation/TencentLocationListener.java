// Stand-in for Tencent location SDK (com.tencent.map.geolocation.TencentLocationListener).
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
