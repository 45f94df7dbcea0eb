/*
 * Hands out one shared instance, created lazily with double-checked locking on the volatile field.
 * init starts a GET request only when no load is running and no config is kept yet; success stores
 * the answer's data string, and every outcome clears the loading flag, so a failure leaves config
 * null and lets the next init try again.
 */
package com.zaltatro.dorvatia.modul.auth.controller;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the auth config once per process (again after a failed load); the data of the answer is
 * kept as JSON text.
 */
public class AuthConfigManager {

    private static volatile AuthConfigManager instance;

    private String config;
    private boolean loading;

    public static AuthConfigManager getInstance() {
        if (instance == null) {
            synchronized (AuthConfigManager.class) {
                if (instance == null) {
                    instance = new AuthConfigManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        // A null activity, a load in flight or a kept config each make the call return; the
        // request itself does not use the activity.
        if (activity == null || loading || config != null) {
            return;
        }
        loading = true;
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/auth/config/getAuthConfig")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.auth.config.get_auth_config"))
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        loading = false;
                        // A non-null data string makes every later init return early.
                        config = data;
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        loading = false;
                    }

                    @Override
                    public void onNetworkError() {
                        loading = false;
                    }
                });
    }
}
