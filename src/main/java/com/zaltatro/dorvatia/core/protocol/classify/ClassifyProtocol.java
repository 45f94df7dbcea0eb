/*
 * Builds the classify-tab requests on BaseConfigProtocol. Each request starts from buildParams,
 * which puts the session's kugouId and token into a fresh JSONObject. requestTabConfig adds the
 * local tabs under "tab". uploadTabs adds the tabs and a "modifyTime". Each method wraps the
 * caller's raw ResponseCallback in a typed one, ClassifyTabConfigData or String, that forwards all
 * three outcomes unchanged. The caller's callback is never null-checked, so it must not be null.
 */
package com.zaltatro.dorvatia.core.protocol.classify;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabConfigData;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The home classify tabs: fetches the tab config (a ClassifyTabConfigData, sent along with the
 * locally cached tabs) and uploads the user's tab order with its modify time. The caller's callback
 * hears the parsed config, or the answer's data as text for an upload.
 */
public class ClassifyProtocol extends BaseConfigProtocol {

    private static final String TAB_CONFIG_PATH = "/mps/classify/getTabConfig";
    private static final String UPLOAD_TABS_PATH = "/mps/classify/uploadTabs";

    public ClassifyProtocol() {
        super(AppGlobal.getContext());
        // Set once in the constructor, so it holds for both requests this instance sends.
        setPostJson(true);
    }

    public void requestTabConfig(List<ClassifyTabEntity> localTabs, final NetworkCallbacks.ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            // An empty or null list still sends "tab" as an empty array, so the server always sees
            // the key.
            params.put("tab", toJsonArray(localTabs));
        } catch (JSONException e) {
            // plain values only
        }
        // The typed callback sets how the base parses the answer's data. It then hands the result
        // to the caller's untyped callback as is.
        request(TAB_CONFIG_PATH, params, new NetworkCallbacks.ResponseCallback<ClassifyTabConfigData>() {
            @Override
            public void onSuccess(ClassifyTabConfigData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                callback.onFail(errorCode, message);
            }
        });
    }

    public void uploadTabs(List<ClassifyTabEntity> tabs, long modifyTime, final NetworkCallbacks.ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("tab", toJsonArray(tabs));
            // The modify time is passed through as given; its unit and clock are the caller's.
            params.put("modifyTime", modifyTime);
        } catch (JSONException e) {
            // plain values only
        }
        request(UPLOAD_TABS_PATH, params, new NetworkCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                callback.onFail(errorCode, message);
            }
        });
    }

    /**
     * The session is read at each call, so a request carries the credentials current when it is
     * built, not when the protocol was made.
     */
    private JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", SessionState.getKugouId());
            params.put("token", SessionState.getToken());
        } catch (JSONException e) {
            // plain values only
        }
        return params;
    }

    /** The tabs as a JSON array (empty when there are none). */
    private JSONArray toJsonArray(List<ClassifyTabEntity> tabs) throws JSONException {
        if (tabs == null || tabs.isEmpty()) {
            return new JSONArray();
        }
        // Gson writes the list as JSON text, which is parsed back into a JSONArray. The tabs then
        // nest as a real array, not as a quoted string.
        return new JSONArray(new Gson().toJson(tabs));
    }
}
