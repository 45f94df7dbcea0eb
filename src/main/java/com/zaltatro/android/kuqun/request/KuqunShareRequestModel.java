/*
 * Sends a share notification for a room in the background and shows the given toast only when the
 * server reports success.
 */
package com.zaltatro.android.kuqun.request;

import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.KgLog;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class KuqunShareRequestModel {

    public static void notifyShare(final int roomId, final String toastStr) {
        if(KgLog.isLogEnabled() ) {
            KgLog.logDebugWithTag("KuqunSimpleRequestModel", "notifyServerShareKuqun roomId = " + roomId);
        }

        // Non-positive room ids send nothing.
        if (roomId <= 0) {
            return;
        }


        // Subscribed on the io scheduler with no observeOn, so onNext and the toast call run on
        // that background thread; errors are swallowed.
        new KuqunNetworkClient().requestShare(roomId).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onNext(KuqunNetResult netResult) {
                        handleResult(netResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        KgLog.ignoreThrowable(e);
                    }

                    public void handleResult(KuqunNetResult netResult) {
                        // No toast for a null or failed result, or when toastStr is null or empty.
                        if (netResult == null || !netResult.isNetSucceed() || TextUtils.isEmpty(toastStr)) {
                            return;
                        }
                        AppContext.showToast(toastStr);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });



    }
}
