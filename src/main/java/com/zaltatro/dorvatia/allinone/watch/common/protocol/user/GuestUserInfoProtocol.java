package com.zaltatro.dorvatia.allinone.watch.common.protocol.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile of another user (GuestUserInfo), asked by userId or by kugouId. The answer is parsed
 * here, so callers may hand in an ObjectCallback of any type argument; they receive the
 * GuestUserInfo.
 */
public class GuestUserInfoProtocol extends BaseHttpRequest {

    public GuestUserInfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.GUEST_USER_INFO;
    }

    /** The profile of the user with userId. */
    public void request(long userId, ObjectCallback callback) {
        requestUserInfo(true, false, userId, callback);
    }

    /** The profile of the user with userId. */
    public void requestUserInfo(long userId, ObjectCallback callback) {
        requestUserInfo(true, false, userId, callback);
    }

    /**
     * id is a userId when useUserId is true, otherwise a kugouId. With showLoading a loading dialog
     * stays up until the answer (or the failure) arrives.
     */
    @SuppressWarnings("unchecked")
    public RequestHandle<?> requestUserInfo(boolean useUserId, boolean showLoading, long id, final ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put(useUserId ? "userId" : "kugouId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Dialog loading = showLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()
                ? DialogUtils.showLoadingDialog(mContext, true) : null;
        return newBuilder("").get().params(params).execute(new ObjectCallback<GuestUserInfo>() {
            @Override
            public void onSuccess(GuestUserInfo info) {
                dismiss(loading);
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                dismiss(loading);
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                dismiss(loading);
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private static void dismiss(Dialog loading) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
