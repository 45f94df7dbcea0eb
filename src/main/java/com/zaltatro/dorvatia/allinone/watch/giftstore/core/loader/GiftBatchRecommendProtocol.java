/*
 * Requests batch recommendation content for a set of gift ids and hands the raw response string
 * back through BatchRecommendCallback. loadBatchRecommend sends the source id, gift ids, the
 * global user's id and token plus standard JSON params, and the network callback maps each outcome
 * to either onSuccess or onFail. Network errors become code -2 and an empty body becomes code -1.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

public class GiftBatchRecommendProtocol {


    public interface BatchRecommendCallback {
        void onSuccess(String data);

        void onFail(Integer errorCode, String errorMessage);
    }

    /**
     * Must be called on an instance, unlike the static GiftDetailLoadProtocol loader; callback may
     * be null, in which case results are only logged.
     */
    public void loadBatchRecommend(final long sourceId, String giftIds, final BatchRecommendCallback callback) {
        String reqUrl = "https://service.example/revenue/specialGift/customLetter/batchRecommendContent";
        HttpClientFactory.newDefaultClient().url(reqUrl).requestType(HttpRequestType.GIFT_BATCH_RECOMMEND_CONTENT)
                .param("sourceId", sourceId)
                .param("giftIds", giftIds)
                .param("kgid", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .jsonParams(StandardParams.putStandardParams(new JSONObject())).execute(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onNetworkError() {
                if (AppLog.printLog) {
                    AppLog.debug("new_fans", "GiftBatchRecommendContentProtocol: onNetworkError: ");
                }
                // Routes through this anonymous class's own onFail, so the caller sees code -2 via
                // callback.onFail.
                onFail(-2, "onNetworkError");
            }

            @Override
            public void onSuccess(String data) {
                if (AppLog.printLog) {
                    AppLog.debug("new_fans", "GiftBatchRecommendContentProtocol: onSuccess: ");
                }
                if (TextUtils.isEmpty(data)) {
                    if (AppLog.printLog) {
                        AppLog.debug("new_fans", "GiftBatchRecommendContentProtocol: onSuccess: data is empty");
                    }
                    // An empty or null body counts as failure, e.g. a blank response reaches the
                    // caller as onFail(-1, "data is empty").
                    onFail(-1, "data is empty");
                    return;
                }
                // Exceptions thrown by the caller's onSuccess are caught and only logged, so they
                // never reach the network layer or trigger onFail.
                try {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    if (AppLog.printLog) {
                        AppLog.debug("new_fans", "GiftBatchRecommendContentProtocol: onSuccess: ,errorMessage=" + e);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (AppLog.printLog) {
                    AppLog.debug("new_fans", "GiftBatchRecommendContentProtocol: onFail: errorCode=" + errorCode + " ,errorMessage=" + errorMessage);
                }
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }
        });
    }
}
