/*
 * Turns the host's cached map location into the kuqun LocationInfo. When the cached adcode is
 * missing, too short or not numeric, it fills in a fixed six-digit fallback. It also offers the
 * same fallback for a string adcode.
 */
package com.zaltatro.android.kuqun.drawable;

import android.text.TextUtils;

import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.LocationInfo;

public class KuqunLocationUtils {
    public static com.zaltatro.android.kuqun.main.normal.location.LocationInfo getLocationCacheWithoutDefault() {
        // When the adapter returns null, lat and lng stay 0, which passes the check below, so the
        // result is still marked valid at 0,0.
        LocationInfo locationInfo = AdapterManager.getInstance().getMapLbsAdapter();
        double lat = 0;
        double lng = 0;
        String address = "";
        if (locationInfo != null) {
            lat = locationInfo.getLatitude();
            lng = locationInfo.getLongitude();
            address = locationInfo.getAddress();
        }
        // The result is invalid only for coordinates at or above Integer.MAX_VALUE, or for NaN,
        // because every comparison with NaN is false.
        boolean valid = lat < Integer.MAX_VALUE && lng < Integer.MAX_VALUE;
        com.zaltatro.android.kuqun.main.normal.location.LocationInfo result = new com.zaltatro.android.kuqun.main.normal.location.LocationInfo();
        if (!valid) {
            result.valid = false;
        } else {
            result.latitude = lat;
            result.longitude = lng;
            result.valid = true;
            try {
                if (!TextUtils.isEmpty(address)) {
                    // The address field is parsed as a numeric adcode. For example, "4401" parses
                    // to 4401, which has four digits and is replaced below, while "abc" throws and
                    // falls into the catch with the same fallback.
                    result.adcode = Integer.parseInt(address);
                }
                // fall back to a default adcode when the cached one is too short
                if (String.valueOf(result.adcode).length() < 6) {
                    result.adcode = 440106;
                }
            } catch (Exception e) {
                result.adcode = 440106;
            }
            result.valid = true;
        }
        KuqunLogger.logInfo("KuqunLog", "yjs_starLive time = " + System.currentTimeMillis() + " KuqunLocationUtils getLocationCacheWithoutDefault  " +
                "adcode = " + result.adcode +
                " lat = " + result.latitude +
                " lng = " + result.longitude);
        return result;
    }

    public static String getAdcodeOrDefault(com.zaltatro.common.geo.LocationInfo locationInfo) {
        String fixAdcode = "440106";
        String adcode = locationInfo.getAddress();
        // Expects a non-null locationInfo. Only the length is checked, so "4401" becomes the
        // fallback but any text of six or more characters passes through unchanged.
        return TextUtils.isEmpty(adcode) || adcode.length() < 6 ? fixAdcode : adcode;
    }

}
