package com.zaltatro.dorvatia.allinone.base.famp.core.data;

import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.MpInstance;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiManager;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native reads of host data for the mini-program pages, through the host's mini-program APIs:
 * a config value ("getConstant": the host's remote config, the default when unset) and a named
 * piece of the host's data for a program ("pGetData": share, invite and match data ...).
 */
public class MPDataBridge {

    private static volatile ApiManager hostApis;

    private MPDataBridge() {
    }

    /** The config value of key, of the type of defaultValue. */
    public static void getConfig(String key, Object defaultValue, MPCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("call_from_js", false);
            params.put("get_constant_key", key);
            params.put("constant_default_value", defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getHostApis().callMethod("getConstant").invoke(params, callback);
    }

    /** The host's data named dataType for the program appId (null in the callback when absent). */
    public static void getData(String appId, String dataType, MPCallback<Object> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("call_from_js", false);
            params.put("api_app_id", appId);
            params.put("get_data_type", dataType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MpInstance app = FampManager.getInstance().getApp(appId);
        ApiManager apis = app != null ? app.getApiManager() : getHostApis();
        apis.callMethod("pGetData").invoke(params, callback);
    }

    private static ApiManager getHostApis() {
        if (hostApis == null) {
            synchronized (MPDataBridge.class) {
                if (hostApis == null) {
                    hostApis = ApiManager.createForHost();
                }
            }
        }
        return hostApis;
    }
}
