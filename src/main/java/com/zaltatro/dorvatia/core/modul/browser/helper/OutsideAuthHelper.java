/*
 * Runs the authorization flows a mini program asks for: user info under api id 10074 and
 * microphone access under 10075. Each public entry wraps the caller's callback in OnceCallback and
 * rejects an empty appId. It then ignores a repeat request while a static busy flag for that api
 * is set, and fails with 100005 when the user is not logged in. Otherwise loadAppInfo makes sure
 * the app keys and access token are cached in the app's MpContext, fetching them when they are
 * missing, and then runs the real request. Every outcome passes through notifyResult, which clears
 * the busy flag for that api id before calling back. The flags are static and shared by all app
 * ids.
 */
package com.zaltatro.dorvatia.core.modul.browser.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.famp.MpInstance;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MpContext;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.MpAssetManager;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPUserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPAccessTokenEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPUserInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPAccessTokenProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPMicAuthorityProtocol;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序场景下的外部授权帮助类
 * 授权相关接口
 */
public class OutsideAuthHelper {
    public interface ResultCallback{
        /**
         * code carries the api id (10074 or 10075) and err is 0 on success; notifyResult always
         * passes null as data.
         */
        void onResult(int code, int err, String errMsg, Object data);
    }

    /**
     * While a flag is true, further requests of that kind return with no callback at all; only
     * notifyResult sets them back to false.
     */
    private static boolean userInfoAuthing = false;
    private static boolean micAuthing = false;

    /**
     * Forwards at most the first result, because the wrapped callback is nulled afterwards and
     * later calls do nothing.
     */
    static class OnceCallback implements ResultCallback{
        private ResultCallback callback;

        public OnceCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(int code, int err, String errMsg, Object data) {
            if(callback != null){
                callback.onResult(code, err, errMsg, data);
            }
            callback = null;
        }
    }

    private static boolean hasAppKeys(String appId){
        MpContext context = getContext(appId);
        if(context != null){
            MPInfo info = context.getMpInfo();
            // The AES key and the secret must both be non-empty; a missing context or info counts
            // as having no keys.
            if(info != null && !TextUtils.isEmpty(info.getAppAesKey()) && !TextUtils.isEmpty(info.getAppSecret())){
                return true;
            }
        }

        return false;
    }

    private static boolean hasAccessToken(String appId){
        MpContext context = getContext(appId);
        if(context != null){
            MPInfo info = context.getMpInfo();
            if(info != null && !TextUtils.isEmpty(info.getAccessToken())){
                return true;
            }
        }

        return false;
    }

    private static MpContext getContext(String appId){
        MpInstance holder = FampManager.getInstance().getApp(appId);
        // With no registered app for this id, callers see no context and treat keys and token as
        // missing.
        if(holder == null){
            return null;
        }

        return holder.getContext();
    }

