/*
 * Sends one gold mall exchange as a POST carrying the signed-in user's kugouId and token, the gift
 * id and the count. The typed answer is passed straight on to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.taskcenter.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.taskcenter.entity.TaskGoldMallExchangeGiftResult;

/**
 * Exchanges a gold mall gift (num times) for the signed-in user's gold; the answer, a
 * TaskGoldMallExchangeGiftResult, goes to the callback.
 */
public class ExchangeGiftApi {

    /**
     * giftId and num are not checked here, so any values reach the server. The outer callback is a
     * raw type and receives whatever the typed inner callback passes on.
     */
    public void exchange(int giftId, int num, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/task/center/goldmall/exchangeGift")
                .post()
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("giftId", giftId)
                .param("num", num)
                .execute(new NetworkCallbacks.ObjectCallback<TaskGoldMallExchangeGiftResult>() {
                    // Each outcome is forwarded unchanged. callback is called without a null
                    // check, so it must not be null.
                    @Override
                    public void onSuccess(TaskGoldMallExchangeGiftResult result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        callback.onFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onNetworkError();
                    }
                });
    }
}
