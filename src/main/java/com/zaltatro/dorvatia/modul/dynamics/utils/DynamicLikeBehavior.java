package com.zaltatro.dorvatia.modul.dynamics.utils;

import android.app.Activity;

import com.zaltatro.allinone.watch.dynamic.protocol.DynamicLikeProtocol2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Likes (action 1) or unlikes (action 0) a dynamic for the signed-in user and tells the callback
 * how the request ended: onSuccess with the requested like state, or onFail with the server's
 * code and message (-1 and no message when the network failed).
 */
public class DynamicLikeBehavior {

    public interface LikeCallback<T> {
        void onSuccess(T data);

        void onFail(int errorCode, String message);
    }

    /** What a like request needs of an item: the dynamic's id. */
    public static class LikeParams {
        public String dynamicId;

        public static LikeParams from(DynamicsDetailEntity.DynamicsItem item) {
            LikeParams params = new LikeParams();
            params.dynamicId = item != null ? item.id : null;
            return params;
        }
    }

    private final Activity activity;

    public DynamicLikeBehavior(Activity activity) {
        this.activity = activity;
    }

    public void requestLike(LikeParams params, final boolean like, final LikeCallback<Boolean> callback) {
        if (params == null || params.dynamicId == null) {
            return;
        }
        new DynamicLikeProtocol2(activity).request(params.dynamicId, like ? 1 : 0, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(like);
                }
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (callback != null) {
                    callback.onFail(errorCode != null ? errorCode : -1, message);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(-1, null);
                }
            }
        });
    }
}
