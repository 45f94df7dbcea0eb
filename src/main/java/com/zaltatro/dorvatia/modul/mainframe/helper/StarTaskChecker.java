/*
 * Holds one shared checker that asks the server whether the signed-in user has star task beans not
 * yet collected, and tells registered listeners when that answer changes. check allows only one
 * request at a time, guarded by the checking flag. The response callback updates hasUnGetBean and
 * notifies listeners only when the new value differs from the last known one. taskEnabled and
 * requesting are package-visible, so a callback elsewhere in this package can set them and start
 * check when the task is enabled.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartCallbackHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StarTaskChecker implements LiveStartCallbackHolder {
    private boolean hasUnGetBean;
    private boolean checking;
    /**
     * This is written by the enable-state callback in this package; check itself does not read it.
     */
    boolean taskEnabled;
    boolean requesting;
    private List<LiveStartCallbackHolder.LiveStartResultListener> listeners;

    private StarTaskChecker() {
    }

    @Override
    public void addListener(LiveStartResultListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>(2);
        }

        // A listener that is already present is not added twice, so it is notified once per
        // change.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(LiveStartResultListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    public boolean isTaskEnabled() {
        return this.taskEnabled;
    }

    public boolean hasUnGetBean() {
        return this.hasUnGetBean;
    }

    public void check() {
        // A call made while a request is outstanding is dropped; the flag is cleared on success,
        // on failure and on network error.
        if (this.checking) {
            return;
        }

        this.checking = true;

        String url = ConfigManager.getInstance().getValue(new FxConfigKey("api.fx.star_task.day_get_unget_bean"));
        // An empty or missing configured address falls back to the built-in default.
        if (TextUtils.isEmpty(url)) {
            //未配置时使用默认地址
            url = "https://live-service.example/platform/startask/dayTaskService/getTodayUnGetBean";
        }

        requestStatus(url, new NetworkCallbacks.JsonObjectCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                checking = false;

                if (json != null) {
                    // Any count above zero means beans are waiting; a missing field reads as 0 and
                    // gives false.
                    boolean b = json.optInt("unGetStarTaskBean") > 0;
                    Log.d("StarTaskChecker", "Check star task award state: " + b);
                    if (hasUnGetBean != b) {
                        hasUnGetBean = b;
                        notifyListeners();
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                checking = false;
            }

            @Override
            public void onNetworkError() {
                // This goes through onFail so that a network error also clears checking and a
                // later check can run.
                onFail(-1, "网络错误");
            }
        });
    }

    private void requestStatus(String url, NetworkCallbacks.JsonObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url(url)
                .param("kugouId", SessionState.getUserId())
                .param("token", SessionState.getUserToken())
                .param("appId", AppConstants.appId)
                .param("time", System.currentTimeMillis())
                .build().execute(callback);
    }

    private void notifyListeners() {
        if (this.listeners == null) {
            return;
        }

        for (LiveStartCallbackHolder.LiveStartResultListener listener : this.listeners) {
            if (listener != null) {
                listener.onResult(this.hasUnGetBean);
            }
        }
    }


    private static class InstanceHolder {
        private static StarTaskChecker instance = new StarTaskChecker();
    }

    public static StarTaskChecker getInstance() {
        return InstanceHolder.instance;
    }
}
