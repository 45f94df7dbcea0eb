/*
 * Fetches one dynamic with a GET, parses the answer into a DynamicsItem through an ObjectCallback,
 * and forwards success, failure or network error to a caller's Callback. DetailCallback adds a
 * start notice and defaults on top of that. fetchDetail first calls onRequestStart and then runs
 * the plain requestDetail. The two requestDetail overloads differ only in the static type of the
 * callback, and that type decides which path a call takes.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Loads the detail of one dynamic of a star and hands it to the callback.
 */
public class DynamicDetailProtocol {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/detail";

    /**
     * The answer: the dynamic on success, else the error code and message, or a network error.
     */
    public interface Callback {
        void onSuccess(DynamicsDetailEntity.DynamicsItem item);

        void onFail(int code, String msg);

        void onNetworkError();
    }

    /**
     * A Callback that is also told when the request starts; the dynamic goes to onLoaded unless
     * onSuccess is overridden, and a network error comes as onFail(-1, ...) unless onNetworkError
     * is overridden.
     */
    public interface DetailCallback extends Callback {
        default void onRequestStart() {
        }

        default void onLoaded(DynamicsDetailEntity.DynamicsItem item) {
        }

        @Override
        default void onSuccess(DynamicsDetailEntity.DynamicsItem item) {
            onLoaded(item);
        }

        @Override
        default void onNetworkError() {
            // With this default, a network error reaches the caller as code -1. That is the same
            // code a failure without a server code gets.
            onFail(-1, "网络异常");
        }
    }

    public static void fetchDetail(String dynamicId, long starKugouId, DetailCallback callback) {
        if (callback != null) {
            callback.onRequestStart();
        }
        // The cast picks the Callback overload. Without it this call would resolve to
        // requestDetail(DetailCallback), which calls fetchDetail again and recurses until the
        // stack overflows.
        requestDetail(dynamicId, starKugouId, (Callback) callback);
    }

    /**
     * A variable typed DetailCallback lands here and so also gets onRequestStart. Passing the same
     * object typed as Callback skips that notice.
     */
    public static void requestDetail(String dynamicId, long starKugouId, DetailCallback callback) {
        fetchDetail(dynamicId, starKugouId, callback);
    }

    public static void requestDetail(String dynamicId, long starKugouId, final Callback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("dynamicId", dynamicId)
                .param("starKugouId", starKugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new NetworkCallbacks.ObjectCallback<DynamicsDetailEntity.DynamicsItem>() {
                    @Override
                    public Class<DynamicsDetailEntity.DynamicsItem> getObjectClass() {
                        return DynamicsDetailEntity.DynamicsItem.class;
                    }

                    @Override
                    public void onSuccess(DynamicsDetailEntity.DynamicsItem result) {
                        // With a null callback the request still runs, and its answer is dropped.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode == null ? -1 : errorCode, errorMessage);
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
