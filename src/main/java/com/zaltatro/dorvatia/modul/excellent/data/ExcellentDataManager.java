/*
 * One process-wide instance holds the last successful response body in data, shared by every
 * caller. load answers from it at once unless force is set or nothing has arrived yet. Otherwise
 * it sends a GET with the app id and the user id, stores the body on success, then passes it on.
 * Failures and network errors leave any earlier data in place and only reach the callback.
 */
package com.zaltatro.dorvatia.modul.excellent.data;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Excellent (highlight) data of the home list. A load that is not forced answers from the last
 * data when there is one; otherwise the request is sent and its data kept.
 */
public class ExcellentDataManager {

    private static volatile ExcellentDataManager instance;

    /**
     * Null until the first success; once set, it is replaced only by a later successful reply.
     */
    private String data;

    public static ExcellentDataManager getInstance() {
        if (instance == null) {
            synchronized (ExcellentDataManager.class) {
                if (instance == null) {
                    instance = new ExcellentDataManager();
                }
            }
        }
        return instance;
    }

    public void load(boolean force, final BaseStringCallback callback) {
        // The field is read once into a local, so the check and the answer use the same value.
        String cached = data;
        // For example, an unforced call after a success answers synchronously without a request,
        // while a forced call always sends one.
        if (!force && cached != null) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return;
        }
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/excellent/data/getExcellentData")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.excellent.data.get_excellent_data"))
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The body is stored before the callback runs, so an unforced load started
                        // from inside the callback already finds it.
                        data = result;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
