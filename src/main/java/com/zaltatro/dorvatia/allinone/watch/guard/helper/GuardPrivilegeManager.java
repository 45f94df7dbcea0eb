/*
 * Keeps one process-wide privilege entity behind this instance's monitor. init sends a GET
 * carrying the current user id, parses the JSON reply with Gson, and stores the result only if the
 * same user is still logged in when the reply arrives. getPrivilegeEntity, clear and that store
 * all lock the same monitor, so a reader sees the old value, null after clear, or the new value.
 * Failures and network errors leave the stored value unchanged, while a reply that fails to parse
 * stores null.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.helper;

import android.app.Activity;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardPrivilegeEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The logged-in user's guard privilege config, loaded on login (init) and dropped on logout
 * (clear); the guard promotion of a room reads it.
 */
public class GuardPrivilegeManager {
    private static final String URL_PRIVILEGE = "https://api1.service.example/Guard/GuardService/user/privilegeConfig";

    private static final GuardPrivilegeManager INSTANCE = new GuardPrivilegeManager();

    /**
     * Null until a matching reply arrives, and null again after clear or after a reply that could
     * not be parsed.
     */
    private GuardPrivilegeEntity privilegeEntity;

    public static GuardPrivilegeManager getInstance() {
        return INSTANCE;
    }

    private GuardPrivilegeManager() {
    }

    /**
     * Can return null, so callers need a null check before reading privileges.
     */
    public synchronized GuardPrivilegeEntity getPrivilegeEntity() {
        return privilegeEntity;
    }

    public synchronized void clear() {
        privilegeEntity = null;
    }

    public void init(Activity activity) {
        // The id is captured before the request so the callback can tell whether the login changed
        // in between. If init is called twice, the reply that arrives last for the current user
        // wins.
        final long kugouId = GlobalUser.getKugouId();
        HttpClientFactory.create().url(URL_PRIVILEGE)
                .configKey(new FxConfigKey("api.fx.guard.user_privilege_config"))
                .param("kugouId", Long.valueOf(kugouId))
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        GuardPrivilegeEntity entity = null;
                        try {
                            // Any parse exception is swallowed and leaves entity null, and that
                            // null then replaces the stored value.
                            entity = new Gson().fromJson(data, GuardPrivilegeEntity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        synchronized (GuardPrivilegeManager.this) {
                            // A logout (or another user) since the request leaves nothing behind.
                            if (kugouId == GlobalUser.getKugouId()) {
                                privilegeEntity = entity;
                            }
                        }
                    }

                    // A failed request keeps whatever value was stored before, possibly from an
                    // earlier load.
                    @Override
                    public void onFail(Integer code, String msg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }
}
