/*
 * Holds one static call that asks KucyLevelProtocol for a kugouId's level info. It forwards
 * success, failure and network error unchanged to the caller's callback, and skips each when the
 * callback is null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.api;

import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMyLevelInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol.KucyLevelProtocol;

/**
 * The kucy (virtual room) level of a user, asked through KucyLevelProtocol and handed to the
 * caller's callback as a KucyMyLevelInfoEntity.
 */
public class KucyLevelApi {

    /**
     * Used only statically; no instances are made.
     */
    private KucyLevelApi() {
    }

    /**
     * The caller's callback is raw, hence the unchecked suppression; it receives a
     * KucyMyLevelInfoEntity whatever type it declares.
     */
    @SuppressWarnings("unchecked")
    public static void fetchMyLevelInfo(long kugouId, final ResponseCallback callback) {
        KucyLevelProtocol.requestMyLevelInfo(kugouId, new ResponseCallback<KucyMyLevelInfoEntity>() {
            @Override
            public void onSuccess(KucyMyLevelInfoEntity data) {
                if (callback != null) {
                    callback.onSuccess(data);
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
