/*
 * Connects an H5 page in a YSWebView to native code through a JsBridgeWrapper, forwarding socket
 * room messages to the page and page commands to a CommandHandler. attachView finds the web view
 * and setupWebView builds the bridge, registers the command plugin and installs the page and
 * chrome clients. The page calls native code through JS prompts: UrlClient hands each prompt to
 * bridge.sendMessage, and results go back through the bridge or through evaluateJs. Command 416
 * adds or removes entries in pendingActions and RoomConnector listeners, and onMessage filters
 * room messages against that map before posting JS calls onto the handler. finish, onStop and
 * onDestroy clear the handler queue and subscriptions, and a null activity makes most callbacks
 * return early.
 */
package com.zaltatro.yusheng.h5;

import android.app.Activity;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.ActivityHost;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunShareUtils;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.socket.socket.liveroom.PbJsonConverter;
import com.zaltatro.android.kuqun.socket.socket.listener.MessageListener;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.adapter.web.HttpUrlUtils;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature;
import com.zaltatro.dorvatia.allinone.browser.h5.JsBridgeRemover;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.PromptResult;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.browser.YSJavascriptMessageHelper;
import com.zaltatro.yusheng.base.AppHelper;
import com.zaltatro.yusheng.bridge.JsBridgeWrapper;
import com.zaltatro.yusheng.widget.browser.YSWebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5业务处理基类
 */
public class WebLogicDelegate implements MessageListener, BrowserHost, BrowserController {

    /**
     * Null until attachView finds the view by id; the outer-field reference inside the page
     * clients points here as well.
     */
    protected YSWebView webView;
    /**
     * Created in setupWebView, so every bridge call here is null-guarded and does nothing before
     * attachView succeeds.
     */
    protected JsBridgeWrapper bridge;
    protected View rootView;
    protected Activity activity;
    /**
     * Set only by loadUrl and compared by the onReceivedError overrides to tell a main-page
     * failure from other errors.
     */
    protected String currentUrl;


    /**
     * Receives page lifecycle callbacks, errors and forwarded commands; may be null, and every use
     * is guarded.
     */
    private CommandHandler listener;

    private boolean pageLoading = false;
    private boolean firstLoad = true;
    private boolean paused;
    /**
     * Maps a socket cmd to the actionIds the page asked for; an empty list means any actionId
     * matches. Every read and write synchronizes on this object, and onMessage copies the list
     * under the lock.
     */
    private volatile SparseArray<List<String>> pendingActions = new SparseArray<>();

    /**
     * Turns a binary socket payload into JSON when a message carries no text content.
     */
    private final PbJsonConverter liveRoomHelper = new PbJsonConverter();
    /**
     * Main queue for deferred JS calls and load-status messages; emptied by finish, onStop and
     * onDestroy.
     */
    private CallbackHandler handler;
    private boolean debugMode = false;
    /**
     * Read from the launch bundle key key_from_liveroom, false when the bundle is null or lacks
     * it.
     */
    private boolean fromLiveRoom;

    /**
     * 是否是已下载的游戏
     */
    private boolean offlineH5;


    /**
     * Takes the launch flags from the bundle, which may be null, and then creates the handler.
     * Because Handler() binds to the calling thread's looper, this must run on a thread that has
     * one. The bus registration uses the same class name that getName returns.
     */
    public WebLogicDelegate(Activity activity, Bundle bundle) {
        this.activity = activity;
        if (bundle != null) {
            fromLiveRoom = bundle.getBoolean("key_from_liveroom", false);
            offlineH5 = bundle.getBoolean("key_is_offline_h5", false);
        }

        handler = new CallbackHandler(this);
        BusRegistry.register2(this.activity.getClassLoader(), getClass().getName(), this);
        debugMode = YSJavascriptMessageHelper.isDebugEnabled();
    }

    /**
     * Holds the delegate weakly so queued messages do not keep it alive. Messages that arrive
     * after the activity is gone or finishing are dropped.
     */
    private static class CallbackHandler extends Handler {

        private final WeakReference<WebLogicDelegate> ref;

