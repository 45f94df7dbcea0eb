package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarSpreadLotteryEntity;

/**
 * The star promotion lottery ask of {@link StarSpreadLotteryProtocol} for callers that hand in a
 * ResponseCallback without a type argument: the answer is parsed here into a
 * {@link StarSpreadLotteryEntity} and passed on.
 */
public class StarSpreadLotteryRequest {

    private final StarSpreadLotteryProtocol protocol;

    public StarSpreadLotteryRequest(Context context) {
        protocol = new StarSpreadLotteryProtocol(context);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(long userId, final ResponseCallback callback) {
        protocol.request(userId, new NetworkCallbacks.ResponseCallback<StarSpreadLotteryEntity>() {
            @Override
            public void onSuccess(StarSpreadLotteryEntity entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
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
