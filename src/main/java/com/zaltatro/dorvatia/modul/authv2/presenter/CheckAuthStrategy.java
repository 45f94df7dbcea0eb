/*
 * Checks a name and ID number against the server through AuthCheckProtocol and reports either a
 * pass or a failure with code and message to a CheckCallback.
 */
package com.zaltatro.dorvatia.modul.authv2.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.modul.authv2.protocol.AuthCheckProtocol;

public class CheckAuthStrategy extends BaseAuthStrategy {

    public CheckAuthStrategy(Context context) {
        super(context);
    }

    @Override
    public void loadAuthInfo(AuthInfoCallback callback) {

    }

    @Override
    public void verifyAuth(String name, String idcard, String vcode, final AuthResultCallback callback) {

    }

    /**
     * Success requires the body to parse as the boolean true. Boolean.parseBoolean never throws
     * and gives false for null or any other text, so a body such as "1" is reported as failure
     * code -1.
     */
    public void checkStatus(String name, String idcard, final CheckCallback callback) {
        AuthCheckProtocol authCertificationCheck = new AuthCheckProtocol(context);
        authCertificationCheck.check(name, idcard, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                boolean isSuccess = false;
                try {
                    isSuccess = Boolean.parseBoolean(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isSuccess) {
                    notifyFailure(-1, "服务异常");
                } else {
                    callback.onPass();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // This single server error code is treated as a pass rather than a failure. Any
                // other code fails with the server message, or a fixed text if the message is
                // empty.
                if (code == 30001403) {
                    if (callback != null) {
                        callback.onPass();
                    }
                } else {
                    notifyFailure(code, TextUtils.isEmpty(msg) ? "服务异常" : msg);
                }
            }

            @Override
            public void onNetworkError() {
                // Network errors are reported with code -1, the same code as a success body that
                // is not true.
                notifyFailure(-1, "网络错误");
            }

            // Shared by the failure paths so each one applies the null check on the callback.
            private void notifyFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }


    /**
     * onPass and onFail are alternatives; each check ends in at most one of them.
     */
    public interface CheckCallback {
        void onPass();

        void onFail(int code, String msg);
    }
}