        CallbackHandler(WebLogicDelegate context) {
            ref = new WeakReference<WebLogicDelegate>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref == null || ref.get() == null) {
                return;
            }
            WebLogicDelegate context = ref.get();
            if (context.isActivityGone()) {
                return;
            }
            // What 1 is sent on every URL override and needs no action; what 2 is sent when a page
            // finishes and triggers a watchdog report.
            switch (msg.what) {
                case 1:
                    break;
                case 2: {
                    WatchdogReporter.getInstance().report(2005, 2, null);
                    break;
                }
            }
        }
    }


    /**
     * Handles command 498. optString yields an empty string when "url" is missing, and that empty
     * value is still passed to listener.onEvent.
     */
    private void openUrl(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        String channel = jsonObject.optString("url");
        if (listener != null) {
            listener.onEvent(channel);
        }
    }

    /**
     * true gives {"screen":"landscape"} and false gives {"screen":"portrait"}; if the JSON cannot
     * be built the result is an empty string. setVisible sends it with code 477.
     */
    private String buildOrientationJson(boolean isVisible) {
        JSONObject result = new JSONObject();
        try {
            result.put("screen", isVisible ? "landscape" : "portrait");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return result.toString();
    }

    /**
     * Runs for every room message this delegate listens to; only cmds with an entry in
     * pendingActions reach the page.
     */
    @Override
    public void onMessage(SocketMessage item) {
        if (item == null || isActivityGone())
            return;

        JSONObject content = null;
        // Binary messages have no text content, so their payload is converted here; text messages
        // are parsed further down.
        if (TextUtils.isEmpty(item.content) && item.payload != null) {
            content = liveRoomHelper.convert(item.cmd, item.payload);
        }
        // A message with neither text nor a convertible payload carries nothing to send.
        if (TextUtils.isEmpty(item.content) && content == null) {
            return;
        }

        try {
            final int key = item.cmd;
            int index;
            List<String> actionIds;
            // Snapshot under the lock so the check below and the actionId filter do not race with
            // command 416 changing the map.
            synchronized (pendingActions) {
                index = pendingActions.indexOfKey(key);
                actionIds = pendingActions.get(key) != null ? new ArrayList<>(pendingActions.get(key)) : null;
            }

            // No entry for this cmd means the page unsubscribed, or never subscribed, after the
            // listener was registered.
            if (index < 0) {
                return;
            }

            if (TextUtils.isEmpty(item.content)) {
                //已转化
            } else {
                // Text messages wrap the useful data in a "content" object; invalid JSON throws
                // and is caught below.
                JSONObject json = new JSONObject(item.content);
                content = json.optJSONObject("content");
                if (content == null) {
                    return;
                }
            }
            // A missing actionId yields "", which matches only when the list is empty.
            String actionId = content.optString("actionId");

            //没有actionId或有actionId和待处理的actionId匹配
            if (actionIds == null || actionIds.isEmpty() || actionIds.contains(actionId)) {
                // The page receives the cmd inside the object, because the JS function gets no
                // other argument.
                content.put("cmd", key);
                final String json = content.toString();

                if (handler != null) {
                    // Posted so the web view is touched on the handler's thread and not on
                    // whatever thread delivered the socket message.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            evaluateJs(buildJsCall("callJsWidgetFn", json));
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the payload as a string field. Example: ("f", 7, "{}") gives
     * f({"jsonStr":"{}","cmd":7}).
     */
    public static String buildJsCall(String method, int cmd, String json) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jsonStr", json);
            jsonObject.put("cmd", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return method + "(" + jsonObject.toString() + ")";
    }

    /**
     * Inserts json as-is, so it must already be a valid JS expression. Example: ("f", "{}") gives
     * f({}).
     */
    public static String buildJsCall(String method, String json) {
        return method + "(" + json + ")";
    }

    /**
     * Does nothing until attachView has set rootView. When the view lookup failed, the address is
     * still recorded even though nothing loads.
     */
    @Override
    public void loadUrl(String url) {
        if (rootView == null) {
            return;
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
        currentUrl = url;
    }

    /**
     * Returns silently when the activity is gone, the root is null, or the root lacks the web view
     * id; in those cases no bridge or clients exist.
     */
    @Override
    public void attachView(View rootView) {
        if (isActivityGone())
            return;
        if (rootView != null) {
            this.rootView = rootView;
            webView = (YSWebView) rootView.findViewById(KuqunResources.IdRes.ys_web_view);
            if (webView == null) {
                return;
            }
            setupWebView(webView.getFaWebView());
        }
    }

    @Override
    public void onResume() {
        paused = true;
    }

    /**
     * Code 473 is sent together with the listener's name, and only when both the bridge and the
     * listener exist.
     */
    @Override
    public void onPause() {
        paused = false;
        if (bridge != null && listener != null) {
            bridge.sendError(473, listener.getName());
        }
    }

    /**
     * Tears down the web view by blanking it, disabling JS, detaching it from its parent, and then
     * clearing content, history, forms, children, both clients and the cache. Afterwards it
     * empties the handler so posted JS calls never run, drops the room subscriptions and leaves
     * the bus. The webView reference itself stays set.
     */
    @Override
    public void finish() {

        if (webView != null) {
            webView.loadUrl("about:blank");
            if (webView.getSettings() != null)
                webView.getSettings().setJavaScriptEnabled(false);
            webView.stopLoading();
            if (webView.getParent() != null)
                ((ViewGroup) webView.getParent()).removeView(webView);
            webView.share(null, "", "text/html", "utf-8", null);
            webView.onPause();
            webView.stopLoading();
            webView.clearHistory();
            webView.clearFormData();
            webView.removeAllViews();
            webView.applyJsCompat(null);
            webView.setCommandListener(null);
            webView.clearCache();
            webView.onResume();
            if (bridge != null) {
                bridge.complete();
            }
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        clearPendingActions();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lighter than finish. It detaches the view only if it has a parent, and it nulls rootView and
     * activity, so isActivityGone is true and loadUrl is a no-op afterwards.
     */
    @Override
    public void onDestroy() {
        KgLog.logDebugWithTag("YSWebLogicDelegate", "destory");
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.onResume();

        }
        if (bridge != null) {
            bridge.complete();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        rootView = null;
        clearPendingActions();
        EventBus.getDefault().unregister(this);
        activity = null;
    }

    @Override
    public void setDefaultHandler(CommandHandler listener) {
        this.listener = listener;
    }

    /**
     * Registers a bridge plugin for the given codes that forwards each command to
     * listener.onCommand, dropping it once the activity is gone. Nothing is registered before
     * setupWebView has created the bridge.
     */
    @Override
    public void unregisterCodes(int... commands) {
        if (bridge != null) {
            bridge.registerPlugins(new H5Feature() {
                @Override
                public void onCommand(H5Command command) {
                    if (isActivityGone()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onCommand(command);
                    }
                }
            }, commands);
        }
    }

    /**
     * Passes the codes straight to bridge.sendCodes; nothing is recorded locally.
     */
    @Override
    public void registerCodes(int... commands) {
        if (bridge != null) {
            bridge.sendCodes(commands);
        }
    }

    @Override
    public void putResult(int code, String msg) {
        if (bridge != null) {
            bridge.sendError(code, msg);
        }
    }

    @Override
    public void dispatchWithFlag(int flag, String msg, boolean showPanel) {
        if (bridge != null) {
            bridge.sendResultWithFlag(flag, msg, showPanel);
        }
    }

    @Override
    public void dispatchCode(int code) {
        if (bridge != null) {
            bridge.sendCode(code);
        }
    }


    @Override
    public void onStart() {
        if (bridge != null) {
            bridge.release();
        }
    }

    /**
     * An empty message is dropped. A negative code sends message raw, e.g. (-1, "f", "{}") gives
     * f({}), and any other code uses the jsonStr/cmd wrapper. The call is queued on the handler,
     * so it runs later on that thread and is lost if the queue is cleared first.
     */
    @Override
    public void dispatchWithMessage(final int code, final String method, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final String jsCode = code < 0 ? buildJsCall(method, message) : buildJsCall(method, code, message);
        if (handler != null) {
            handler.post(() -> evaluateJsDeferred(jsCode));
        }
    }

    private void evaluateJsDeferred(String jsCode) {
        evaluateJs(jsCode);
    }

    /**
     * Unlike dispatchWithMessage, this runs at once on the calling thread and does not wrap the
     * string.
     */
    @Override
    public void showMessage(String jsCode) {
        evaluateJs(jsCode);
    }

    /**
     * Once the activity is gone this returns early, so after onDestroy it clears nothing.
     * Otherwise it drops the subscriptions and queued calls but keeps the page loaded.
     */
    @Override
    public void onStop() {
        if (isActivityGone())
            return;
        clearPendingActions();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Loads a blank page and clears form data; currentUrl is not reloaded.
     */
    @Override
    public void refresh() {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearFormData();
        }
    }


    @Override
    public void setVisible(boolean isVisible) {
        if (bridge != null) {
            bridge.sendResult(477, buildOrientationJson(isVisible));
        }
    }


    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public WebViewHost getWebViewHost() {
        return webView;
    }

    /**
     * Only nulls rootView and activity, which makes later loadUrl calls and activity-checked
     * callbacks no-ops; no history navigation happens.
     */
    @Override
    public void goBack() {
        rootView = null;
        activity = null;
    }

    /**
     * Messages reach CallbackHandler, which acts only on what 2 and only while the activity is
     * alive.
     */
    @Override
    public void handleMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Example: "f({})" becomes "javascript:window.f({})". Any exception from loading, including a
     * null webView, is caught and printed.
     */
    private void evaluateJs(String jsCode) {
        if (TextUtils.isEmpty(jsCode))
            return;
        String code = "window." + jsCode;
        try {
            webView.loadUrl("javascript:" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True after onDestroy or goBack, and while the activity is finishing.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    /**
     * @return kuqun groupId
     */
    private long getUserId() {
        // Used as the room key in every RoomConnector add and remove call, so a change of team
        // between subscribe and clear makes those calls use a different key.
        return GroupStatusManager.getInstance().getTeamId();
    }

    /**
     * Missing keys default to -1, so only explicit status 1 subscribes and status 0 unsubscribes.
     * Example: status 1, socketCmd 5, actionId " a " subscribes cmd 5 for "a" after trimming.
     */
    private void handleSocketStatus(Bundle data) {
        if (data == null)
            return;

        int status = data.getInt("status", -1);
        int code = data.getInt("socketCmd", -1);
        String actionId = data.getString("actionId", "").trim();
        if (status == 1) {
            addSocketSubscription(code, actionId);
        } else if (status == 0) {
            removeSocketSubscription(code, actionId);
        }
    }

    /**
     * Codes of 0 or less are ignored. An empty actionId leaves the list unchanged, so a fresh
     * entry with an empty list matches every actionId, and duplicate ids are not added. The room
     * listener is added on each call.
     */
    private void addSocketSubscription(int code, String actionId) {
        if (code > 0) {
            synchronized (pendingActions) {
                List<String> actionIds = pendingActions.get(code);
                if (actionIds == null) {
                    actionIds = new ArrayList<>();
                }
                if (!TextUtils.isEmpty(actionId) && !actionIds.contains(actionId)) {
                    actionIds.add(actionId);
                }
                pendingActions.put(code, actionIds);
            }

            RoomConnector.addListener(getUserId(), this, code);
        }
    }

    /**
     * An empty actionId removes the whole entry for the code. Otherwise one id is removed, and the
     * entry disappears when its list becomes empty.
     */
    private void removeSocketSubscription(int code, String actionId) {
        if (code > 0) {
            synchronized (pendingActions) {
                if (TextUtils.isEmpty(actionId)) {
                    pendingActions.remove(code);
                } else {
                    List<String> actionIds = pendingActions.get(code);
                    if (actionIds != null && actionIds.contains(actionId)) {
                        actionIds.remove(actionId);
                    }
                    if (actionIds == null || actionIds.isEmpty()) {
                        pendingActions.remove(code);
                    }
                }
            }

            RoomConnector.removeListenerForTypes(getUserId(), this, code);
        }
    }

    /**
     * Each subscribed cmd gets its room listener removed before the map is emptied, so no listener
     * stays without an entry.
     */
    private void clearPendingActions() {
        synchronized (pendingActions) {
            if (pendingActions != null && pendingActions.size() > 0) {
                int size = pendingActions.size();
                for (int i = 0; i < size; i++) {
                    int keyAt = pendingActions.keyAt(i);
                    RoomConnector.removeListenerForTypes(getUserId(), this, keyAt);
                }
                pendingActions.clear();
            }
        }
    }

    /**
     * 配置webview，包括cookie管理
     *
     * @param webView
     */
    private void setupWebView(AbsFAWebView webView) {
        // The bridge must exist before registerJsCommands, which returns without doing anything
        // when bridge is null. Settings follow, and then offlineH5 picks the page client.
        if (webView == null) {
            return;
        }
        bridge = new JsBridgeWrapper(this, webView);

        registerJsCommands();

        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);//开启dom存储API权限
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);//缓存
        String cachePath = webView.getContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cachePath);//缓存路径
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(true);//缩放
        webView.getSettings().setBuiltInZoomControls(true);//显示缩放按钮
        webView.getSettings().setUseWideViewPort(false);//不支持自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持脚本
        webView.getSettings().setAllowFileAccess(true);//允许访问文件
        AppHelper.attachWebView(webView);

        // 是否大字体
        if (AppConfig.loadCacheFile().getIntOrDefault(new ConfigKey("ys.common.switch.h5_textsize"), 1) == 1) {
            webView.getSettings().setTextZoom(100);//是否将H5文本字号跟系统字号同步
        }

        // WebView debugging is switched on only in debug mode and only on KitKat or later.
        if (debugMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // Third-party cookies and mixed content are set only on Lollipop or later, and cookies
        // only when the inner WebView exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webView.getWebView() != null) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView.getWebView(), true);
            }
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (offlineH5) {
            // Offline pages get the wrapper client, which routes requests through
            // interceptRequest; online pages get PageClient.
            webView.setCommandListener(new CompatPageClient());
        } else {
            webView.setCommandListener(new PageClient());

        }
        // The chrome client installed here receives the JS prompts that carry page commands to the
        // bridge.
        webView.applyJsCompat(new UrlClient());
    }


    /**
     * Page client for offline H5 games. Its logging is gated on KgLog.isLogEnabled, and unlike
     * PageClient it has no HTTP-error override.
     */
    class CompatPageClient extends YushengH5Wrapper {
        /**
         * 页面开始加载
         */
        @Override
        public void onPageStarted(WebViewHost webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("YSWebLogicDelegate", "onPageStarted: " + url);
            }
            // pageLoading is true from start to finish; firstLoad flips to false on the first
            // start and never back.
            pageLoading = true;
            if (firstLoad) {
                firstLoad = false;
            }

            // listener.onBack marks a page start and listener.onClose marks a page finish for the
            // host.
            if (listener != null) {
                listener.onBack();
            }
        }

        /**
         * 页面结束加载
         */
        @Override
        public void onPageFinished(WebViewHost webView, final String url) {
            super.onPageFinished(webView, url);
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("YSWebLogicDelegate", "onPageFinished 加载完成：" + url);
            }
            pageLoading = false;
            // Triggers the watchdog report in CallbackHandler.
            handler.sendEmptyMessage(2);
            if (listener != null) {
                listener.onClose();
            }
        }

        /**
         * 处理链接跳转
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebViewHost view, String url) {
            if (KgLog.isLogEnabled()) {
                KgLog.logVerbose("YSWebLogicDelegate", "shouldOverrideUrlLoading 处理后的url：" + url);
            }

            // On every navigation it queues message 1 and strips unsafe JS interfaces from the
            // outer web view.
            handler.sendEmptyMessage(1);
            JsBridgeRemover.removeUnsafeInterfaces(webView);

            // HTTP(S) navigations are loaded by the outer web view, not through loadUrl, so
            // currentUrl keeps its old value. The payment-check prefix is loaded with an added
            // Referer header.
            if (HttpUrlUtils.isHttpUrl(url)) {
                //交由WebView加载
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "https://h5.example");
                    webView.loadUrlWithHeaders(url, extraHeaders);
                } else {
                    webView.loadUrl(url);
                }
                return true;
            } else {
                try {
                    Activity activity = getActivity();
                    // For each of the first two schemes the paired package is checked, and the URL
                    // is consumed with true even when that app is missing, so the page never sees
                    // a load error.
                    if (url.startsWith("weixin://")) {
                        boolean isInstalled = DisplayUtils.isAppInstalled(activity, "com.tencent.mm");
                        if (isInstalled) {
                            //调取微信
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getActivity().startActivity(intent);
                        }
                        return true;
                    } else if (url.startsWith("alipays://")) {
                        boolean isInstalled = DisplayUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone");
                        if (isInstalled) {
                            //调起支付宝
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getActivity().startActivity(intent);
                        }
                        return true;
                    } else {
                        // The other listed schemes are opened through the jump adapter's deep-link
                        // handling.
                        if (url.startsWith("qmkege://") || url.startsWith("qqmusic://") || url.startsWith("weixin://")) {
                            AdapterManager.getInstance().getJumpAdapter().openDeepLink(getActivity(), Intent.ACTION_VIEW, Uri.parse(url));
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while starting an app, such as a null activity, also consumes
                    // the URL.
                    return true;
                }
                // Unknown schemes fall back to the wrapper's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }


        @Override
        public WebResponse shouldInterceptRequest(WebViewHost view, String url, WebViewClientDelegate.ExtInfo extInfo) {
            // Routes through interceptRequest with no WebRequest, so both paths share the
            // special-case fetch below.
            return interceptRequest(view, url, null, extInfo);
        }

        @Override
        protected WebResponse interceptRequest(WebViewHost view, String url, WebRequest request,
                WebViewClientDelegate.ExtInfo extInfo) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSWebLogicDelegate", "shouldInterceptRequest: " + url);
            }
            try {
                // Only on Android releases 4.4.3 and 4.4.4 is the payment-check page fetched here
                // with a Referer header. Its raw stream is returned as UTF-8 HTML; status and
                // headers of the connection are not passed on.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb") && ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals
                        (Build.VERSION.RELEASE))) {

                    URL urlReal = java.net.URI.create(url).toURL();

                    HttpURLConnection conn = (HttpURLConnection) urlReal.openConnection();
                    conn.setRequestProperty("Referer", "https://h5.example/");
                    conn.setRequestMethod("GET");

                    InputStream input = conn.getInputStream();

                    return new WebResponse("text/html", "UTF-8", input);
                }
                // extInfo is passed on as null in both the normal and the failure path.
                return super.interceptRequest(view, url, request, null);
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.ignoreThrowable(e);
                }
                return super.interceptRequest(view, url, request, null);
            }
        }

        @Override
        public void onReceivedError(WebViewHost webView, int errorCode, String description, String url) {
            super.onReceivedError(webView, errorCode, description, url);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSWebLogicDelegate", "onReceivedError ：" + errorCode + "  url:" + url);
            }
            if (listener != null) {
                // Only failures of the address last given to loadUrl reach listener.onCode;
                // sub-resource errors and overridden navigations are ignored.
                if (TextUtils.equals(url, currentUrl)) {
                    listener.onCode(errorCode);
                }
            }
        }

    }

    /**
     * Page client for online pages. It follows the same navigation rules as CompatPageClient but
     * always logs, and it also reports HTTP errors.
     */
    class PageClient extends WebViewClientDelegate {

        /**
         * 页面开始加载
         */
        @Override
        public void onPageStarted(WebViewHost webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Logged on every call, with no enabled check.
            KgLog.logInfoDual("YSWebLogicDelegate", "onPageStarted: " + url);
            pageLoading = true;
            if (firstLoad) {
                firstLoad = false;
            }

            if (listener != null) {
                listener.onBack();
            }
        }

        /**
         * 页面结束加载
         */
        @Override
        public void onPageFinished(WebViewHost webView, final String url) {
            super.onPageFinished(webView, url);
            KgLog.logInfoDual("YSWebLogicDelegate", "onPageFinished 加载完成：" + url);
            pageLoading = false;
            handler.sendEmptyMessage(2);
            if (listener != null) {
                listener.onClose();
            }
        }

        /**
         * 处理链接跳转
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebViewHost view, String url) {
            KgLog.logVerbose("YSWebLogicDelegate", "shouldOverrideUrlLoading 处理后的url：" + url);

            handler.sendEmptyMessage(1);
            // Same stripping and routing as in CompatPageClient; keep both in step when changing
            // the scheme list.
            JsBridgeRemover.removeUnsafeInterfaces(webView);

            if (HttpUrlUtils.isHttpUrl(url)) {
                //交由WebView加载
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "https://h5.example");
                    webView.loadUrlWithHeaders(url, extraHeaders);
                } else {
                    webView.loadUrl(url);
                }
                return true;
            } else {
                try {
                    Activity activity = getActivity();
                    if (url.startsWith("weixin://")) {
                        boolean isInstalled = DisplayUtils.isAppInstalled(activity, "com.tencent.mm");
                        if (isInstalled) {
                            //调取微信
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getActivity().startActivity(intent);
                        }
                        return true;
                    } else if (url.startsWith("alipays://")) {
                        boolean isInstalled = DisplayUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone");
                        if (isInstalled) {
                            //调起支付宝
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getActivity().startActivity(intent);
                        }
                        return true;
                    } else {
                        if (url.startsWith("qmkege://") || url.startsWith("qqmusic://") || url.startsWith("weixin://")) {
                            AdapterManager.getInstance().getJumpAdapter().openDeepLink(getActivity(), Intent.ACTION_VIEW, Uri.parse(url));
                            return true;
                        }
                    }
                } catch (Exception e) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public WebResponse shouldInterceptRequest(WebViewHost view, String url, WebViewClientDelegate.ExtInfo extInfo) {
            KgLog.logDebugWithTag("YSWebLogicDelegate", "shouldInterceptRequest: " + url);
            try {
                // Same release-specific Referer fetch as CompatPageClient; other URLs go to the
                // default intercept with extInfo set to null.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb") && ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals
                        (Build.VERSION.RELEASE))) {

                    URL urlReal = java.net.URI.create(url).toURL();

                    HttpURLConnection conn = (HttpURLConnection) urlReal.openConnection();
                    conn.setRequestProperty("Referer", "https://h5.example/");
                    conn.setRequestMethod("GET");

                    InputStream input = conn.getInputStream();

                    return new WebResponse("text/html", "UTF-8", input);
                }
                return super.shouldInterceptRequest(view, url, null);
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
                return super.shouldInterceptRequest(view, url, null);
            }
        }

        @Override
        public void onReceivedError(WebViewHost webView, int errorCode, String description, String url) {
            super.onReceivedError(webView, errorCode, description, url);
            if (listener != null) {
                if (TextUtils.equals(url, currentUrl)) {
                    listener.onCode(errorCode);
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebViewHost webView, WebRequest request, WebResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            if (listener != null) {
                // A missing response is reported as -1 and a missing request as a null Uri, so the
                // listener is called for every HTTP error.
                int httpCode = errorResponse != null ? errorResponse.getStatusCode() : -1;
                Uri requestUri = request != null ? request.getUrl() : null;
                listener.onCodeWithUri(httpCode, requestUri);
            }
        }
    }

    /**
     * Chrome client whose prompt hook carries page-to-native commands.
     */
    private class UrlClient extends WebChromeClientDelegate {

        /**
         * jsprompt 用于唤起Fragment
         */
        @Override
        public boolean onJsPrompt(WebViewHost view, String url, String message, String
                defaultValue, PromptResult jsResult) {

            // Empty messages and the start.music prefix are confirmed with "true" and not
            // forwarded.
            if (TextUtils.isEmpty(message) || message.startsWith("kugouurl://start.music/?")) {
                jsResult.confirm("true");
                return true;
            }
            // Keeps only the text after the first send-message prefix. Example: "x" + prefix +
            // "{...}" becomes "{...}"; a message without the prefix is forwarded whole.
            if (message.indexOf("dorvatia2://send.message/?") != -1) {
                int index = message.indexOf("dorvatia2://send.message/?") + "dorvatia2://send.message/?".length();
                message = message.substring(index);
            }
            if (bridge != null) {
                bridge.sendMessage(message);
            }

            // The prompt is always confirmed with "true" and reported as handled, whether or not a
            // bridge existed to take it.
            jsResult.confirm("true");
            return true;
        }


        @Override
        public void onReceivedTitle(WebViewHost view, String url) {
            super.onReceivedTitle(view, url);
            if (!TextUtils.isEmpty(url) && !url.toLowerCase().contains("error") && !url.contains("502 Bad " +
                    "Gateway") && !url.contains("404 Not Found") && !url.contains("503 Service Unavailable")) {
                url.contains("403 Forbidden");
            }
        }

    }


    /**
     * 当前页面地址匹配时加载新地址
     *
     * @param event
     */
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.browser.event.BrowserReloadEvent event) {
        if (isActivityGone())
            return;

        // Acts only on events addressed to this instance's hashCode while the view is shown. The
        // decoded current address must equal event.url exactly; a null page URL throws during
        // decoding and is caught.
        if (event != null && event.targetHash == hashCode()) {
            if (webView != null && webView.isShown()) {
                try {
                    String curUrl = URLDecoder.decode(webView.getUrl(), "UTF-8");
                    if (!TextUtils.isEmpty(curUrl) && curUrl.equals(event.url)) {
                        webView.loadUrl(event.newUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 当前页面地址匹配时把数据交给页面
     *
     * @param event
     */
    public void onEventMainThread(com.zaltatro.dorvatia.allinone.watch.browser.event.WebPageEvent event) {
        if (isActivityGone())
            return;

        // Same checks as the reload event; on a match event.data is handed to loadUrl on the web
        // view.
        if (event != null && event.targetHashCode == hashCode()) {
            if (webView != null && webView.isShown()) {
                try {
                    String curUrl = URLDecoder.decode(webView.getUrl(), "UTF-8");
                    if (!TextUtils.isEmpty(curUrl) && curUrl.equals(event.url)) {
                        webView.loadUrl(event.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The name this delegate registers under on the event bus.
     */
    public String getName() {
        return getClass().getName();
    }

    /**
     * A single plugin handles every code in the list after the switch. Each command is dropped
     * once the activity is gone, and a null content is tolerated or returns early depending on the
     * case.
     */
    private void registerJsCommands() {
        if (bridge != null) {
            bridge.registerPlugins(new H5Feature() {
                @Override
                public void onCommand(H5Command command) {
                    if (isActivityGone())
                        return;
                    int code = command.getCmd();
                    JSONObject content = command.getContent();
                    if (KgLog.isLogEnabled()) {
                        KgLog.logErrorWithTag("YSWebLogicDelegate", "handle cmd:" + code + "  jsonStr:" + content);
                    }
                    switch (code) {
                        case 402:
                        case 492:
                        case 2402: {
                            if (content == null)
                                return;

                            // Opens a new browser page for a non-empty "url"; an empty one is
                            // ignored.
                            String url = content.optString("url");
                            if (!TextUtils.isEmpty(url)) {
                                AppFacade.showBrowser(getActivity(), url);
                            }
                            break;
                        }

                        case 416:
                            if (content == null)
                                return;

                            // Missing fields read as 0, so a content without socketCmd is ignored
                            // by the code > 0 checks. Example:
                            // {"status":1,"socketCmd":5,"actionId":"a"} subscribes cmd 5 for "a".
                            int status = content.optInt("status");
                            int cmd = content.optInt("socketCmd");
                            String actionId = content.optString("actionId");
                            Bundle bundle = new Bundle();
                            bundle.putInt("status", status);
                            bundle.putInt("socketCmd", cmd);
                            bundle.putString("actionId", actionId);
                            handleSocketStatus(bundle);

                            break;
                        case 472:
                            if (content != null) {
                                // A missing "display" is passed as 0 together with the whole
                                // content.
                                int display = content.optInt("display", 0);
                                if (listener != null) {
                                    listener.onCodeWithJson(display, content);
                                }
                            }
                            break;
                        case 474:
                            if (listener != null) {
                                // Answers the page with its own code and the listener's name.
                                putResult(code, listener.getName());
                            }
                            break;
                        case 498:
                            openUrl(content);
                            break;
                        case 610:
                            handleShareCmd(content);
                            break;
                        case 854:
                            if (listener != null) {
                                // A null content gives an empty type, and the listener is still
                                // notified.
                                String type = content != null ? content.optString("type", "") : "";
                                listener.onUrlChanged(type);
                            }
                            break;
                    }
                }
            }, 472, 474, 498, 610, 416, 854);
        }
    }

    /**
     * Needs an activity that is an ActivityHost with a page helper and a current fragment; when
     * any is missing, the share is skipped after optional logging.
     */
    private void handleShareCmd(JSONObject content) {
        if (content == null)
            return;
        ActivityHost h = null;
        if (getActivity() instanceof ActivityHost) {
            h = (ActivityHost) getActivity();
        }
        if (h == null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("YSWebLogicDelegate", "cmdShare activity is null");
            }
            return;
        }

        if (h.getPageHelper() == null)
            return;
        BaseFragment fragment = (BaseFragment) h.getPageHelper().getCurrentFragment();
        if (fragment == null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logErrorWithTag("YSWebLogicDelegate", "cmdShare fragment is null");
            }
            return;
        }

        KuqunShareUtils.INSTANCE.shareFromH5(fragment, content);
    }

    /**
     * Returns null; the address given to loadUrl is kept only in currentUrl for error matching.
     */
    @Override
    public String getCurrentUrl() {
        return null;
    }

    @Override
    public String getPageUrl() {
        return null;
    }

}
