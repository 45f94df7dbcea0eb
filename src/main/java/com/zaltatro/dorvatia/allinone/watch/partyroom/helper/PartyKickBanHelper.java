/*
 * Sends party-room mute (gag) and kick requests directly through their protocol objects and
 * reports each result to the user as a toast. gagUser and kickoutUser follow the same path: build
 * a fresh protocol, send the given param, log each callback, show a toast unless
 * LiveRoomInOneStaticCache reports toasts blocked, and in onFinish pass the protocol's request to
 * cancelRequest so its callback is dropped under the context's protocol key. Both send network
 * errors into their own onFail, so each method keeps its failure toast logic in one place.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.GagRequestParam;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.KickRequestParam;
import com.zaltatro.dorvatia.allinone.watch.kickban.protocol.GagProtocol;
import com.zaltatro.dorvatia.allinone.watch.kickban.protocol.KickPersonProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * Describe 派对房内封禁控制逻辑，直接请求接口
 */
public class PartyKickBanHelper {
    /***
     * 请求 禁言 接口
     * @param context
     * @param requestParam
     */
    public static void gagUser(final Context context, GagRequestParam requestParam) {
        // A new protocol per call; it is final so the anonymous callback can reach this same
        // instance in onFinish and unregister its request.
        final GagProtocol gagProtocol = new GagProtocol(context, 1);
        gagProtocol.request(requestParam, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                AppLog.debug("PrKickBanHelper", "gag: onSuccess: data="+data);
                if (!LiveRoomInOneStaticCache.isToastBlocked()) {
                    FxToast.show(context, (CharSequence) "禁言成功",1);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("PrKickBanHelper", "gag: onFail: errorCode="+errorCode+" ,errorMessage="+errorMessage);
                if (!LiveRoomInOneStaticCache.isToastBlocked()) {
                    // A null or empty server message falls back to the fixed failure text, so a
                    // failed gag still produces a toast when toasts are allowed.
                    FxToast.show(context, (CharSequence) (TextUtils.isEmpty(errorMessage)?"禁言失败":errorMessage),1);
                }
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("PrKickBanHelper", "gag: onNetworkError: ");
                // Null code and null message send the network case down the failure path, where
                // the message becomes the fixed failure text.
                onFail(null, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // super.onFinish() runs before the callback for this request is removed.
                cancelRequest(context, gagProtocol.getRequestProtocol());
            }
        });
    }

    /**
     * 请求 踢出 接口
     * @param context
     * @param requestParam
     */
    public static void kickoutUser(final Context context, KickRequestParam requestParam) {
        final KickPersonProtocol kickPersonProtocol = new KickPersonProtocol(context, 1);
        kickPersonProtocol.request(requestParam, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                AppLog.debug("PrKickBanHelper", "kickout: onSuccess: data="+data);
                if (!LiveRoomInOneStaticCache.isToastBlocked()) {
                    FxToast.show(context, (CharSequence) "踢出成功",1);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("PrKickBanHelper", "kickout: onFail: ");
                // errorMessage is replaced in place, so a non-empty message passed in, like the
                // network text below, is shown unchanged.
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "踢出失败";
                }
                if (!LiveRoomInOneStaticCache.isToastBlocked()) {
                    FxToast.show(context, (CharSequence) errorMessage,1);
                }
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("PrKickBanHelper", "kickout: onNetworkError: ");
                // Unlike gagUser, the network case passes its own message, so the toast names the
                // network problem instead of the generic kick failure.
                onFail(null, "网络异常，请检查网络后重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                cancelRequest(context, kickPersonProtocol.getRequestProtocol());
            }
        });
    }

    /**
     * Only a context that implements ProtocolKeyProvider and returns a non-empty key gets
     * removeCallbackForce; any other context leaves the callback registered.
     */
    private static void cancelRequest(Context context, com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest.RequestProtocol requestProtocol) {
        if (context instanceof com.zaltatro.dorvatia.pro.base.ProtocolKeyProvider) {
            String protocolKey = ((com.zaltatro.dorvatia.pro.base.ProtocolKeyProvider) context).getKey();
            if (TextUtils.isEmpty(protocolKey)) {
                return;
            }
            com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest.removeCallbackForce(requestProtocol, protocolKey);
        }
    }
}
