/*
 * Builds the shared parameters and posts them through HttpClientFactory, unwrapping the typed
 * answer back to the caller's callback. CashHistoryPageRequest reuses buildParams and send and
 * adds activityId in between.
 */
package com.zaltatro.dorvatia.taskcenter2cash.protocol;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.taskcenter2cash.entity.CashHistoryListEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the signed-in user's cash-out history, from the task center's cash service (as
 * CashExchangeRequest posts the exchanges). The answer is handed to the callback as a
 * CashHistoryListEntity.
 */
public class CashHistoryRequest {

    /**
     * Config key the client is given, with an empty default.
     */
    static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.task_center.cash_history", "");
    static final String URL = "https://api.service.example/task/center/cash/history";

    public void request(int page, NetworkCallbacks.ResponseCallback callback) {
        send(buildParams(page), callback);
    }

    /**
     * Package-private so the page subclass can add its own parameters before send; a new map is
     * built on each call.
     */
    Map<String, Object> buildParams(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("pid", SessionState.getUserId());
        params.put("appid", DorvatiaRouter.getAppId());
        params.put("sessionId", UrlRouter.getSessionId(getClass()));
        // The page number is passed through unchanged.
        params.put("page", page);
        return params;
    }

    void send(Map<String, Object> params, final NetworkCallbacks.ResponseCallback callback) {
        // The typed callback is needed for the answer to be parsed as CashHistoryListEntity; each
        // outcome is forwarded unchanged to the caller's callback.
        HttpClientFactory.newBuilder().setRequestMode(0).setConfigKey(CONFIG_KEY).setUrl(URL).newRequest().setParams(params)
                .execute(new NetworkCallbacks.ResponseCallback<CashHistoryListEntity>() {
                    @Override
                    public void onSuccess(CashHistoryListEntity data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(Integer errorCode, String message) {
                        callback.onFail(errorCode, message);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onNetworkError();
                    }
                });
    }
}
