// Stand-in for Tencent location SDK (com.tencent.map.geolocation.TencentLocationManager): takes fixes from the platform LocationManager; no reverse geocoding, so the admin fields stay null.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    /** requestLocationUpdates result: the device has no usable location provider or no permission. */
    public static final int ERROR_DEVICE = 1;
    private static TencentLocationManager sInstance;
    private static boolean sUserAgreePrivacy;
    private final Context context;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TencentLocationManager(context);
        }
        return sInstance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        sUserAgreePrivacy = agree;
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        if (!sUserAgreePrivacy || listener == null) {
            return ERROR_DEVICE;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return ERROR_DEVICE;
        }
        removeUpdates(listener);
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Every fix arrives with error 0 and "OK". The SDK reports a failed fix here with
                // a non-zero error, while this stub shows failures only through the return value
                // of requestLocationUpdates.
                listener.onLocationChanged(new FixLocation(location), 0, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // From Android 10 on, the platform never calls onStatusChanged, so on those
                // releases onStatusUpdate never fires.
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        boolean registered = false;
        try {
            String[] providers = request.isAllowGPS()
                    ? new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                    : new String[]{LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, request.getInterval(), 0f, platformListener, looper);
                    registered = true;
                }
            }
        } catch (SecurityException e) {
            return ERROR_DEVICE;
        }
        if (!registered) {
            return ERROR_DEVICE;
        }
        listeners.put(listener, platformListener);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(platformListener);
            }
        }
    }

    private static final class FixLocation implements TencentLocation {
        private final Location location;

        FixLocation(Location location) {
            this.location = location;
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public String getProvince() {
            return null;
        }

        @Override
        public String getCity() {
            return null;
        }

        @Override
        public String getCityPhoneCode() {
            return null;
        }

        @Override
        public String getAddress() {
            return null;
        }

        @Override
        public String toString() {
            return "TencentLocation{latitude=" + location.getLatitude() + ", longitude=" + location.getLongitude() + "}";
        }
    }
}
