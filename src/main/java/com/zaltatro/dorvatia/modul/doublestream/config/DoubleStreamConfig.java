/*
 * Fetches the double-stream config with a GET carrying the app id and the current user id, and
 * keeps the answer's data text in a static field. The loading flag and the stored text are guarded
 * by the class lock, which load and all three callbacks take.
 */
package com.zaltatro.dorvatia.modul.doublestream.config;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the double-stream config once per process (again after a failed load); the data of the
 * answer is kept as JSON text.
 */
public class DoubleStreamConfig {

    private static String config;
    private static boolean loading;

    public static synchronized void load() {
        // A request in flight or a stored config ends the call at once. For example, a second load
        // before the answer returns immediately, but a load after onFail sends again, because only
        // success stores config.
        if (loading || config != null) {
            return;
        }
        loading = true;
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/doublestream/config/getConfig")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.doublestream.config.get_config"))
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        synchronized (DoubleStreamConfig.class) {
                            loading = false;
                            config = data;
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        synchronized (DoubleStreamConfig.class) {
                            // Clearing the flag without storing anything is what lets the next
                            // load retry.
                            loading = false;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        synchronized (DoubleStreamConfig.class) {
                            loading = false;
                        }
                    }
                });
    }
}
