/*
 * Fetches the live hall category list and keeps the response data as a string in a lazily created
 * process-wide singleton. load() starts a GET request with the app id and the current user's kugou
 * id, unless a request is already running or data has already arrived. Each callback clears the
 * loading flag, and only success stores the data, so after a failure or network error the next
 * load() tries again.
 */
package com.zaltatro.dorvatia.modul.livehall.data;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the live hall category list once per process (again after a failed load); the data of
 * the answer is kept as JSON text.
 */
public class LiveHallCategoryManager {

    /**
     * volatile so that the double-checked locking in getInstance does not hand out a half-built
     * instance to another thread.
     */
    private static volatile LiveHallCategoryManager instance;

    private String categories;
    private boolean loading;

    public static LiveHallCategoryManager getInstance() {
        if (instance == null) {
            synchronized (LiveHallCategoryManager.class) {
                if (instance == null) {
                    instance = new LiveHallCategoryManager();
                }
            }
        }
        return instance;
    }

    public synchronized void load() {
        // Checked under the instance lock, so two concurrent callers cannot both start a request.
        if (loading || categories != null) {
            return;
        }
        loading = true;
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/livehall/category/getCategoryList")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.livehall.category.get_category_list"))
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The callbacks may run on another thread, so they take the same monitor
                        // as load() before changing the flags.
                        synchronized (LiveHallCategoryManager.this) {
                            loading = false;
                            categories = data;
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        synchronized (LiveHallCategoryManager.this) {
                            loading = false;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        synchronized (LiveHallCategoryManager.this) {
                            loading = false;
                        }
                    }
                });
    }
}
