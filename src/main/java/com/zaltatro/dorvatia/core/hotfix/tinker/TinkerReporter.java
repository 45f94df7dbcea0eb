/*
 * Reports hot-patch outcomes to the APM_HOT_FIX_RATE metric. Each report opens a sample with
 * startRate, adds parameters and closes it with end. Failures also attach the SDK level, the
 * device id, a JSON block of device details with the error, and error code E4/01. The patch
 * version in every report comes from HotfixManager.getPatchVersion.
 */
package com.zaltatro.dorvatia.core.hotfix.tinker;

import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.hotfix.HotfixManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TinkerReporter {

    public static void reportFailure(Throwable throwable) {
        // startRate(false) marks the sample as failed, and every parameter and the error must be
        // added before end closes it.
        ApmDataEnum.APM_HOT_FIX_RATE.startRate(false);
        ApmDataEnum.APM_HOT_FIX_RATE.addParams("para", String.valueOf(HotfixManager.getPatchVersion()));
        ApmDataEnum.APM_HOT_FIX_RATE.addParams("para1", String.valueOf(Build.VERSION.SDK_INT));
        ApmDataEnum.APM_HOT_FIX_RATE.addParams("para2", ApplicationController.getDeviceId());
        ApmDataEnum.APM_HOT_FIX_RATE.addParams("transaction", buildErrorJson(throwable));
        ApmDataEnum.APM_HOT_FIX_RATE.addError("E4", "01", 1);
        ApmDataEnum.APM_HOT_FIX_RATE.end();
    }

    /**
     * If a put throws JSONException, the partly filled object is still returned. errorMsg is
     * omitted when throwable is null.
     */
    public static String buildErrorJson(Throwable throwable) {
        JSONObject object = new JSONObject();
        try {
            object.put("model", DeviceUtils.getModel());
            object.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
            object.put("device", ApplicationController.getDeviceId());
            object.put("device_device", Build.DEVICE);
            object.put("device_brand", Build.BRAND);
            object.put("device_manufacturer", Build.MANUFACTURER);
            //补丁版本号
            object.put("patchVersion", String.valueOf(HotfixManager.getPatchVersion()));
            if (throwable != null) {
                // Joins the throwable's toString, which normally already includes the message,
                // with the message again.
                object.put("errorMsg", throwable + ":" + throwable.getMessage());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static void reportSuccess() {
        ApmDataEnum.APM_HOT_FIX_RATE.startRate(true);
        ApmDataEnum.APM_HOT_FIX_RATE.addParams("para", String.valueOf(HotfixManager.getPatchVersion()));
        ApmDataEnum.APM_HOT_FIX_RATE.end();
    }

}
