/*
 * Static helpers that add shared request data. appendParams joins a query string onto a URL. The
 * put methods write device model, brand and manufacturer, the device id, the SDK level, optional
 * verification data and the install time into a JSONObject. The install time is looked up once and
 * kept in a static field.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInfoUtils {
    /**
     * -1 means not looked up yet, and 0 means the lookup failed.
     */
    private static long cachedInstallTime = -1;

    public static String appendParams(String url, RequestParamsCompat requestParamsCompat) {
        if (url == null || requestParamsCompat == null) {
            return "";
        }
        String params = requestParamsCompat.getParamString();
        // For "a?x=1&" or "a?x=1" with params "y=2" the result is "a?x=1&y=2"; for "a" it is
        // "a?y=2".
        if (url.contains("?")) {
            if (url.endsWith("&")) {
                url += params;
            } else {
                url += "&" + params;
            }
        } else {
            url += "?" + params;
        }
        return url;
    }

    public static void putCommonInfo(JSONObject paramObj) throws JSONException {
        if (paramObj == null) {
            return;
        }
        putDeviceInfo(paramObj);
        paramObj.put("device", AppFacade.getFxDeviceId());

        // The SDK level is sent as a string, such as "30".
        paramObj.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));

        // The key is left out entirely when the verification data is empty or null.
        if (!TextUtils.isEmpty(FAConstant.getExtVerificationData())) {
            paramObj.put("ext_verification_data", FAConstant.getExtVerificationData());
        }
    }

    public static void putDeviceInfo(JSONObject paramObj) throws JSONException {
        if (paramObj == null) {
            return;
        }
        paramObj.put("device_model", DeviceUtils.getDeviceModel());
        paramObj.put("device_brand", Build.BRAND);
        paramObj.put("device_manufacturer", Build.MANUFACTURER);
    }

    public static void putInstallTime(JSONObject params) throws JSONException {
        if (cachedInstallTime < 0) {
            try {
                ApplicationInfo appInfo = AppFacade.getApplication()
                        .getPackageManager()
                        .getApplicationInfo(AppFacade.getApplication().getPackageName(), 0);
                String srcFile = appInfo.sourceDir;
                // Uses the last-modified time of the installed package file, in milliseconds since
                // the epoch, as the install time.
                cachedInstallTime = new File(srcFile).lastModified();
            } catch (Exception e) {
                // A failed lookup caches 0, so later calls neither retry it nor log it again.
                cachedInstallTime = 0;

                e.printStackTrace();
            }
        }
        params.put("installTime", cachedInstallTime);
    }

    public static void putExtraInfo(JSONObject paramObj) {
        AppFacade.devWatch(paramObj);
    }
}