    //为AppInfo加载AppKeys和AccessToken
    private static void loadAppInfo(String appId, Runnable onDone){
        FampManager.getInstance().obtainApp(appId);

        // When the keys are already cached, the info request is skipped and only the token step
        // runs.
        if(hasAppKeys(appId)){
            ensureAccessToken(appId, onDone);
            return;
        }

        MPInfoProtocol logUtil = new MPInfoProtocol(false);
        logUtil.requestInfo(appId, new NetworkCallbacks.ObjectCallback<MPInfoEntity>() {
            @Override
            public void onSuccess(MPInfoEntity entity) {
                // Stores the fetched info when present, then continues to the token step even if
                // the entity was null.
                onInfoLoaded(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errMsg) {
                // Failures still run onDone, so the follow-up step runs and finds the missing keys
                // or token by itself.
                onDone.run();
            }

            @Override
            public void onNetworkError() {
                onDone.run();
            }

            public void onInfoLoaded(MPInfoEntity mPInfoEntity) {
                if(mPInfoEntity != null){
                    MpAssetManager.updateInfo(mPInfoEntity, appId);
                }

                ensureAccessToken(appId, onDone);
            }
        });
    }

    //请求AccessToken
    //不论成功或不成功回调都会执行
    public static void ensureAccessToken(String appId, Runnable onDone){
        // When a token is already cached, onDone runs at once on the caller's thread; otherwise it
        // runs later from the network callback.
        if(hasAccessToken(appId)){
            onDone.run();
            return;
        }

        MPAccessTokenProtocol artPkPanel = new MPAccessTokenProtocol();
        artPkPanel.requestAccessToken(appId, new NetworkCallbacks.ObjectCallback<MPAccessTokenEntity>(){

            @Override
            public void onSuccess(MPAccessTokenEntity entity) {
                onTokenLoaded(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errMsg) {
                onDone.run();
            }

            @Override
            public void onNetworkError() {
                onDone.run();
            }

            public void onTokenLoaded(MPAccessTokenEntity entity) {
                // The token is stored only if it is non-empty and a context exists, and an MPInfo
                // is created when absent; onDone runs in both branches.
                if(entity != null && !TextUtils.isEmpty(entity.accessToken)){
                    MpContext context = getContext(appId);
                    if(context != null){
                        MPInfo info = context.getMpInfo();
                        if(info == null){
                            info = new MPInfo();
                            context.setMpInfo(info);
                        }
                        info.setAccessToken(entity.accessToken);
                        info.setAuthToken(entity.authToken);
                    }

                    onDone.run();
                }else{
                    onDone.run();
                }
            }
        });
    }

    private static void requestUserInfo(String appId, NetworkCallbacks.ResponseCallback callback){
        // Needs both keys and token; otherwise it fails at once with 100004 through the same
        // callback, which becomes a 10074 result.
        if (hasAppKeys(appId) && hasAccessToken(appId)) {
            MpContext context = getContext(appId);
            if(context != null){
                context.setAuthorizing(true);
            }

            MPUserInfoProtocol uploadSquareVideoTask = new MPUserInfoProtocol();
            uploadSquareVideoTask.requestUserInfo(appId, callback);
        } else {
            callback.onFail(100004, "缺少关键参数");
        }
    }

    //授权结果回调
    public static void notifyResult(int apiId, int code, String errMsg, ResultCallback callback){
        // The flag is cleared before the null check, so a call without a callback still unblocks
        // the next request of that kind.
        if(apiId == 10074){
            userInfoAuthing = false;
        }else if(apiId == 10075){
            micAuthing = false;
        }

        if(callback == null){
            return;
        }

        callback.onResult(apiId, code, errMsg, null);
    }

    public static void authorizeUserInfo(String appId, ResultCallback callback){
        ResultCallback oncecallback = new OnceCallback(callback);

        if(TextUtils.isEmpty(appId)){
            notifyResult(10074, -1, "缺少appId", oncecallback);
            return;
        }

        // A repeat call while one is in flight returns silently, and its callback is never
        // invoked.
        if(userInfoAuthing){
            return;
        }

        // The flag is set before the login check, and the not-logged-in path clears it again
        // through notifyResult.
        userInfoAuthing = true;

        //没有登录，直接请求授权失败
        if(!LiveBaseManager.getInstance().getWebIPCUtil().isLogin()){
            AppLog.debug("MPOutsideAuthHelper", "请求应用授权失败，当前没有登录");

            notifyResult(10074, 100005, "用户未登录", oncecallback);

            return;
        }

        // Example: with keys cached but no token, the token is requested, and after it succeeds or
        // fails fetchUserInfoAndNotify runs and reports 0, the server error, or 100002.
        loadAppInfo(appId, ()->fetchUserInfoAndNotify(oncecallback, appId));
    }

    private static void fetchUserInfoAndNotify(ResultCallback callback, String appId){
        requestUserInfo(appId, new NetworkCallbacks.ObjectCallback<MPUserInfoEntity>(){

            @Override
            public void onSuccess(MPUserInfoEntity entity) {
                onUserInfoLoaded(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errMsg) {
                AppLog.debug("MPOutsideAuthHelper", "获取用户信息失败，err = " + errorCode + ", errMsg = " + errMsg);
                // A server failure passes its own code and message through as the err of a 10074
                // result.
                notifyResult(10074, errorCode, errMsg, callback);
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("MPOutsideAuthHelper", "获取用户信息失败，网络问题");
                notifyResult(10074, 100002, "无网络", callback);
            }

            public void onUserInfoLoaded(MPUserInfoEntity mPUserInfoEntity) {
                AppLog.debug("MPOutsideAuthHelper", "已授权，获取用户信息成功");
                // Success reports err 0; the returned entity is not passed on, since data is
                // always null.
                notifyResult(10074, 0, "已授权", callback);
            }

        });
    }

    public static void authorizeMic(String appId, ResultCallback callback) {
        ResultCallback oncecallback = new OnceCallback(callback);
        if(TextUtils.isEmpty(appId)){
            notifyResult(10075, -1, "缺少appId", oncecallback);
            return;
        }

        if(micAuthing){
            return;
        }

        micAuthing = true;

        //没有登录，直接请求授权失败
        if(!LiveBaseManager.getInstance().getWebIPCUtil().isLogin()){
            AppLog.debug("MPOutsideAuthHelper", "请求应用授权失败，当前没有登录");

            notifyResult(10075, 100005, "用户未登录", oncecallback);

            return;
        }

        // Unlike the user-info path, the microphone request is sent whether or not keys and token
        // were obtained.
        loadAppInfo(appId, ()->requestMicAuth(appId, oncecallback));
    }

    private static void requestMicAuth(String appId, ResultCallback callback){
        MpContext context = getContext(appId);
        if(context != null){
            context.setAuthorizing(true);
        }

        //发送请求
        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds only api_app_id; a JSONException is ignored and the request is sent
            // anyway.
            jsonObject.put("api_app_id", appId);
        } catch (JSONException ignored) {

        }

        MPMicAuthorityProtocol controller = new MPMicAuthorityProtocol();
        controller.requestMicAuthority(jsonObject, new MPCallback<String>() {
            @Override
            public void onSuccess(String s) {
                AppLog.debug("MPOutsideAuthHelper", "获取麦克风授权成功");
                // Success reports err 0 with an empty message; failure below passes the protocol's
                // code and message through.
                notifyResult(10075, 0, "",  callback);
            }

            @Override
            public void onFail(int i, String s) {
                AppLog.debug("MPOutsideAuthHelper", "获取麦克风授权失败：err = " + i + ", errMsg = " + s);
                notifyResult(10075, i, s,  callback);
            }
        });
    }
}
