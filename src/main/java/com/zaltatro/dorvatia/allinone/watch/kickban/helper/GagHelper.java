/*
 * Sends mute and unmute requests for a user and reports each result as a toast. Each of the four
 * static methods fires one request with a GagRequestParam and a BaseStringCallback. gagUser and
 * cancelGagUser go through GagProtocol and CancelGagProtocol, while the external variants go
 * through UserInfoApi. In each callback a network error is handed to onFail with null values, so
 * it ends in the same failure toast as a server error. The methods hold no state; the passed
 * Context is captured by the callback and used when the result arrives.
 */
package com.zaltatro.dorvatia.allinone.watch.kickban.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.GagRequestParam;
import com.zaltatro.dorvatia.allinone.watch.kickban.protocol.CancelGagProtocol;
import com.zaltatro.dorvatia.allinone.watch.kickban.protocol.GagProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.userinfo.api.UserInfoApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

public class GagHelper {

    /**
     * 禁言
     *
     * @param param 禁言必须的参数
     */
    public static void gagUser(Context context, GagRequestParam param) {
        // Toasts only when LiveRoomInOneStaticCache does not silence them; the result is logged
        // either way.
        new GagProtocol(context).request(param, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                AppLog.debug("kickban", "GagHelper: onSuccess: data=" + data);
                if (!LiveRoomInOneStaticCache.isToastSilenced()) {
                    FxToast.showWithDuration(context, "禁言成功", Toast.LENGTH_SHORT, 1);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("kickban", "GagHelper: onFail: errorCode=" + errorCode + " ,errorMessage=" + errorMessage);
                if (!LiveRoomInOneStaticCache.isToastSilenced()) {
                    // A server message takes priority; a null or empty one falls back to the
                    // generic mute-failed text.
                    FxToast.showWithDuration(context, TextUtils.isEmpty(errorMessage)
                                    ? "禁言失败" : errorMessage,
                            Toast.LENGTH_SHORT, 1);
                }
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("kickban", "GagHelper: onNetworkError: ");
                // A null message means the fallback failure text is shown.
                onFail(null, null);
            }
        });
    }

    /**
     * 外围的禁言
     */
    public static void gagExternalUser(Context context, GagRequestParam param) {
        // Unlike gagUser, the toast gate here is an OR. It shows when toasts are not silenced, or
        // when MobileLiveStaticCache.isBeginLiveNull() is false, so silencing alone does not hide
        // it in that second case.
        new UserInfoApi().banChat(param, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                AppLog.debug("kickban", "gagExternalUser: onSuccess: data=" + data);
                if (!LiveRoomInOneStaticCache.isToastSilenced()
                        || !MobileLiveStaticCache.isBeginLiveNull()) {
                    FxToast.show(context, "禁言成功");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("kickban", "gagExternalUser: onFail: errorCode=" + errorCode + " ,errorMessage=" + errorMessage);
                if (!LiveRoomInOneStaticCache.isToastSilenced()
                        || !MobileLiveStaticCache.isBeginLiveNull()) {
                    FxToast.show(context, TextUtils.isEmpty(errorMessage)
                            ? "禁言失败" : errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("kickban", "gagExternalUser: onNetworkError: ");
                onFail(null, null);
            }
        });
    }


    /**
     *  取消禁言
     *
     * @param param 取消禁言必须的参数
     */
    public static void cancelGagUser(Context context, GagRequestParam param) {
        // Its failure toast uses fixed text and ignores the server's errorMessage, unlike the
        // other three methods.
        new CancelGagProtocol(context).requestCancelGag(param, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                AppLog.debug("kickban", "GagHelper: onSuccess: data=" + data);
                if (!LiveRoomInOneStaticCache.isToastSilenced()) {
                    FxToast.showWithDuration(context, "取消禁言成功", Toast.LENGTH_SHORT, 1);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("kickban", "GagHelper: onFail: errorCode=" + errorCode + " ,errorMessage=" + errorMessage);
                if (!LiveRoomInOneStaticCache.isToastSilenced()) {
                    FxToast.showWithDuration(context, "取消禁言失败", Toast.LENGTH_SHORT, 1);
                }
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("kickban", "GagHelper: onNetworkError: ");
                onFail(null, null);
            }
        });
    }


    /**
     * 外围的取消禁言
     */
    public static void cancelGagExternalUser(Context context, GagRequestParam param) {
        // Uses the same OR toast gate as gagExternalUser, and the failure toast prefers the server
        // message.
        new UserInfoApi().cancelBanChat(param, new BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                AppLog.debug("kickban", "cancelGagExternalUser: onSuccess: data=" + data);
                if (!LiveRoomInOneStaticCache.isToastSilenced()
                        || !MobileLiveStaticCache.isBeginLiveNull()) {
                    FxToast.show(context, "取消禁言成功");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("kickban", "cancelGagExternalUser: onFail: errorCode=" + errorCode + " ,errorMessage=" + errorMessage);
                if (!LiveRoomInOneStaticCache.isToastSilenced()
                        || !MobileLiveStaticCache.isBeginLiveNull()) {
                    FxToast.show(context, TextUtils.isEmpty(errorMessage)
                            ? "取消禁言失败" : errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("kickban", "cancelGagExternalUser: onNetworkError: ");
                // A null message falls back to the generic unmute-failed text.
                onFail(null, null);
            }
        });
    }
}
