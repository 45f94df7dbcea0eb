/*
 * Singleton that starts working only when IPC or event bridging is enabled: it sets up the web IPC
 * client and registers the "web" route handler. Then it either relays app events to the web
 * process, or with bridging off falls back to the login listener and X5 kernel setup. In relay
 * mode, EventBus calls each onEventMainThread handler on the main thread. Each handler turns one
 * event type into a "postEvent" request to the "com.zaltatro.dorvatia.lite:web" process, with a
 * "key" naming the event and the event's fields copied, some under new names. A null event sends
 * nothing.
 */
package com.zaltatro.dorvatia.core.modul.browser.ipc;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.proxy.ProxyActiveEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRequest;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FastGiftState;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.NoticeTextEvent;
import com.zaltatro.dorvatia.core.modul.user.event.DetailEvent;
import com.zaltatro.dorvatia.login.callback.DefaultLoginCallback;
import com.zaltatro.dorvatia.modul.authv2.event.AuthAuditEvent;
import com.zaltatro.dorvatia.modul.me.entity.RechargeEvent;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarTeamStatusEvent;
import com.zaltatro.dorvatia.modul.taskcenter.event.FinishTaskGoldMallEvent;
import com.zaltatro.dorvatia.shortvideo.entry.DKAppDownloadUIEvent;
import com.zaltatro.dorvatia.web.ipc.router.RouterRegistry;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.shortvideo.event.BrowserFinishEvent;
import com.zaltatro.dorvatia.core.modul.browser.entity.BrowserEntity;
import com.tencent.smtt.sdk.QbSdk;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Web 事件桥接单例：订阅 EventBus 事件并通过 IPC 转发给 web 进程。
 */

public class WebEventBridge {
    private WebEventBridge() {
    }


    /**
     * The holder defers construction until getInstance is first called and relies on class
     * initialization to create the single instance.
     */
    private static class Holder {
        private static final WebEventBridge instance = new WebEventBridge();
    }


    public static WebEventBridge getInstance() {
        return Holder.instance;
    }


    /**
     * 初始化 IPC 路由；开启事件桥接时订阅 EventBus，否则注册登录监听并初始化 X5 内核。
     */
    public void init() {
        boolean eventBridgeEnabled = IpcAvailability.isEventBridgeEnabled();
        boolean ipcEnabled = IpcAvailability.isIpcEnabled();
        // With both flags off, the method returns before the IPC client is initialized or any
        // route or subscriber is registered.
        if (!eventBridgeEnabled && !ipcEnabled) {
            return;
        }
        WebIpcClient.getInstance().init(AppContextHolder.getApplication());
        RouterRegistry.getInstance().register("web", new WebRouteHandler());
        // The two modes are exclusive: relay mode never registers LoginStateListener or starts the
        // X5 kernel from here. EventBus rejects registering the same subscriber twice, so init is
        // meant to run once.
        if (eventBridgeEnabled) {
            EventBus.getDefault().register(this);
        } else {
            LoginStateListener.getInstance().register3();
            initTbsCore(AppContextHolder.getAppContext());
        }
    }


    private static void initTbsCore(Context context) {
        if (context == null) {
            return;
        }
        // 设置用户信息
        Bundle kv = new Bundle();
        kv.putString("model", DeviceUtils.getModel());
        // The user ID bundle is set on every call, even when the core is already initialized and
        // the method returns right after.
        QbSdk.setUserID(context, kv);
        if (QbSdk.isTbsCoreInited()) {
            return;
        }
        // X5 stays off until the view finishes initializing. The callback then turns it on unless
        // FAConstant forbids the X5 kernel, and preloads one WebView.
        FAWebView.setForceX5(false);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                FAWebView.setForceX5(!FAConstant.isForbidKernelX5());
                preloadWebView();
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);


