/*
 * Bridges a page in an AbsFAWebView to native features. The page calls
 * window.external.callDorvatia with a JSON string holding cmd, jsonStr and callback, and loadUrl
 * parses it and passes it to dispatchCommand. A few commands are answered inline. The rest are
 * wrapped in H5Command and handed to an H5Dispatcher, which holds a priority handler, a main
 * handler for CommandCodes.secondCodes, plugins added through registerPlugins, and a fallback.
 * Callback names are kept per command, and replies go back as javascript:window.callback(...)
 * through evaluateScript, which by default forgets a callback once it has been used. EventBus
 * events and page-opened WebSockets reply the same way, and reload undoes everything the
 * constructor registered.
 */
package com.zaltatro.yusheng.allinone.browser;

import android.app.Activity;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.gift.framgent.framework.KuqunGiftRankMainFragment;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.BooleanEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PrivateChatEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.toast.ToastFactory;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.CommandCodes;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Dispatcher;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature;
import com.zaltatro.dorvatia.allinone.browser.h5.entity.KeyValueItem;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserExtInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserIdentity;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.util.FxLog;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory;
import com.zaltatro.yusheng.allinone.adapter.contract.JsonDialogHandler;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRcvGateway;
import com.zaltatro.yusheng.base.AppHelper;
import com.zaltatro.yusheng.bridge.KuQunEntryLauncher;
import com.zaltatro.yusheng.model.OrderSongEvent;
import com.zaltatro.yusheng.model.OrderSongPanelEvent;
import com.zaltatro.yusheng.model.YSOrderSongPanelResultEvent;
import com.zaltatro.yusheng.model.TextHolder;
import com.zaltatro.yusheng.model.TitleHolder;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5Controller methods showError, showErrorWithFlag, showMessage, showMessageWithFlag and
 * setProgress are the reply entry points that other code uses to answer the page.
 */
public class YSJavascriptMessageHelper implements H5Controller {
    private BrowserHost host;
    private com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView webView;
    /**
     * Maps a command number to the JS function names waiting for its reply. Each list is a
     * CopyOnWriteArrayList (see addCallback), so the reply loops can keep iterating while
     * evaluateScript removes delivered names. The map is concurrent because names are added on the
     * JavaScript bridge thread and removed on the main thread.
     */
    private Map<Integer, List<String>> callbacks = new ConcurrentHashMap<>();
    /**
     * Maps actionId to a callback name for command 10005 subscriptions. It is created on the first
     * subscribe and holds one name per actionId, so a later subscribe with the same actionId
     * replaces the earlier name.
     */
    private HashMap<String, String> subscriptions;
    /**
     * Holds the last of 460, 610, 611 or 650 still waiting for setProgress, with 0 meaning none. A
     * second such command arriving before setProgress overwrites the first.
     */
    private int pendingCmd = 0;
    /**
     * Routes every command that dispatchCommand does not answer itself. It is filled in the
     * constructor and through registerPlugins.
     */
    private final H5Dispatcher h5Dispatcher;
    /**
     * Open WebSocket bridges keyed by the page's socketId. onClose and destroySockets change the
     * map inside synchronized (sockets).
     */
    private HashMap<Integer, SocketBridge> sockets = new HashMap<>();

