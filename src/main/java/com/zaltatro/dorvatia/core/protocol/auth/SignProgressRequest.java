/*
 * Posts the signed-in user's kugouId and token to the sign-progress endpoint and turns the
 * answer's data into a SignProgressStatusEntity. The anonymous BaseStringCallback folds the three
 * network outcomes into the two methods of SignProgressCallback. A parsed entity goes to
 * onSuccess. A null parse result, a server failure or a missing network each end in onFail with a
 * text.
 */
package com.zaltatro.dorvatia.core.protocol.auth;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.SignProgressStatusEntity;

/**
 * Reads how far the user's anchor signing has come (progress, e.g. "waitClanCheck" or "isStar",
 * and the guild name). The callback gets the parsed answer, or the error text.
 */
public class SignProgressRequest {

    private static final String URL = "https://api.example/platform/certificationService/signProgress";

    /**
     * May be null; the request then goes out with no reference key.
     */
    private final Activity activity;

    public SignProgressRequest(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback may be null: the request is still sent and every outcome is dropped.
     */
    public void request(final SignProgressCallback<SignProgressStatusEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .post()
                .referenceKey(activity != null ? activity.getClass() : null)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The data is parsed before the null-callback check, so the parse runs
                        // even when nobody listens.
                        SignProgressStatusEntity entity = JsonUtils.fromJson(data, SignProgressStatusEntity.class);
                        if (callback == null) {
                            return;
                        }
                        if (entity != null) {
                            callback.onSuccess(entity);
                        } else {
                            // The answer arrived but did not parse into an entity, so it is
                            // reported as a failure with a fixed text rather than as a success
                            // with null.
                            callback.onFail("数据异常");
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            // Only the server's message is passed on; the error code is dropped by
                            // this interface.
                            callback.onFail(errorMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFail("当前没有网络,请检查网络设置");
                        }
                    }
                });
    }

    public interface SignProgressCallback<T> {
        void onSuccess(T result);

        void onFail(String error);
    }
}
