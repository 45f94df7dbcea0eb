package com.zaltatro.dorvatia.allinone.watch.user.realname;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the signed-in user has passed real-name authentication. The server answers a result
 * code (0: authenticated; other codes with a description of what is missing); a passed check is
 * remembered until reset, which the session does on sign-out. A signed-out user gets
 * {@link #RESULT_NEED_LOGIN} without a request.
 */
public class UserRealNameAuthStatus {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NEED_LOGIN = 4096;

    public interface Callback {
        void onResult(int resultCode, String desc);

        void onError();
    }

    private static volatile long authenticatedUserId;

    private UserRealNameAuthStatus() {
    }

    /**
     * @param scene where the check is made (1: the live room)
     */
    public static void check(Context context, int scene, final Callback callback) {
        if (callback == null) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            callback.onResult(RESULT_NEED_LOGIN, "");
            return;
        }
        final long userId = GlobalUser.getKugouId();
        if (authenticatedUserId != 0 && authenticatedUserId == userId) {
            callback.onResult(RESULT_OK, "");
            return;
        }
        new StatusRequest(context).query(userId, scene, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                int code;
                String desc;
                try {
                    JSONObject json = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
                    code = json.optInt("status", RESULT_OK);
                    desc = json.optString("desc");
                } catch (JSONException e) {
                    callback.onError();
                    return;
                }
                if (code == RESULT_OK) {
                    authenticatedUserId = userId;
                }
                callback.onResult(code, desc);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                callback.onError();
            }

            @Override
            public void onNetworkError() {
                callback.onError();
            }
        });
    }

    /** Forgets a passed check, so the next check asks the server again. */
    public static void reset() {
        authenticatedUserId = 0;
    }

    private static class StatusRequest extends BaseConfigProtocol {

        StatusRequest(Context context) {
            super(context);
        }

        @Override
        protected FxConfigKey getConfigKey() {
            return ApiUrls.REAL_NAME_AUTH_STATUS;
        }

        @Override
        protected String getPath() {
            return "/mfx/user/realname/status";
        }

        void query(long kugouId, int scene, NetworkCallbacks.BaseStringCallback callback) {
            JSONObject params = new JSONObject();
            try {
                params.put("kugouId", kugouId);
                params.put("scene", scene);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestPost(getPath(), params, callback);
        }
    }
}