    /**
     * Represents one page-requested WebSocket. Each library event becomes a call to the page
     * function named for it, with a JSON object that always carries socketId and with 3000 (the
     * opening command) as the reply tag. Events arrive on the library's own threads, so delivery
     * goes through evaluateScript's thread check.
     */
    private class SocketBridge extends WebSocketClient {
        private int socketId;
        private String openCallback;
        private String messageCallback;
        private String closeCallback;
        private String errorCallback;
        /**
         * The names are read in order with getString, so a missing key stops the reads at that
         * point. For example, with socketMessage absent, the message, close and error callbacks
         * all stay null and those events are skipped by the isEmpty checks. socketId is read first
         * and stays set.
         */
        SocketBridge(URI serverUri, JSONObject params) {
            super(serverUri, new Draft_17());
            try {
                socketId = params.getInt("socketId");
                openCallback = params.getString("socketOpen");
                messageCallback = params.getString("socketMessage");
                closeCallback = params.getString("socketClose");
                errorCallback = params.getString("socketError");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Tells the page the handshake finished, for example
         * openCb({"jsonStr":"{\"socketId\":7,\"onOpen\":\"CONNECTED\"}","cmd":3000}).
         */
        @Override
        public void onOpen(ServerHandshake handshakedata) {
            if (TextUtils.isEmpty(openCallback)) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("socketId", socketId);
                json.put("onOpen", "CONNECTED");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = buildCallScript(openCallback, 3000, json.toString());
            sendScriptToWeb(script, 3000, openCallback);

        }

        /**
         * Forwards each text frame unchanged, under the same socketId.
         */
        @Override
        public void onMessage(String message) {
            if (TextUtils.isEmpty(messageCallback)) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("socketId", socketId);
                json.put("onMessage", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = buildCallScript(messageCallback, 3000, json.toString());
            sendScriptToWeb(script, 3000, messageCallback);

        }

        /**
         * Removes the entry first, under the lock shared with destroySockets, so the same socketId
         * can be opened again even when no close callback was given. It then reports the close
         * code, the reason and whether the remote side closed.
         */
        @Override
        public void onClose(int code, String reason, boolean remote) {
            synchronized (sockets) {
                sockets.remove(socketId);
            }
            if (TextUtils.isEmpty(closeCallback)) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("socketId", socketId);
                json.put("onClose", "DISCONNECTED");
                json.put("code", code);
                json.put("reason", reason);
                json.put("remote", remote);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = buildCallScript(closeCallback, 3000, json.toString());
            sendScriptToWeb(script, 3000, closeCallback);
        }

        /**
         * Reports the exception's toString text. The socket entry stays in the map; only onClose
         * removes it.
         */
        @Override
        public void onError(Exception ex) {
            if (TextUtils.isEmpty(errorCallback)) {
                return;
            }
            JSONObject json = new JSONObject();
            try {
                json.put("socketId", socketId);
                json.put("onError", ex.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = buildCallScript(errorCallback, 3000, json.toString());
            sendScriptToWeb(script, 3000, errorCallback);
        }
    }

    /**
     * Exposes JavaWebExternal as window.external; when mWebView is null this is skipped, so no
     * page command can arrive. It then builds the dispatcher, registers the three handler groups
     * and subscribes to EventBus for the onEventMainThread methods.
     */
    public YSJavascriptMessageHelper(BrowserHost host, AbsFAWebView mWebView) {
        this.host = host;
        this.webView = mWebView;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "初始化 --- mWebView:" + this.webView);
        }
        if (mWebView != null) {
            mWebView.addJavascriptInterface(new JavaWebExternal(this), "external");
        }

        h5Dispatcher = new H5Dispatcher();
        registerPriorityHandler();
        registerMainHandler();
        registerUnknownCmdHandler();
        EventBus.getDefault().register(this);
    }

    /**
     * Command 625: collects device, app and network details and sends them through showError to
     * every callback stored for 625, then forgets those callbacks. Any exception before that point
     * drops the reply entirely.
     */
    private void sendDeviceInfo() {
        try {
            Context context = AppContext.getContext();
            JSONObject info = new JSONObject();
            info.put("plat", 1);
            info.put("ysPlat", KuqunFacade.getAppIdText());
            info.put("version", SystemUtils.getAppVersionCode(context));
            info.put("model", DensityUtils.getDeviceModel());
            info.put("net_type", NetworkUtils.getNetworkType(context));
            info.put("mobile", "");
            info.put("mid", AppHelper.getDeviceId());
            info.put("appId", AppHelper.getAppId());
            info.put("platform", AppHelper.getPlatform());
            info.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
            info.put("device_id", AppHelper.getDeviceId());
            info.put("android_id", AppHelper.getDeviceId());
            info.put("channel", AppHelper.getChannel());
            info.put("net", NetworkUtils.getNetworkType(AppHelper.getApplication()));
            info.put("dmf", Build.MANUFACTURER);
            info.put("gitver", AppHelper.getCountryCode());
            info.put("anid", AppHelper.getDeviceId());
            info.put("plat_new", AppHelper.getAppMode());
            info.put("cpu", MemoryUtils.getCpuInfo());
            try {
                // Total memory is divided by 1024 three times and shown with one decimal, so
                // 8589934592 gives "8.0". A failure here only leaves out memorySize.
                info.put("memorySize", String.format("%.1f",WatchdogMemoryMonitor.getTotalMemory() * 1.0f / 1024 / 1024 / 1024));
            } catch (Exception ignored) {
            }
            showError(625, String.valueOf(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no host. Callers such as openUrl pass the result on without
     * checking it.
     */
    private Activity getActivity() {
        return host != null ? host.getActivity7() : null;
    }

    /**
     * Opens the "url" field through AppHelper.openPage. A missing or empty url does nothing.
     */
    private void openUrl(JSONObject json) {
        if (json == null) {
            return;
        }
        String url = json.optString("url");
        if (!TextUtils.isEmpty(url)) {
            AppHelper.openPage(getActivity(), url);
        }
    }

    /**
     * Command 101 is answered both ways: the JSON is returned, and when a callback is given it is
     * also passed raw to that callback via buildScript. status is 1 exactly when userId is
     * nonzero. isSign and signType stay 0 when there is no profile or no extension info.
     */
    private String getUserInfo(int cmd, String callback) {
        UserInfo2 userInfo = UserInfoHelper.getUserInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("status", userInfo.userId != 0 ? 1 : 0);
            json.put("kugouID", userInfo.userId);
            json.put("nickName", YSFacade.getNickName());
            json.put("userName", YSFacade.getUserName());
            json.put("token", userInfo.token);
            json.put("photo", YSFacade.getPhotoUrl());
            json.put("appid", AppHelper.getAppId());

            UserProfile profile = YSFacade.getAdapter().getUserEntity();
            if (profile != null) {
                json.put("fxUserImage", profile.getUserLogo());
            }

            int isSign = 0;
            int signType = 0;
            if (profile != null && profile.getExtInfo() != null) {
                isSign = profile.getExtInfo().getIsSign();
                signType = profile.getExtInfo().getSignType();
            }
            json.put("isSign", isSign);
            json.put("signType", signType);

            json.put("cmd", cmd);
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }

        if (!TextUtils.isEmpty(callback)) {
            String jsonStr = json.toString();
            String script = buildScript(callback, jsonStr);
            sendScriptToWeb(script, cmd, callback);
        }
        return json.toString();
    }

    /**
     * Command 122 answers with status 1, version and platform. On a JSON failure the result is "",
     * and a given callback still runs with no argument, as "cb()".
     */
    private String getAppInfo(int cmd, String callback) {
        JSONObject json = null;
        String jsonStr = "";
        try {
            json = new JSONObject();
            json.put("status", 1);
            json.put("version", AppHelper.getVersionCode());
            json.put("platform", "android");
            json.put("cmd", cmd);
            jsonStr = json.toString();
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
        if (!TextUtils.isEmpty(callback)) {
            String script = buildScript(callback, jsonStr);
            sendScriptToWeb(script, cmd, callback);
        }
        return jsonStr;
    }

    /**
     * Command 124. An empty fingerprint becomes "-", so dfid is never blank.
     */
    private String getDeviceIds(int cmd, String callback) {
        JSONObject json = new JSONObject();
        try {
            String dfid = AppFacade.getDeviceFingerprint();
            dfid = TextUtils.isEmpty(dfid) ? "-" : dfid;

            json.put("mid", AppHelper.getProcessName());
            json.put("uuid", AppHelper.getDeviceId());
            json.put("dfid", dfid);
            json.put("tmd", AppHelper.getChannel());
            json.put("cmd", cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(callback)) {
            String script = buildScript(callback, json.toString());
            sendScriptToWeb(script, cmd, callback);
        }

        return json.toString();
    }

    /**
     * 处理登录 ( 优先检查是否已登录 )
     */
    private void requestLogin() {
        // YSFacade.refresh returns a user id, and a positive id means a session exists. The login
        // flow therefore starts only for 0 or below.
        long userId = YSFacade.refresh();
        if (userId > 0) {
            return;
        }

        YSFacade.init(getActivity());
    }

    /**
     * Returns {"status":1} or {"status":0}, or "" only if building the JSON fails.
     */
    public static String buildStatusJson(boolean status) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status ? 1 : 0);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Command 10012 returns {"status":0} when logged out and {"status":1} for VIP users. For a
     * logged-in non-VIP user it returns "" and calls AppFacade.startLogin, unless the AppRuntime
     * flag checked below is set. The callback is stored without duplicating the one
     * dispatchCommand already added.
     */
    private String getLoginState(int cmd, String callback) {
        if (!TextUtils.isEmpty(callback) && callbacks != null) {
            List<String> list = callbacks.get(cmd);
            if (list == null || !list.contains(callback)) {
                addCallback(cmd, callback);
            }
        }

        if (!YSFacade.isLoggedIn()) {
            return buildStatusJson(false);
        }

        if (YSFacade.isVip()) {
            return buildStatusJson(true);
        }

        if (!AppRuntime.isKuwoApp()) {
            Activity activity = host.getActivity7();
            AppFacade.startLogin(activity);
        }
        return "";
    }

    /**
     * Commands 424 and 10019 return status 1 when the package named in android_package_name is
     * installed. An absent key checks "".
     */
    private String checkAppInstalled(int cmd, JSONObject json) {
        String packageName = json.optString("android_package_name");
        Context ctx = getActivity();
        boolean isInstalled = DensityUtils.isAppInstalled(ctx, packageName);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", isInstalled ? 1 : 0);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Tears down in a set order: sockets close in the background, EventBus delivery stops, the
     * dispatcher cancels pending work, the "external" interface is removed, and webView is
     * cleared. After this, evaluateScript drops every reply.
     */
    @Override
    public void reload() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "destroy --- mWebView:" + webView);
        }
        destroySockets();
        EventBus.getDefault().unregister(this);
        h5Dispatcher.cancelPending();
        if (webView != null) {
            webView.removeJavascriptInterface("external");
        }
        webView = null;
    }

    private static final String TAG = "YSJavascriptMessageHelper";

    public static boolean isDebugEnabled() {
        return KgLog.isLogEnabled();
    }

    public static void initialize() {
    }

    // Remembers commands whose result is delivered later through setProgress
    private void registerPriorityHandler() {
        h5Dispatcher.registerPrimary(new H5Feature() {
            @Override
            public void onCommand(H5Command command) {
                int cmd = command.getCmd();
                switch (cmd) {
                    case 460:
                    case 650:
                    case 610:
                    case 611:
                        pendingCmd = cmd;
                        break;
                    // Commands 2401 and 2403 get an immediate empty reply,
                    // {"jsonStr":"","cmd":2401}, sent to their stored callbacks.
                    case 2401:
                    case 2403:
                        showError(cmd, "");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles every code in CommandCodes.secondCodes. A fresh JsonDialogHandler is made from the
     * adapter factory for each command and used by 422, 460, 610, 611, 612 and 650. Most cases
     * ignore the callback argument and reply, if at all, through showError to the callbacks
     * dispatchCommand stored.
     */
    private void registerMainHandler() {
        h5Dispatcher.register(new H5Feature() {
            @Override
            public void onCommand(H5Command command) {
                int cmd = command.getCmd();
                String callback = command.getCallback();
                JSONObject content = command.getContent();

                if (host.getActivity7() == null) {
                    AppHelper.getApplication();
                }
                if (host == null) {
                    return;
                }
                JsonDialogHandler handler = AdapterManager.getFactory().createJSShareAdapter(host, webView);
                switch (cmd) {
                    case 102:
                        requestLogin();
                        break;
                    // Command 245 takes the title from the "url" key and posts it as a
                    // TitleHolder. Empty values are dropped.
                    case 245:
                        String title = content.optString("url", "");
                        if (!TextUtils.isEmpty(title)) {
                            EventBus.getDefault().post(new TitleHolder(title));
                        }
                        break;
                    case 400:
                        handleLoginCallback(callback);
                        break;
                    case 402:
                    case 492:
                    case 2402:
                        openUrl(content);
                        break;
                    case 411:
                        sendUserInfo(cmd, callback);
                        break;
                    // 610 is also remembered by the priority handler, so its later result can come
                    // back through setProgress.
                    case 422:
                    case 610:
                        if (content != null) {
                            handler.handleResponse(content);
                        }
                        break;
                    // Command 452 opens params.url, unlike 402, which reads a top-level url.
                    case 452:
                        if (content != null) {
                            JSONObject value = content.optJSONObject("params");
                            if (value != null) {
                                String value1 = value.optString("url");
                                if (!TextUtils.isEmpty(value1)) {
                                    AppHelper.openPage(getActivity(),value1);
                                }
                            }
                        }
                        break;
                    case 460:
                        handler.createDialog(false);
                        break;
                    case 475:
                        sendPageInfo(cmd);
                        break;
                    // Command 476 sends the GroupStatusManager room data to the stored 476
                    // callbacks.
                    case 476:
                        showError(cmd, getRoomInfo());
                        break;
                    // Posts GetCommonWebUrlEvent even when WebDialogParams.parseJson returns null.
                    // destroy defaults to 0.
                    case 478:
                        if (content != null) {
                            String webUrl = content.optString("url", "");
                            WebDialogParams params = WebDialogParams.parseJson(content, false, null);
                            if (params != null) {
                                params.destroy = content.optInt("destroy", 0);
                            }
                            EventBus.getDefault().post(new GetCommonWebUrlEvent(webUrl, params));
                        }
                        break;
                    case 479:
                        showNativeDialog(content, callback);
                        break;
                    case 600:
                        handlePageType(cmd, content, callback);
                        break;
                    case 601:
                        showToastOrDialog(content, callback);
                        break;
                    case 604:
                        openCommonPage(content);
                        break;
                    case 611:
                        if (content != null) {
                            handler.handleError(content);
                        }
                        break;
                    case 612:
                        if (content != null) {
                            String value = content.optString("picUrl");
                            handler.showMessage(value);
                        }
                        break;
                    case 620:
                        copyText(host.getActivity7(), content);
                        break;
                    case 625:
                        sendDeviceInfo();
                        break;
                    case 628:
                        openGiftPanel(content);
                        break;
                    // Marks the page's own content object with type 6 before passing it down the
                    // same handleResponse path used by 422 and 610.
                    case 650:
                        if (content != null) {
                            try {
                                content.put("type", 6);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            handler.handleResponse(content);
                        }
                        break;
                    // Commands 3000 to 3002 open, write to and close sockets keyed by socketId.
                    case 3000:
                        openSocket(content);
                        break;
                    case 3001:
                        sendSocketMessage(content);
                        break;
                    case 3002:
                        closeSocket(content);
                        break;
                    case 10005:
                        handleSubscription(content, callback);
                        break;
                    case 10124:
                        AppHelper.initSdk();
                        break;
                    // Converts the status bar height from pixels to dp with rounding. For example,
                    // 80 px at density 3.0 gives 26.67 + 0.5, truncated to 27 and sent as
                    // {"height":27}. Any failure sends nothing.
                    case 10134:
                        try {
                            int statusBarHeight = SystemUtils.getStatusBarHeight(host.getActivity7());
                            float density = host.getActivity7().getResources().getDisplayMetrics().density;
                            int height = (int) ((statusBarHeight / density) + 0.5f);
                            String sInfo = String.format("{\"height\":%d}", height);
                            showError(cmd, sInfo);
                        } catch (Exception e) {
                        }
                        break;
                    case 10201:
                        postChatTarget(cmd, content, callback);
                        break;
                    // Command 10203 hands url to the jump adapter as an ACTION_VIEW deep link.
                    case 10203:
                        String safeUrl = content.optString("url", "");
                        if (!TextUtils.isEmpty(safeUrl)) {
                            AdapterManager.getFactory().getJumpAdapter().openDeepLink(getActivity(), Intent.ACTION_VIEW, Uri.parse(safeUrl));
                        }
                        break;
                    case 10295:
                        handleRiskControl(cmd, content, callback);
                        break;
                    default:
                        break;
                }
            }
        }, CommandCodes.secondCodes);
    }

    /**
     * Posts OrderSongPanelEvent for every non-null event, even one with no JSON. Only a result
     * tagged 600 is forwarded to the stored 600 callbacks, which are then forgotten.
     */
    public void onEventMainThread(YSOrderSongPanelResultEvent event) {
        if (event == null) {
            return;
        }
        EventBus.getDefault().post(new OrderSongPanelEvent());
        JSONObject json = event.getJsonObject();
        if (json == null) {
            return;
        }

        if (event.getCmd() == 600) {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag(TAG, "YSOrderSongPanelResultEvent: " + json);
            }
            showErrorWithFlag(event.getCmd(), json.toString(), false);
        }
    }

    /**
     * Command 10201 posts a PrivateChatEvent. toKugouId must parse as a long, so an empty or
     * non-numeric id drops the request without any reply.
     */
    private void postChatTarget(int cmd, JSONObject content, String callback) {
        if (host == null || host.getActivity7() == null) {
            return;
        }
        if (content == null) {
            return;
        }
        String toKugouId = content.optString("toKugouId");
        String toUserName = content.optString("toUserName");
        String toUserAvatar = content.optString("toUserAvatar");
        try {
            long friendId = Long.parseLong(toKugouId);
            PrivateChatEvent event = new PrivateChatEvent(friendId, toUserAvatar, toUserName);
            EventBus.getDefault().post(event);
        } catch (Exception ignored) {
        }
    }


    /**
     * Routes on pageType compared as text. "1008" opens the recharge dialog through
     * openCommonPage, "1082" a rank page in the container activity, and "1083" a room entry.
     * "1086" posts TextHolder, "1091" starts the song-order flow, and any other value sends the
     * whole content to the jump adapter's applyJsonConfig.
     */
    private void handlePageType(int cmd, JSONObject content, String callback) {
        if (host == null || host.getActivity7() == null) {
            return;
        }
        if (content == null) {
            return;
        }
        String pageType = content.optString("pageType");
        if (TextUtils.equals(pageType, String.valueOf(1008))) {
            openCommonPage(content);
        } else if (TextUtils.equals(pageType, String.valueOf(1082))) {
            Bundle bundle = new Bundle();
            bundle.putString("kuqun_province_adcode", "000000");
            bundle.putString("kuqun_province_name", "全国");
            bundle.putBoolean("kuqun_rank_main_slide_enable", false);
            bundle.putString("key_fragment_class_name", KuqunGiftRankMainFragment.class.getName());
            KuqunNavigationUtils.startContainerActivity(host.getActivity7(), bundle);
            host.getActivity7().overridePendingTransition(KuqunResources.Anim.enterAnim, KuqunResources.Anim.exitAnim);
        } else if (TextUtils.equals(pageType, String.valueOf(1083))) {
            try {
                JSONObject params = content.optJSONObject("params");
                if (params != null) {
                    final long kugouId = params.optLong("kugouId");
                    final int groupId = params.optInt("groupId");
                    final int from = params.optInt("source");
                    // Room entry goes through runWithKuqunCheck, so a user on mic confirms first.
                    // kugouId, groupId and source default to 0 when missing from params.
                    runWithKuqunCheck(new Runnable() {
                        @Override
                        public void run() {
                            // When IPC is available the room is entered directly. Otherwise the
                            // same three fields are sent as an "enter_ys_room" request, with this
                            // app's package name passed to send.
                            if (IpcAvailability.isAvailable()) {
                                KuqunChatEntry.enterKuqunRoom(
                                        host.getActivity7(),
                                        groupId, kugouId,
                                        30, "h5进房", "ys_h5_" + from, null, false, false, null);
                            } else {
                                WebIpcClient.createRequest("web", "enter_ys_room").put("kugouId", kugouId).put("groupId", groupId).put("source", from).send(AppContextHolder.getContext().getPackageName());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(pageType, String.valueOf(1086))) {
            EventBus.getDefault().post(new TextHolder("h5"));
        } else if (TextUtils.equals(pageType, String.valueOf(1091))) {
            EventBus.getDefault().post(new OrderSongEvent());
            KuQunEntryLauncher.INSTANCE.openKuQun(getActivity());
        } else {
            AdapterManager.getFactory().getJumpAdapter().applyJsonConfig(host.getActivity7(), true, content);
        }
    }

    /**
     * Runs r at once when the current user is the group's anchor, when isLiveForSelf reports true,
     * or when the user is not on mic. A user on mic with a live activity must first confirm the
     * disconnect dialog. For example, with anchor 100 and current user 200 on mic, r runs only
     * after the positive button.
     */
    private void runWithKuqunCheck(Runnable r) {
        long anchorId = GroupStatusManager.getInstance().getAnchorId();
        boolean access = anchorId == YSFacade.refresh() || YSChannelManager.instance.isLiveForSelf();
        if (access) {
            if (r != null) {
                r.run();
            }
        } else {
            long userId = YSFacade.refresh();
            boolean isSocketConnected = KuQunGroupMembersManager.getInstance().isOnMic(userId);
            if (isSocketConnected && host != null && host.getActivity7() != null) {
                showDisconnectDialog(host.getActivity7(), r);
            } else {
                if (r != null) {
                    r.run();
                }
            }
        }
    }

    /**
     * The positive button calls ManageLiveHelper.onLinkSeatChanged(1) before runWhenConfirm, so
     * the mic change comes before the follow-up action. The negative button does nothing, and back
     * or an outside touch may cancel the dialog.
     */
    public static void showDisconnectDialog(final Context context, final Runnable runWhenConfirm) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle("您正在连麦中");
        dialog.setAutoDismiss(true);
        dialog.setBackCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        dialog.setMessage("你当前正在连麦中，确定退出并断开连麦？");
        dialog.setPositiveText("确定");
        dialog.setNegativeText("取消");
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                ManageLiveHelper.onLinkSeatChanged(1);
                if (runWhenConfirm != null) {
                    runWhenConfirm.run();
                }
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onItemClick(DialogItem item) {
            }
        });
        dialog.show();
    }

    /**
     * Ignores content and opens the recharge dialog through the adapter whenever the host has an
     * activity.
     */
    private void openCommonPage(JSONObject content) {
        if (host == null || host.getActivity7() == null) {
            return;
        }
        AdapterManager.getFactory().getRechargeAdapter().showRechargeDialog(getActivity(), 20, false, true);
    }

    /**
     * Builds the room fields from GroupStatusManager. It returns "" only if building fails before
     * the object exists.
     */
    private String getRoomInfo() {
        JSONObject jsonObject = null;
        try {
            GroupStatusManager statusManager = GroupStatusManager.getInstance();
            jsonObject = new JSONObject();
            jsonObject.put("liveType", "live");
            jsonObject.put("roomId", statusManager.getTeamId());
            jsonObject.put("groupId", statusManager.getGroupId());
            jsonObject.put("kugouId", statusManager.getAnchorId());
            jsonObject.put("status", "live");
            jsonObject.put("roomType", "yusheng");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * Command 411 replies only when a callback is given. A logged-out user gets an empty jsonStr,
     * as cb({"jsonStr":"","cmd":411}).
     */
    private void sendUserInfo(int cmd, String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        String json = "";
        if (YSFacade.isLoggedIn()) {
            json = buildUserJson();
        }

        try {
            String script = buildCallScript(callback, cmd, json);
            sendScriptToWeb(script, cmd, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the login identity with Gson and adds appID, token, empty starInfo and richInfo,
     * and roomId. It then copies every extension-info key on top, so an extension key with the
     * same name overwrites the identity value. It returns "" and clears the cached user when there
     * is no identity or its id is not positive.
     */
    private String buildUserJson() {
        int appId = AppHelper.getAppId();
        UserProfile profile = YSFacade.getAdapter().getUserEntity();
        Gson gson = new Gson();
        UserIdentity userIdentity = profile.getLoginUserInfo();
        UserExtInfo userExtInfo = profile.getExtInfo();
        if (userIdentity != null && userIdentity.getUserId() > 0) {
            try {
                String identJson = gson.toJson(userIdentity);
                JSONObject userJo = new JSONObject(identJson);
                userJo.put("appID", appId);
                userJo.put("token", YSFacade.getSessionToken());
                userJo.put("starInfo", new JSONObject());
                userJo.put("richInfo", new JSONObject());
                userJo.put("roomId", profile.getRoomId());
                if (userExtInfo != null) {
                    String extJson = gson.toJson(userExtInfo);
                    JSONObject extJo = new JSONObject(extJson);
                    Iterator<String> it = extJo.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object value = extJo.opt(key);
                        userJo.put(key, value);
                    }
                }
                return userJo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            YSFacade.clearCache();
        }
        return "";

    }

    /**
     * For any command the fallback receives that is not in CommandCodes.firstCodes, replies with a
     * bare argument, as cb({"msg":"NO_CMD_FOUND","errcode":-1}), to the callback dispatchCommand
     * stored. Listed codes are ignored.
     */
    private void registerUnknownCmdHandler() {
        h5Dispatcher.registerFallback(new H5Feature() {
            @Override
            public void onCommand(H5Command command) {
                for (int i = 0; i < CommandCodes.firstCodes.length; i++) {
                    if (command.getCmd() == CommandCodes.firstCodes[i]) {
                        return;
                    }
                }
                sendNoCmdFound(command.getCmd(), command.getCallback());
            }
        });
    }

    private void sendNoCmdFound(int cmd, String callback) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("msg", "NO_CMD_FOUND");
            jo.put("errcode", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showMessage(cmd, jo.toString());
    }

    /**
     * Lets other code attach features to the same dispatcher for extra commands.
     */
    @Override
    public void registerPlugins(H5Feature feature, int... cmds) {
        h5Dispatcher.register(feature, cmds);
    }

    /**
     * Despite its name, this removes the dispatcher registrations for the given commands.
     */
    @Override
    public void sendEvents(int... cmds) {
        h5Dispatcher.unregister(cmds);
    }

    /**
     * Takes the JSON string sent by the page, not a URL:
     * {"cmd":...,"jsonStr":{...},"callback":"..."}. jsonStr must be an object or content is null,
     * and a missing cmd becomes 0. Parse errors are logged and dropped, and dispatchCommand's
     * return value is not used here.
     */
    @Override
    public void loadUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(url);
            int cmd = json.optInt("cmd");
            JSONObject content = json.optJSONObject("jsonStr");
            String callback = json.optString("callback");
            dispatchCommand(cmd, content, callback);
        } catch (Exception e) {
            e.printStackTrace();
            KgLog.ignoreThrowable(e);
        }
    }

    /**
     * Stores the callback first, so any later reply for cmd can find it. Commands 101, 122, 124,
     * 410, 10012, 424 and 10019 are answered here and never reach the dispatcher. 123 opens the
     * external browser and is still dispatched, and all other commands go to h5Dispatcher.
     */
    private String dispatchCommand(int cmd, JSONObject content, String callback) {
        try {
            if (!TextUtils.isEmpty(callback)) {
                addCallback(cmd, callback);
            }

            if (cmd == 101) {
                return getUserInfo(cmd, callback);
            } else if (cmd == 122) {
                return getAppInfo(cmd, callback);
            } else if (cmd == 124) {
                return getDeviceIds(cmd, callback);
            } else if (cmd == 410) {
                return getLoginFlag();
            } else if (cmd == 10012) {
                return getLoginState(cmd, callback);
            } else if (cmd == 424
                    || cmd == 10019) {
                return checkAppInstalled(cmd, content);
            } else if (cmd == 123) {
                openExternalBrowser(host.getActivity7(), content);
            }

            H5Command command = new H5Command();
            command.setCmd(cmd);
            command.setCallback(callback);
            command.setContent(content);
            h5Dispatcher.dispatch(command);
        } catch (Exception e) {
            e.printStackTrace();
            KgLog.ignoreThrowable(e);
        }
        return "";
    }

    /**
     * Creates the per-command list on first use and keeps names unique within it, so a page
     * sending the same callback twice is answered once per reply.
     */
    private void addCallback(int cmd, String callback) {
        if (callbacks != null) {
            List<String> list = callbacks.get(cmd);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                callbacks.put(cmd, list);
            }
            if (!list.contains(callback)) {
                list.add(callback);
            }
        }
    }

    /**
     * Removes one name. The list stays in the map even when empty.
     */
    private void removeCallback(int cmd, String callback) {
        if (callbacks != null) {
            List<String> list = callbacks.get(cmd);
            if (list != null) {
                list.remove(callback);
            }
        }
    }

    /**
     * Command 10005. "subscribe" remembers the callback under actionId. "broadcast" posts the
     * whole content as a KeyValueItem on EventBus, which reaches every registered helper's
     * onEventMainThread, this one included. An empty type or actionId does nothing, and other
     * types are ignored.
     */
    private void handleSubscription(JSONObject content, String callback) {
        if (content == null) {
            return;
        }
        String type = content.optString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String key = content.optString("actionId");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if ("subscribe".equals(type)) {
            if (subscriptions == null) {
                subscriptions = new HashMap<>();
            }
            subscriptions.put(key, callback);
        } else if ("broadcast".equals(type)) {
            KeyValueItem item = new KeyValueItem(key, content.toString());
            EventBus.getDefault().post(item);
        }
    }

    /**
     * Calls the callback subscribed to the item's key, passing the broadcast content as a bare
     * argument. Delivery removes the name only from callbacks[10005]; subscriptions keeps it, so
     * later broadcasts with the same actionId still arrive.
     */
    public void onEventMainThread(KeyValueItem item) {
        if (item == null) {
            return;
        }
        FxLog.d(TAG, "onEventMainThread:\t" + item.getKey());
        if (subscriptions != null) {
            String callback = subscriptions.get(item.getKey());
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            String script = buildScript(callback, item.getValue());
            sendScriptToWeb(script, 10005, callback);
        }
    }

    /**
     * Command 479 requires title, content and confirm_text; a missing one throws inside the try,
     * so no dialog appears. An empty cancel_text is passed as null. The page gets {"msg":"ok"} or
     * {"msg":"cancel"}, wrapped with cmd 479.
     */
    private void showNativeDialog(final JSONObject json, final String callback) {
        if (json == null) {
            return;
        }
        if (host.getActivity7() == null || host.getActivity7().isFinishing()) {
            return;
        }
        try {
            String title = json.getString("title");
            String msg = json.getString("content");
            String okTxt = json.getString("confirm_text");
            int modal = json.optInt("modal", 0);
            String cancelTxt = json.optString("cancel_text");

            DialogFactory.DialogActionListener listener = new DialogFactory.DialogActionListener() {
                @Override
                public void onPositive(DialogInterface dialogInterface) {
                    sendResult("ok");
                    dialogInterface.cancel();
                }

                @Override
                public void onNegative(DialogInterface dialogInterface) {
                    sendResult("cancel");
                }

                // With no callback, the choice is not reported. After a report the name leaves
                // callbacks[479], which does not affect the name captured here.
                private void sendResult(String msg) {
                    if (TextUtils.isEmpty(callback)) {
                        return;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("msg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    FxLog.d(TAG, "cmdShowNativeDialog sendResult:" + msg);
                    String script = buildCallScript(callback, 479, json.toString());
                    sendScriptToWeb(script, 479, callback);
                }
            };
            DialogFactory dialogFactory = AdapterManager.getFactory().getDialogAdapter();
            dialogFactory.createDialogWithNeutral(host.getActivity7(), title, msg, okTxt, TextUtils.isEmpty(cancelTxt) ? null : cancelTxt, listener);
        } catch (Exception e) {
            e.printStackTrace();
            FxLog.d(TAG, "cmdShowNativeDialog error:" + e.getMessage());
        }
    }


    /**
     * Command 601. Type 1 shows msg as a short toast; any other type shows msg in a dialog whose
     * single button dismisses it. A missing type or msg throws and shows nothing.
     */
    private void showToastOrDialog(JSONObject json, final String callback) {
        try {
            if (json.getInt("type") == 1) {
                ToastFactory.makeText(host.getActivity7(), json.getString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                DialogFactory.DialogActionListener listener = new DialogFactory.DialogActionListener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                };

                DialogFactory dialogFactory = AdapterManager.getFactory().getDialogAdapter();
                dialogFactory.createDialog(host.getActivity7(), json.getString("msg"), "确定", null, listener);
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /**
     * Command 400. A logged-in user's callback receives the user JSON as a bare argument; if that
     * JSON is empty, the cache is cleared and nothing is sent. A logged-out user starts
     * YSFacade.init with the activity, or with the application when there is no activity.
     */
    private void handleLoginCallback(String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        try {
            ContextWrapper context = getActivity();
            if (context == null) {
                context = AppHelper.getApplication();
            }

            long userId = YSFacade.refresh();
            if (userId > 0) {
                String info = buildUserJson();
                if (!TextUtils.isEmpty(info)) {
                    String script = callback + "(" + info + ")";
                    sendScriptToWeb(script, 400, callback);
                } else {
                    YSFacade.clearCache();
                }
            } else {
                YSFacade.init(context);
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }

    }

    /**
     * Command 410 returns {"status":1} when logged in and {"status":0} otherwise.
     */
    private String getLoginFlag() {
        try {
            JSONObject json = new JSONObject();
            json.put("status", YSFacade.isLoggedIn() ? 1 : 0);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends msg wrapped by buildCallScript to each callback stored for key, then forgets them.
     */
    @Override
    public void showError(int key, String msg) {
        showErrorWithFlag(key, msg, false);
    }

    /**
     * With flag true the callbacks are kept after delivery, so repeated pushes such as the 10104
     * user-status update reach the same page function. With no stored list nothing is sent, and
     * empty names are skipped.
     */
    @Override
    public void showErrorWithFlag(int key, String msg, boolean flag) {
        FxLog.d("hyh", "YSJavascriptMessageHelper: sendMsgToJs: key=" + key);
        List<String> list = callbacks.get(key);
        if (list != null) {
            for (String it : list) {
                FxLog.d("hyh", "YSJavascriptMessageHelper: sendMsgToJs: callback=" + it);
                if (TextUtils.isEmpty(it)) {
                    continue;
                }
                String script = buildCallScript(it, key, msg);
                evaluateScript(script, key, it, flag);
            }
        }
    }

    /**
     * Despite its name, this forgets every callback for one command. handleRiskControl uses it so
     * that only the newest caller hears the result.
     */
    @Override
    public void setVisibility(int command) {
        if (callbacks != null) {
            callbacks.remove(command);
        }
    }

    /**
     * Drops all stored callbacks for every command.
     */
    @Override
    public void goBack() {
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    /**
     * Works like showError but passes msg as the bare argument, so msg must itself be valid
     * JavaScript, such as JSON text.
     */
    @Override
    public void showMessage(int cmd, String msg) {
        FxLog.d("hyh", "YSJavascriptMessageHelper: sendBareMsgToJs: key=" + cmd);
        List<String> list = callbacks.get(cmd);
        if (list != null) {
            for (final String it : list) {
                FxLog.d("hyh", "YSJavascriptMessageHelper: sendBareMsgToJs: callback=" + it);
                if (TextUtils.isEmpty(it)) {
                    continue;
                }
                String script = it + "(" + msg + ")";
                sendScriptToWeb(script, cmd, it);
            }
        }
    }

    /**
     * The bare-argument variant that honours the keep flag.
     */
    @Override
    public void showMessageWithFlag(int cmd, String msg, boolean flag) {
        List<String> list = callbacks.get(cmd);
        if (list != null) {
            for (String it : list) {
                if (TextUtils.isEmpty(it)) {
                    continue;
                }
                final String script = it + "(" + msg + ")";
                evaluateScript(script, cmd, it, flag);
            }
        }
    }

    /**
     * Delivers the deferred result for pendingCmd. For example, after 610 sets pendingCmd,
     * setProgress(1) sends cb({"jsonStr":"{\"result\":1}","cmd":610}) to each stored 610 callback
     * and resets pendingCmd to 0, so a second call stops at the switch. With no stored list,
     * pendingCmd stays set.
     */
    @Override
    public void setProgress(final int result) {
        switch (pendingCmd) {
            case 611:
            case 610:
            case 460:
            case 650:
                break;
            default:
                return;
        }

        List<String> list = callbacks.get(pendingCmd);
        if (list == null) {
            return;
        }

        JSONObject inner = new JSONObject();
        try {
            inner.put("result", result);
        } catch (JSONException e) {
        }

        for (final String it : list) {
            if (TextUtils.isEmpty(it)) {
                continue;
            }
            String script = buildCallScript(it, pendingCmd, inner.toString());
            sendScriptToWeb(script, pendingCmd, it);
        }
        pendingCmd = 0;
    }

    /**
     * Wraps the payload as a string field, so the page receives {"jsonStr":"...","cmd":N} and must
     * parse jsonStr itself. For example, "cb", 476 and "{\"a\":1}" give
     * cb({"jsonStr":"{\"a\":1}","cmd":476}). The callback name is inserted as is.
     */
    public static String buildCallScript(String callback, int cmd, String jsonStr) {
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put("jsonStr", jsonStr);
            wrapper.put("cmd", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callback + "(" + wrapper.toString() + ")";
    }

    /**
     * Inserts result unchanged, so an empty result gives "cb()".
     */
    @Deprecated
    private String buildScript(String callback, String result) {
        return callback + "(" + result + ")";
    }


    /**
     * The WebView is given this object as "external". It holds the helper weakly, so the WebView's
     * reference does not keep the helper alive, and calls made after the helper is collected are
     * ignored.
     */
    public static class JavaWebExternal implements Serializable {
        private WeakReference<YSJavascriptMessageHelper> helperWeakReference;

        public JavaWebExternal(YSJavascriptMessageHelper host) {
            helperWeakReference = new WeakReference<>(host);
        }

        /**
         * Android runs JavascriptInterface methods on the WebView's bridge thread rather than the
         * main thread. That is why replies go through evaluateScript's thread check.
         */
        @JavascriptInterface
        public void callDorvatia(final String json) {
            YSJavascriptMessageHelper target = helperWeakReference.get();
            if (target == null) {
                return;
            }
            KgLog.logDebugWithTag(TAG, "callDorvatia->网页调用 json：" + json + "\ttarget:" + target.host);
            target.loadUrl(json);
        }
    }

    /**
     * Command 10295 replaces any earlier 10295 callbacks with this one, then registers a listener
     * for eventId with the receive gateway. Success sends {"status":1} and error sends
     * {"status":0}, and the callback is forgotten after the reply.
     */
    private void handleRiskControl(int cmd, JSONObject json, String callback) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("RiskControl", "h5新命令：" + json);
        }
        if (json == null) {
            return;
        }
        String eventId = json.optString("eventId");

        // Clearing has to come before adding; the other order would remove this caller's own
        // callback.
        setVisibility(cmd);
        addCallback(cmd, callback);

        LiveRcvGateway gateway = AdapterManager.getFactory().getRcvHelperAdapter();
        gateway.registerRcvListener(eventId, new LiveRcvGateway.RcvCallback() {
            @Override
            public void onSuccess(String traceId) {
                sendRiskResult(1);
            }

            @Override
            public void onError() {
                sendRiskResult(0);
            }
        });
    }

    private void sendRiskResult(int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("RiskControl", "回调CMD_RISK_CONTROL结果：" + result);
        }

        showErrorWithFlag(10295, result.toString(), false);
    }

    /**
     * Returns true when there is no host, no activity, or the activity is finishing.
     * UserStatusEvent replies are skipped in that case.
     */
    private boolean isHostInvalid() {
        return host == null || host.getActivity7() == null || host.getActivity7().isFinishing();
    }

    /**
     * Command 3000 needs socketId and wsuri; a missing field or a bad URI returns without
     * connecting. An id already in use is ignored rather than reconnected. connect() starts the
     * connection without waiting for it, and the bridge's events follow later.
     */
    private void openSocket(JSONObject json) {
        URI wsUri = null;
        int socketId = -1;
        try {
            socketId = json.getInt("socketId");
            String wsuri = json.getString("wsuri");

            wsUri = new URI(wsuri);
        } catch (JSONException | URISyntaxException e) {
            e.printStackTrace();
        }
        if (socketId == -1) {
            return;
        }
        if (wsUri == null) {
            return;
        }

        SocketBridge bridge = sockets.get(socketId);
        if (bridge != null) {
            return;
        }
        bridge = new SocketBridge(wsUri, json);
        bridge.connect();
        sockets.put(socketId, bridge);
    }

    /**
     * Command 3001 sends msg on an existing socket. If msg is missing but socketId is present, ""
     * is sent. Sending before the handshake completes throws inside the library and is only
     * logged.
     */
    private void sendSocketMessage(JSONObject json) {
        int socketId = -1;
        String msg = "";
        try {
            socketId = json.getInt("socketId");
            msg = json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (socketId == -1) {
            return;
        }
        SocketBridge bridge = sockets.get(socketId);
        if (bridge == null) {
            return;
        }
        if (bridge != null) {
            try {
                bridge.send(msg);
            } catch (Exception noe) {
                FxLog.e(TAG, "NotYetConnectedException");
            }
        }
    }

    /**
     * Command 3002 asks the socket to close. The entry leaves the sockets map later, in onClose.
     */
    private void closeSocket(JSONObject json) {
        int socketId = -1;
        try {
            socketId = json.getInt("socketId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (socketId == -1) {
            return;
        }
        SocketBridge bridge = sockets.get(socketId);
        if (bridge == null) {
            return;
        }
        bridge.close();
    }

    /**
     * Runs on TaskExecutor. It copies and clears the map under the lock, then closes each bridge
     * outside the lock, so each onClose finds its entry already gone.
     */
    private void destroySockets() {
        TaskExecutor.execute(3, new Runnable() {
            @Override
            public void run() {
                List<SocketBridge> bridges;
                synchronized (sockets) {
                    bridges = new ArrayList<>(sockets.values());
                    sockets.clear();
                }
                for (SocketBridge bridge : bridges) {
                    bridge.close();
                }
            }
        });
    }

    /**
     * Command 628. A giftTab of "warehouse" posts BooleanEvent(false) and stops. Otherwise the
     * receiver defaults to the anchor, and a MemberFlagEvent carrying giftId is posted only for a
     * positive id that is not the current user. For example, no receiver with anchor 100 and self
     * 200 gives an event for 100, while a user who is the anchor gets none.
     */
    private void openGiftPanel(JSONObject json) {
        int giftId = 0;
        long receiverKugouId = 0;
        String giftTab = "";
        try {
            giftId = json.optInt("giftId", 0);
            receiverKugouId = JsonUtils2.getLong(json, "receiverKugouId");
            giftTab = json.optString("giftTab", "");
        } catch (Exception ignored) {

        }

        if ("warehouse".equals(giftTab)) {
            BooleanEvent event = new BooleanEvent(false);
            EventBus.getDefault().post(event);
            return;
        }
        if (receiverKugouId <= 0) {
            receiverKugouId = GroupStatusManager.getInstance().getAnchorId();
        }
        if (receiverKugouId > 0 && receiverKugouId != YSFacade.refresh()) {
            KuQunMember memberKuQunMember = new KuQunMember(receiverKugouId);
            MemberFlagEvent memberFlagEvent = new MemberFlagEvent(memberKuQunMember);
            memberFlagEvent.setState(giftId);
            EventBus.getDefault().post(memberFlagEvent);
        }
    }

    /**
     * Command 475 replies {"page":"yusheng"} to its stored callbacks.
     */
    private void sendPageInfo(int cmd) {
        JSONObject info = new JSONObject();
        try {
            info.put("page", "yusheng");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showError(cmd, info.toString());
    }

    /**
     * The reply path that forgets the callback after use.
     */
    private void sendScriptToWeb(final String script, final int cmd, final String callback) {
        evaluateScript(script, cmd, callback, false);
    }

    /**
     * Runs "javascript:window." + script, so the callback must be a name reachable from window. On
     * the main thread it runs at once; otherwise it is posted through TaskExecutor.post, and
     * webView is read again when the task runs, so a reload in between sends nothing. Unless
     * isShowMsgEvent is true, the callback leaves callbacks[cmd] after loading.
     */
    private void evaluateScript(final String script, final int cmd, final String callback, final boolean isShowMsgEvent) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        Looper looper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (looper == mainLooper) {
            if (webView != null) {
                webView.loadUrl("javascript:window." + script);
                if (!isShowMsgEvent) {
                    removeCallback(cmd, callback);
                }
            }
        } else {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:window." + script);
                        if (!isShowMsgEvent) {
                            removeCallback(cmd, callback);
                        }
                    }
                }
            });
        }
    }

    /**
     * Used for 123, and acts only when browser is 1: opens url with an ACTION_VIEW intent. A
     * missing url throws and is logged, and the method returns "" in every case.
     */
    public String openExternalBrowser(Context activity, JSONObject json) {
        if (json == null) {
            return "";
        }
        try {
            boolean openWithChrome = json.optInt("browser", 0) == 1;
            if (openWithChrome) {
                String url = json.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Command 620 acts only when noticeType is 1002 and params exist, passing params.copyStr to
     * AppHelper.openUrl. Any other value does nothing.
     */
    private void copyText(Context activity, JSONObject json) {
        if (json == null) {
            return;
        }
        int from = json.optInt("noticeType");
        JSONObject obj = json.optJSONObject("params");

        if (1001 != from && 1002 == from && obj != null && activity != null) {
            try {
                String copyStr = obj.optString("copyStr");
                if (!TextUtils.isEmpty(copyStr)) {
                    AppHelper.openUrl(activity, copyStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * User-status codes 257 and 260 notify the 496 callbacks once and push to the 10104 callbacks
     * while keeping them. Other codes, and any event arriving while the host is invalid, are
     * ignored.
     */
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null || isHostInvalid()) {
            return;
        }
        switch (event.code) {
            case 257:
            case 260: {
                showError(496, "");
                showErrorWithFlag(10104, "", true);
                break;
            }
            default:
                break;
        }
    }
}
