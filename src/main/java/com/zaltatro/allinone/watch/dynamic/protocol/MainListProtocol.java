/*
 * Requests one page of a star's dynamics and holds DynamicsPageCallback. The follow, highlight,
 * hot and topic list requests in this package also wrap their callbacks in that relay. Its type
 * argument is DynamicsDetailEntity, so that is what its onSuccess receives, and it forwards
 * success, failure, network error and finish to the caller's callback.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * One page of a star's dynamics list (the main list of the dynamics page); the parsed page goes
 * to the callback as a {@link DynamicsDetailEntity}.
 */
public class MainListProtocol {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/mainList";

    private final Context context;

    public MainListProtocol(Context context) {
        this.context = context;
    }

    /**
     * Paged by page number. refresh and withStarInfo go out as 1 or 0, and the signed-in user's id
     * is added on every call.
     */
    public void request(boolean refresh, long starKugouId, int page, final ResponseCallback callback, boolean withStarInfo) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(HttpRequestType.DYNAMICS_MAIN_LIST)
                .addParam("refresh", refresh ? 1 : 0)
                .addParam("starKugouId", starKugouId)
                .addParam("page", page)
                .addParam("withStarInfo", withStarInfo ? 1 : 0)
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new DynamicsPageCallback(callback));
    }

    /**
     * Parses the page as a DynamicsDetailEntity and hands every outcome on to the caller's
     * callback, which may be declared without a type.
     */
    static class DynamicsPageCallback extends ResponseCallback<DynamicsDetailEntity> {

        /**
         * A raw ResponseCallback, so callers can pass a callback declared with any type argument
         * or none. It may be null.
         */
        private final ResponseCallback target;

        DynamicsPageCallback(ResponseCallback target) {
            this.target = target;
        }

        /**
         * target is raw, so handing it the entity is an unchecked call. The compiler cannot check
         * that the caller's callback expects a DynamicsDetailEntity.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(DynamicsDetailEntity result) {
            // Each forwarder does nothing when there is no target, so a request can be fired with
            // a null callback.
            if (target != null) {
                target.onSuccess(result);
            }
        }

        @Override
        public void onFail(Integer errorCode, String errorMessage) {
            if (target != null) {
                target.onFail(errorCode, errorMessage);
            }
        }

        @Override
        public void onNetworkError() {
            if (target != null) {
                target.onNetworkError();
            }
        }

        /**
         * onFinish is forwarded separately from the result methods, so the caller sees it
         * alongside whichever outcome arrived.
         */
        @Override
        public void onFinish() {
            if (target != null) {
                target.onFinish();
            }
        }
    }
}
