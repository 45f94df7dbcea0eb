package com.zaltatro.dorvatia.allinone.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

/**
 * The customer service page: the H5 page the live room's "客服中心" menu opens too; with the
 * service's message for the user when one is given.
 */
public class ServiceTextUtils {

    private static final String SERVICE_PATH = "/pub/mkefu/index.html";

    public static String getServiceUrl() {
        return AppConfig.getH5BaseUrl() + SERVICE_PATH;
    }

    public static String getServiceUrl(String message) {
        if (TextUtils.isEmpty(message)) {
            return getServiceUrl();
        }
        return Uri.parse(getServiceUrl()).buildUpon().appendQueryParameter("message", message).build().toString();
    }
}
