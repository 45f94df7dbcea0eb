/*
 * Connects QQ and WeChat third-party login to a web page shown in an FAWebView. startQqLogin and
 * startWechatLogin each create their helper from the host activity the first time and reuse it
 * after that. QQ results come back through a callback and need activity results forwarded through
 * onActivityResult. WeChat results arrive as a DetailEvent on the EventBus, which this object
 * joins when the WeChat helper is created. Both paths end in sendLoginStatus, which builds a JSON
 * payload and passes it to a JavaScript function in the page. After release the host is gone, so
 * the start methods return early.
 */
package com.zaltatro.dorvatia.core.modul.browser.helper;

import android.content.Intent;

import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.modul.user.event.DetailEvent;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for QQ and WeChat third-party handling
 */
public class OpenPlatformHelper {

    /**
     * When set to 1, sendLoginStatus also adds nickname, head path and union id; the default 0
     * leaves them out.
     */
    private int loginMode;
    BrowserHost host;

    com.zaltatro.dorvatia.login.thirdparty.WeChatLoginHelper wechatHelper;
    com.zaltatro.dorvatia.liveapi.account.QQLoginHelper qqHelper;
    FAWebView webView;

    public OpenPlatformHelper(BrowserHost host, FAWebView webView) {
        this.host = host;
        this.webView = webView;
    }

    /**
     * Only the QQ helper receives activity results, and only once startQqLogin has created it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqHelper != null) {
            qqHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void startQqLogin() {
        if (isHostUnavailable()) {
            return;
        }

        if (qqHelper == null) {
            qqHelper = com.zaltatro.dorvatia.liveapi.LiveApi.getAccountApi().getQQHelper(host.getActivity());
        }
        qqHelper.login(new com.zaltatro.dorvatia.liveapi.account.QQLoginHelper.QQLoginCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(String openId, String token) {
                // Success reports partner 1 to the page; cancel and error send nothing back.
                sendLoginStatus(1, token, openId, "");
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    public void startWechatLogin() {
        if (isHostUnavailable()) {
            return;
        }
        if (wechatHelper == null) {
            wechatHelper = new com.zaltatro.dorvatia.login.thirdparty.WeChatLoginHelper(host.getActivity(), false);
            // Registration happens only with the first helper creation, so this object subscribes
            // once; WeChat results then reach onEventMainThread.
            EventBus.getDefault().register(this);
        }
        wechatHelper.login();
    }

    public void release() {
        if (qqHelper != null) {
            qqHelper.release();
        }

        if (wechatHelper != null) {
            wechatHelper.release();
        }
        EventBus.getDefault().unregister(this);
        // Clearing the host makes isHostUnavailable true, so later start calls and events are
        // ignored.
        host = null;
    }

    /**
     * Partner 1 adds the QQ app id and partner 2 the WeChat app id; any other value omits
     * third_appid, and status is 1 in every case.
     */
    public void sendLoginStatus(int partner, String openid, String token, String unionId) {
        if (webView == null) {
            return;
        }
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("status", 1);
            JSONObject paramJson = new JSONObject();
            paramJson.put("openid", openid);
            paramJson.put("access_token", token);
            paramJson.put("partner", partner);
            if (partner == 2) {
                paramJson.put("third_appid", com.zaltatro.dorvatia.login.config.ThirdPartyKeys.wxAppId);
            } else if (partner == 1) {
                paramJson.put("third_appid", com.zaltatro.dorvatia.login.config.ThirdPartyKeys.qqAppId);
            }
            dataJson.put("data", paramJson);

            //添加用户的昵称和头像信息(loginMode==1时需要)
            if (loginMode == 1 && host != null && host.getActivity() != null) {
                Map<String, String> userInfoMap = LiveBaseManager.getInstance().getWebIPCUtil().getThirdPartyUserInfo(host.getActivity(), partner);
                if (userInfoMap != null) {
                    paramJson.put("nickname", userInfoMap.get("nickName"));
                    paramJson.put("headpath", userInfoMap.get("headPath"));
                }
                paramJson.put("unionid", unionId);
            }
        } catch (JSONException e) {
            // On a JSON error the fields put before the exception are still sent.
            e.printStackTrace();
        }
        // The JSON text is inlined as the argument of the page's function call.
        webView.loadUrl("javascript:KgWebMobileCall.getOpenplatInfoStatus(" + dataJson.toString() + ")");
    }

    public boolean isHostUnavailable() {
        return host == null || host.getActivity() == null || host.getActivity().isFinishing();
    }

    public void onEventMainThread(DetailEvent event) {
        if (event == null) {
            return;
        }

        if (isHostUnavailable()) {
            return;
        }
        // Only count 36 is handled: kind 1 sends partner 2 with title as openid, subtitle as token
        // and extra as union id, kind -1 shows the message as a toast, and other kinds are
        // ignored.
        if (event.count == 36) {// 微信返回
            if (event.kind == 1) {
                sendLoginStatus(2, event.title, event.subtitle, event.extra);
            } else if (event.kind == -1) {
                FxToast.show(host.getActivity(), event.message, 1);
            }
        }
    }

    /**
     * 设置登录类型
     *
     * @param loginMode 为1时回传用户昵称、头像和unionid
     */
    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }
}
