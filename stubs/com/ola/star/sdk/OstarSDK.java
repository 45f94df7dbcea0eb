// Stand-in for the Ostar device-id SDK (com.ola.star.sdk.OstarSDK): builds the token from the fields the strategy allows and checks the local ids by their form.
package com.ola.star.sdk;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OstarSDK implements IOstarSDK {
    private static final Map<String, OstarSDK> INSTANCES = new HashMap<>();
    private final String appKey;
    private final OstarStrategy strategy = new OstarStrategy();
    private String appVersion;
    private String channelId;
    private boolean logAble;
    private Context context;

    private OstarSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized IOstarSDK getInstance(String appKey) {
        OstarSDK sdk = INSTANCES.get(appKey);
        if (sdk == null) {
            sdk = new OstarSDK(appKey);
            INSTANCES.put(appKey, sdk);
        }
        return sdk;
    }

    @Override
    public OstarStrategy getStrategy() {
        return strategy;
    }

    @Override
    public IOstarSDK setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    @Override
    public IOstarSDK setChannelID(String channelId) {
        this.channelId = channelId;
        return this;
    }

    @Override
    public IOstarSDK setLogAble(boolean logAble) {
        this.logAble = logAble;
        return this;
    }

    @Override
    public boolean init(Context context) {
        this.context = context;
        return context != null;
    }

    @Override
    public boolean isOstarValid(String q16, String q36) {
        return q16 != null && q16.length() == 16 && q36 != null && q36.length() == 36;
    }

    @Override
    public String getToken() {
        JSONObject token = new JSONObject();
        try {
            token.put("appKey", appKey);
            token.put("appVersion", appVersion);
            token.put("channelId", channelId);
            if (strategy.androidIdEnabled || strategy.androidId != null) {
                token.put("androidId", strategy.androidId);
            }
            if (strategy.buildModelEnabled) {
                token.put("model", Build.MODEL);
            }
        } catch (JSONException ignored) {
        }
        return token.toString();
    }
}
