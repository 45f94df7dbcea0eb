/*
 * Sends one POST request per call for a page of the signed-in user's follow list. The address
 * comes from a config key and not from the base URL, which the constructor switches off. request
 * puts the app id, the session token, the user's id from GlobalUser, the list type and the paging
 * values into a JSON body. It then passes success, failure and network error on to the caller's
 * callback.
 */
package com.zaltatro.dorvatia.modul.myfollow.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads, page by page, the users the signed-in user follows: every followed user, or only those
 * who are not stars. The answer is parsed as {@link MyFollowUserList}.
 */
public class MyFollowListProtocol extends BaseHttpRequest {
    /**
     * Names the configured address that this request posts to; getConfigUrl resolves it on each
     * call.
     */
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.myfollow.user_follow_list");

    /** Every followed user. */
    public static final int LIST_TYPE_ALL = 0;
    /** Only followed users who are not stars. */
    public static final int LIST_TYPE_NORMAL = 1;

    public MyFollowListProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * listType takes LIST_TYPE_ALL or LIST_TYPE_NORMAL. Pages count from 1, as the fragment's
     * refresh asks for page 1.
     */
    public void request(int listType, int page, int pageSize, final NetworkCallbacks.ObjectCallback<MyFollowUserList> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("listType", listType);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            // A failed put is only logged. The request is still sent with whatever fields were set
            // before the failure.
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, new NetworkCallbacks.ObjectCallback<MyFollowUserList>() {
            @Override
            public void onSuccess(MyFollowUserList entity) {
                // With a null callback each outcome is dropped, so the request runs with no one
                // told of its result.
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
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