        // Any Throwable from initialization is caught and dropped, so a kernel failure does not
        // propagate out of init.
        try {
            QbSdk.initX5Environment(context, cb);
        } catch (Throwable t) {
        }

    }

    private static void preloadWebView() {
        FAWebView webView = new FAWebView(AppContextHolder.getAppContext());
        webView.preload();
    }


    public void onEventMainThread(ShareEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "ShareEvent")
                .put("status", event.status)
                .put("type", event.type)
                .putString("msg", event.msg)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    public void onEventMainThread(RechargeEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "RechargeEvent")
                .put("type", event.type)
                .put("data", event.data)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    /**
     * The key differs from the class name: the web side receives FinishTaskGoldMallActivityEvent,
     * with no fields.
     */
    public void onEventMainThread(FinishTaskGoldMallEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "FinishTaskGoldMallActivityEvent")
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    /**
     * A DefaultLoginCallback posted on the bus is relayed as LoginCancelEvent, carrying only the
     * key.
     */
    public void onEventMainThread(DefaultLoginCallback event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "LoginCancelEvent")
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    public void onEventMainThread(StarTeamStatusEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "StarTeamStatusEvent")
                .putBoolean("hasTeam", event.hasTeam)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    /**
     * UserRequest is relayed as BindPhoneEvent with renamed fields: mode becomes source, tag
     * becomes mScene, value becomes phoneNumber and flag becomes succeed.
     */
    public void onEventMainThread(UserRequest event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "BindPhoneEvent")
                .put("source", event.mode)
                .putString("mScene", event.tag)
                .putString("phoneNumber", event.value)
                .put("succeed", event.flag)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    /**
     * Relayed as LoginEvent, with code sent as what and success as isSwitch. LoginStateListener
     * handles this same event type, but init registers it only when bridging is off.
     */
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "LoginEvent")
                .put("what", event.code)
                .put("isSwitch", event.success)
                .sendTo("com.zaltatro.dorvatia.lite:web");

    }

    /**
     * The event's type is sent as mType.
     */
    public void onEventMainThread(LoginUserInfoEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "LoginUserInfoEvent")
                .put("mType", event.type)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    public void onEventMainThread(ProxyActiveEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "ProxyActiveEvent")
                .put("status", event.status)
                .put("errorCode", event.errorCode)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    /**
     * DetailEvent is relayed as ThirdpartyLoginEvent. kind goes out as status, count as partnerid,
     * title as openid, subtitle as access_token, extra as unionid and message as errMsg.
     */
    public void onEventMainThread(DetailEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "ThirdpartyLoginEvent")
                .put("status", event.kind)
                .put("partnerid", event.count)
                .putString("openid", event.title)
                .putString("access_token", event.subtitle)
                .putString("unionid", event.extra)
                .putString("errMsg", event.message)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    /**
     * The text from getText travels as callbackString under the key RoomLimitToFullWebEvent.
     */
    public void onEventMainThread(NoticeTextEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "RoomLimitToFullWebEvent")
                .putString("callbackString", event.getText())
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    /**
     * All four fields keep their names. errorMsg goes through putString and the others through
     * put.
     */
    public void onEventMainThread(AuthAuditEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "AuthAuditEvent")
                .put("status", event.status)
                .put("errorCode", event.errorCode)
                .putString("errorMsg", event.errorMsg)
                .put("fromType", event.fromType)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    /**
     * show is sent as isShow and animate as isInstall.
     */
    public void onEventMainThread(DKAppDownloadUIEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "DKAppDownloadUIEvent")
                .put("isShow", event.show)
                .put("isInstall", event.animate)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    public void onEventMainThread(BrowserFinishEvent event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "BrowserFinishEvent")
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }


    /**
     * Any BrowserEntity posted on the bus becomes CloseADVideoLoadingEvent with no payload.
     */
    public void onEventMainThread(BrowserEntity event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "CloseADVideoLoadingEvent")
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }

    /**
     * FastGiftState is relayed as LiveStateChangeEvent, with enabled sent as launchLive.
     */
    public void onEventMainThread(FastGiftState event) {
        if (event == null) return;
        WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "LiveStateChangeEvent")
                .put("launchLive", event.enabled)
                .sendTo("com.zaltatro.dorvatia.lite:web");
    }


}
