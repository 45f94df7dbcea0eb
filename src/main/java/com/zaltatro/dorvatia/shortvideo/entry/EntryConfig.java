package com.zaltatro.dorvatia.shortvideo.entry;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecorderEntranceHelper;
import com.zaltatro.dorvatia.shortvideo.entry.protocol.RecordAuthProtocol;
import com.zaltatro.dorvatia.shortvideo.entry.protocol.RecordEntryProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频录制入口：入口配置（开关、安装包地址、发布前的要求）取自录制入口协议，录制权限取自录制权限协议，
 * 都按当前登录用户保存；退出登录时清掉权限。
 */
public class EntryConfig implements RecorderEntranceHelper {

    private static volatile EntryConfig instance;

    private volatile Config config = new Config(null);
    private volatile boolean initialized;
    private volatile boolean authorized;
    /** 取得录制权限的用户，0 表示没有 */
    private volatile long authorizedUserId;

    private boolean configLoading;
    private final List<RecorderEntranceCallback> configCallbacks = new ArrayList<>();
    private boolean authLoading;
    private final List<RecorderEntranceCallback> authCallbacks = new ArrayList<>();

    private EntryConfig() {
    }

    public static EntryConfig getInstance() {
        if (instance == null) {
            synchronized (EntryConfig.class) {
                if (instance == null) {
                    instance = new EntryConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 入口配置
     */
    public static class Config {
        private final JSONObject data;
        private final SwitchConfig switchConfig;

        Config(JSONObject data) {
            this.data = data != null ? data : new JSONObject();
            this.switchConfig = new SwitchConfig(this.data.optJSONObject("switchConfig"));
        }

        public boolean isEnabled() {
            return data.optInt("isOpen", 0) == 1;
        }

        public String getApkUrl() {
            return data.optString("apkUrl", "");
        }

        public boolean isAuthenRequired() {
            return data.optInt("authenRequired", 0) == 1;
        }

        public SwitchConfig getSwitchConfig() {
            return switchConfig;
        }
    }

    /**
     * 入口配置里的开关
     */
    public static class SwitchConfig {
        private final JSONObject data;

        SwitchConfig(JSONObject data) {
            this.data = data != null ? data : new JSONObject();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            if (!data.has(key)) {
                return defaultValue;
            }
            Object value = data.opt(key);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() == 1;
            }
            return defaultValue;
        }

        public boolean isBindPhoneRequired() {
            return getBoolean("bindPhoneRequired", false);
        }
    }

    @Override
    public boolean isEnabled() {
        return config.isEnabled();
    }

    public Config getConfig() {
        return config;
    }

    public SwitchConfig getSwitchConfig() {
        return config.getSwitchConfig();
    }

    public boolean isAuthenRequired() {
        return config.isAuthenRequired();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInit() {
        return isInitialized();
    }

    /** 当前登录用户已取得录制权限 */
    public boolean isAuthorized() {
        return authorized && authorizedUserId != 0 && authorizedUserId == SessionState.getKugouId();
    }

    /** 有用户取得了录制权限且还没退出 */
    public boolean isLogin() {
        return authorizedUserId != 0;
    }

    /** 首次取入口配置（已取到时不再取） */
    public void init(Context context) {
        if (!initialized) {
            loadConfig(context, null);
        }
    }

    /** 重新取入口配置和录制权限 */
    public void update(Context context) {
        loadConfig(context, null);
        if (SessionState.isLoggedIn()) {
            loadAuth(context, null);
        }
    }

    /** 取入口配置，完成（成功或失败）后回调 */
    public void initialize(Activity activity, RecorderEntranceCallback callback) {
        loadConfig(activity, callback);
    }

    /** 取入口配置，完成（成功或失败）后回调；没有页面时用 */
    public void initialize(Context context, RecorderEntranceCallback callback) {
        loadConfig(context, callback);
    }

    /** 取录制权限，完成（成功或失败）后回调 */
    public void authorize(Activity activity, RecorderEntranceCallback callback) {
        loadAuth(activity, callback);
    }

    public void requestRecorderAuth(Context context, RecorderEntranceCallback callback) {
        loadAuth(context, callback);
    }

    public void requestSvRecordAuth(Context context, RecorderEntranceCallback callback) {
        loadAuth(context, callback);
    }

    public void onLogout() {
        authorized = false;
        authorizedUserId = 0;
    }

    /** 丢掉还在等的回调 */
    public void release() {
        synchronized (this) {
            configCallbacks.clear();
            authCallbacks.clear();
        }
    }

    private void loadConfig(Context context, RecorderEntranceCallback callback) {
        synchronized (this) {
            if (callback != null) {
                configCallbacks.add(callback);
            }
            if (configLoading) {
                return;
            }
            configLoading = true;
        }
        new RecordEntryProtocol(context).requestRecordEntry(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        config = new Config(new JSONObject(s));
                        initialized = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finishConfig();
            }

            @Override
            public void onFail(Integer code, String msg) {
                finishConfig();
            }

            @Override
            public void onNetworkError() {
                finishConfig();
            }
        });
    }

    private void finishConfig() {
        List<RecorderEntranceCallback> callbacks;
        synchronized (this) {
            configLoading = false;
            callbacks = new ArrayList<>(configCallbacks);
            configCallbacks.clear();
        }
        for (RecorderEntranceCallback cb : callbacks) {
            cb.onCallback();
        }
    }

    private void loadAuth(Context context, RecorderEntranceCallback callback) {
        if (!SessionState.isLoggedIn()) {
            onLogout();
            if (callback != null) {
                callback.onCallback();
            }
            return;
        }
        synchronized (this) {
            if (callback != null) {
                authCallbacks.add(callback);
            }
            if (authLoading) {
                return;
            }
            authLoading = true;
        }
        final long userId = SessionState.getKugouId();
        new RecordAuthProtocol(context).requestRecordAuth(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                boolean granted = false;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        granted = new JSONObject(s).optInt("authorized", 0) == 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (userId == SessionState.getKugouId()) {
                    authorized = granted;
                    authorizedUserId = granted ? userId : 0;
                }
                finishAuth();
            }

            @Override
            public void onFail(Integer code, String msg) {
                finishAuth();
            }

            @Override
            public void onNetworkError() {
                finishAuth();
            }
        });
    }

    private void finishAuth() {
        List<RecorderEntranceCallback> callbacks;
        synchronized (this) {
            authLoading = false;
            callbacks = new ArrayList<>(authCallbacks);
            authCallbacks.clear();
        }
        for (RecorderEntranceCallback cb : callbacks) {
            cb.onCallback();
        }
    }
}
