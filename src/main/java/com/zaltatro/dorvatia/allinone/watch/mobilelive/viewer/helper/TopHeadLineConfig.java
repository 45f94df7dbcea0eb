package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopHeadLineConfig {
    private static volatile TopHeadLineConfig instance;
    private Map<Long, Boolean> enabledCache = new HashMap<>();

    private TopHeadLineConfig() {
    }

    public static TopHeadLineConfig getInstance() {
        if (instance == null) {
            instance = new TopHeadLineConfig();
        }
        return instance;
    }

    public boolean isEnabled() {
        long userId = GlobalUser.getUserId();
        if (enabledCache.get(userId) != null) {
            return enabledCache.get(userId);
        }
        return true;
    }

    /**
     * Assist mode words the headline card as support ("助力") rather than a gift and hides the
     * gift count; it follows its config switch.
     */
    public boolean isAssistMode() {
        return FAConstant.getIntConfig(fx_top_headline_assist_mode_enable) == 1;
    }

    private static final FAConstantKey fx_top_headline_assist_mode_enable =
            new FAConstantKey("fx_top_headline_assist_mode_enable", 0);

    public void fetchEnabled(ConfigCallback callback) {
        long userId = GlobalUser.getUserId();
        if (enabledCache.get(userId) != null) {
            if (callback != null) {
                callback.onResult(enabledCache.get(userId));
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("functionKey", "topHeadLine");
        params.put("configKey", "newUi");
        if (GlobalUser.isLogin()) {
            params.put("", String.valueOf(GlobalUser.getUserId()));
        }
        HttpClientFactory.newDefaultClient().url("https://service.live.example/general/config/setting")
                .requestType(HttpRequestType.GENERAL_CONFIG_SETTING)
                .params(params)
                .method("GET")
                .request(new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        if (jsonObj == null || !jsonObj.has("value")) {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                            return;
                        }
                        boolean enabled = TextUtils.equals(jsonObj.optString("value"), "1");
                        enabledCache.put(userId, enabled);
                        if (callback != null) {
                            callback.onResult(enabled);
                        }
                    }

                    @Override
                    public void onFail(Integer statusCode, String errResponse) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                });
    }


    public interface ConfigCallback {
        void onResult(boolean enabled);
    }
}
