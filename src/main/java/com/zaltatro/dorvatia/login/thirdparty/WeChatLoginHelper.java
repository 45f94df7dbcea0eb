/*
 * Wraps the WeChat open SDK for two actions: sending an auth request with the snsapi_userinfo
 * scope, and launching a WeChat mini program. login reports failure through ThirdPartyLoginItem.
 * launchMiniProgram returns whether the request was sent. release unregisters and detaches the API
 * and drops the activity, and later calls to either method then stop at the activity check.
 */
package com.zaltatro.dorvatia.login.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginItem;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.login.config.ThirdPartyKeys;
import com.zaltatro.dorvatia.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WeChatLoginHelper {
    private Activity activity;
    private IWXAPI wxApi;

    public WeChatLoginHelper(Activity activity,boolean isH5) {
        this.activity = activity;

        String weChatAppId = ThirdPartyKeys.wxAppId;
        // Built on the application from LiveBaseManager with the signature check turned off, then
        // registered under the WeChat app id.
        wxApi = WXAPIFactory.createWXAPI(LiveBaseManager.getInstance().getApplication(), weChatAppId, false);
        wxApi.registerApp(weChatAppId);

    }

    public void login() {
        if (isActivityGone()) {
            return;
        }
        // The state is the current time in milliseconds, a colon, and a random UUID with its four
        // hyphens removed (32 hex characters).
        String uuid = System.currentTimeMillis()+":"+UUID.randomUUID().toString().replaceAll("-","");
        try {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = uuid;
            boolean sentResult = wxApi.sendReq(req);
            if (sentResult) {
                return;
            }
        } catch (Exception e) {
        }

        // Reached when sendReq returns false or throws. Both cases report error 36 with the
        // install-failure string.
        ThirdPartyLoginItem.notifyLoginError(36, activity.getString(R.string.fx_wx_install_fail));
    }

    /**
     * 拉起微信小程序
     * @param username 小程序原始ID
     * @param path 小程序页面路径
     */
    public boolean launchMiniProgram(String username,String path) {

        // Returns false, without a toast, when the activity is gone or either argument is null or
        // empty.
        if (isActivityGone()) {
            return false;
        }

        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(path)){
            return false;
        }

        try {
            if (!wxApi.isWXAppInstalled()){
                FxToast.show((Context) activity,"调取失败，请先安装微信", 0);
                return false;
            }

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = username;
            req.path = path;

            int type = FAConstant.getLaunchWxMiniProgramType();
            // The type from FAConstant is applied only when AppLog is loggable and the type is
            // above 0. Otherwise the request keeps the SDK's default type.
            if (AppLog.isLoggable()) {
                if (type > 0) {
                    req.miniprogramType = type; //正式版:0，测试版:1，体验版:2
                }
            }
            return wxApi.sendReq(req);

        } catch (Exception e){
            return false;
        }
    }

    public void release() {
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
        activity = null;
    }

    protected boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }
}
