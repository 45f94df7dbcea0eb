/*
 * Rewrites an https URL to plain http.
 */
package com.zaltatro.dorvatia.shortvideo.player.support;

import android.text.TextUtils;

public class UrlUtils {

    public static String toHttpUrl(String oriUrl) {
        if (TextUtils.isEmpty(oriUrl)) {
            return null;
        } else {
            if (oriUrl.startsWith("https://")) {
                oriUrl = oriUrl.replaceFirst("https://", "http://");
            } else if (oriUrl.startsWith("HTTPS://")) {
                oriUrl = oriUrl.replaceFirst("HTTPS://", "http://");
            }

            return oriUrl;
        }
    }
}
