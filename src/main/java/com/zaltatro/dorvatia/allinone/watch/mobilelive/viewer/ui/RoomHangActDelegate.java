/*
 * Runs a transparent, page-driven activity widget inside a live room. A HangActWebView is bound by
 * bindView, configured once by setupWebView and loaded by loadActUrl, with the room, user and
 * device parameters that buildActUrl appends. The page talks back through an H5BridgeProxy, whose
 * numbered commands are dispatched in registerJsBridgeHandlers, and also through JS prompts and a
 * custom URL scheme; the delegate answers by evaluating window functions or sending coded
 * messages. Socket commands the page subscribes to are kept in actionIdsByCmd, filtered by room
 * and actionId, and posted into the page through messageHandler. Visibility comes from
 * visibilityFlags, statusCode and room state, all pushed into WidgetFlagHelper keys, while delayed
 * messages 15 and 20 time the load and the show for APM reporting. bindView must run before
 * loadActUrl, onReset returns to a reusable hidden state and destroy releases subscriptions and
 * the bridge.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.web.ViewActionListener;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature;
import com.zaltatro.dorvatia.allinone.browser.h5.entity.CodedPayload;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.PromptResult;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslErrorInfo;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.SslHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.WebStorage;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.H5BridgeProxy;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.browser.event.CloseWebDialogEvent;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.browser.EntityBrowser;
import com.zaltatro.dorvatia.allinone.watch.browser.event.WebEvalEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.WebScriptEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserUtils;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.HijackHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.ParamBuilder;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.ShareHelper;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.LiveRoomWebViewDialog;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.android.kuqun.socket.socket.liveroom.PbJsonConverter;
import com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity.DragonBaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.FreeGiftManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.delegate.FreeGiftDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.TargetUserEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event.LayoutOffsetEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.WidgetFlagHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomWebDialogManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShakeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.HangActWebView;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PartyWidgetEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.FeatureSwitchHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyStateListener;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomHangActDelegate extends BaseLyricDelegate implements ViewActionListener, BrowserHost, SocketListener, LiveRoomModeListener, ReadyCallback, PartyStateListener {
    /**
     * Static, so every instance shares it; the static block sets it from the configured widget URL
     * when the class loads.
     */
    public static String hangActUrl;
    /**
     * Incremented by each constructor call and decremented nowhere here, so the APM "tab"
     * parameter is "1" only while exactly one delegate has been built since the class loaded.
     */
    private static int instanceCount;
    private boolean followStatus;
    /**
     * 1 after the page asks to be shown and 2 after it asks to be hidden, with 0 before either;
     * only 1 makes the C_STATUS flag true.
     */
    private int statusCode;
    private String currentUrl;
    private HangActWebView webView;
    /**
     * Guards the one-time part of setupWebView (settings, user agent suffix, bridge, clients).
     * onReset leaves it true, so a later load reuses the configured view.
     */
    private boolean webViewReady;
    private boolean gamePkActive;
    private BridgeMessageClient messageClient;
    /**
     * Null until setupWebView and again after onReset; every timer, socket post and forwarded
     * message checks it first, so while it is null those steps are silently skipped.
     */
    private WeakDelegateHandler messageHandler;
    private ShareHelper shareHelper;
    private H5BridgeProxy jsBridge;
    private LiveRoomWebDialogManager roomDialogManager;
    private LiveRoomMode liveRoomMode;
    private EntityBrowser entityBrowser;
    private WidgetViewCallback viewCallback = null;
    private String imageUrl = null;
    private boolean pageLoading = false;
    private boolean firstPageLoad = true;
    private boolean landscapeMode = false;
    /**
     * Maps a socket cmd to the actionIds the page wants for it; an empty list means every message
     * for that cmd passes. All reads and writes synchronize on the map itself, including the
     * socket callback.
     */
    private SparseArray<List<String>> actionIdsByCmd = new SparseArray<>();
    private long socketRoomId = 0;
    /**
     * Bit 0x10 is the baseline that hideWidget keeps and bit 0x01 is set by showWidget, so the
     * value is 16 while hidden and 17 once shown; C_SHOWFLAG needs both bits.
     */
    private short visibilityFlags = 16;
    /**
     * Turns a binary socket payload into JSON for the page when the message carries no text data.
     */
    private final PbJsonConverter socketAgent = new PbJsonConverter();
    private WidgetFlagHelper widgetFlagHelper = new WidgetFlagHelper();
    private long createdTime = 0;
    private long loadStartTime = 0;
    /**
     * Delay in milliseconds before message 15 reports a load timeout; the constructor sets it from
     * config and keeps it at no less than 5000.
     */
    private long loadTimeoutMs;
    /**
     * The container view passed by onViewShown or onViewHidden; setupWebView repositions it and
     * orientation changes show or hide it.
     */
    private View hostView;
    /**
     * One of the FromType values; it decides sizing in setupWebView, which party flag applies, and
     * whether some page commands are honoured.
     */
    private int widgetType;
    private boolean icebreakingEnabled;

    static {
        hangActUrl = AppConfig.getH5Host() + "/staticPub/rmobile/widget/views/index.html";
        hangActUrl = FxConfigManager.getInstance().getConfigValue(ApiUrls.ROOM_WIDGET_URL);
    }

    public RoomHangActDelegate(Activity a, LiveViewerHelper helperChangeListener, WidgetViewCallback viewCallback) {
        this(a, helperChangeListener, 0, viewCallback);
    }

    public RoomHangActDelegate(Activity a, LiveViewerHelper helperChangeListener) {
        this(a, helperChangeListener, 0, null);
    }

    public RoomHangActDelegate(Activity activity, LiveViewerHelper helperChangeListener, int widgetType) {
        this(activity, helperChangeListener, widgetType, null);
    }

    /**
     * Every shorter constructor ends here, so the timeout floor, creation time and instance count
     * are set the same way for all of them.
     */
    public RoomHangActDelegate(Activity activity, LiveViewerHelper helperChangeListener, int widgetType, WidgetViewCallback viewCallback) {
        super(activity, helperChangeListener);
        this.viewCallback = viewCallback;
        // The config value is in seconds: 3 gives 3000 ms, which the check below lifts to 5000,
        // while 8 gives 8000 and is kept.
        this.loadTimeoutMs = FAConstant.getLongConfig(FAConstantKey.fx_common_web_dialog_loading_timeout_duration) * 1000L;
        if (loadTimeoutMs < 5000) {
            loadTimeoutMs = 5000;
        }
        this.widgetType = widgetType;
        // Elapsed-realtime start point; reportShowDuration subtracts it from loadStartTime to get
        // realtime1.
        this.createdTime = SystemClock.elapsedRealtime();
        instanceCount++;
    }

    public void setRoomDialogManager(LiveRoomWebDialogManager roomDialogManager) {
        this.roomDialogManager = roomDialogManager;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // The callback is optional; with none given, attach and close only reach the base class.
        if (viewCallback != null) {
            viewCallback.onViewAttached(view);
        }
    }

    @Override
    public void markInitDataed() {
        super.markInitDataed();
        if (viewCallback != null) {
            viewCallback.onClosed();
        }
    }

    /**
     * Only a HangActWebView is adopted. Its flag keys are registered before hideWidget, so the
     * first flag update already covers every key and the widget starts hidden until the page asks
     * to be shown.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view instanceof HangActWebView) {
            webView = (HangActWebView) view;
            widgetFlagHelper.registerKeys(webView,
                    "C_SHOWFLAG",
                    WidgetFlagHelper.KEY_FEATURE_DISABLED,
                    "C_SOFTWARE",
                    "C_STATUS",
                    "C_KILL_DRAGON",
                    "C_PARTY_RIGHT_DOWN_WIDGET",
                    "C_PARTY_RIGHT_TOP_WIDGET",
                    "C_THREE_KINGDOMS",
                    WidgetFlagHelper.KEY_RED_PACKET_COIN);
            hideWidget();
        }
    }

    @Override
    public void onViewHidden(View view) {
        hostView = view;
    }

    /**
     * Shown by the host means bit 0x01 is set; the widget still needs the other flags to become
     * visible.
     */
    @Override
    public void onViewShown(View view) {
        hostView = view;
        showWidget();
    }

    /** A message for the page: handed to its widget function. */
    @Override
    public void onMessage(String msg) {
        callJsWidget(msg);
    }

    @Override
    public void onCancel() {
        hideWidget();
    }

    @Override
    public void onRefresh() {
        refreshWidget();
    }

    /**
     * Runs the teardown in order: the page is blanked, socket subscriptions and queued timer
     * messages are dropped so no timeout reports after teardown, the socket listener is removed
     * and the bridge released. Unlike onReset it keeps messageHandler and the view itself.
     */
    @Override
    public void destroy() {
        currentUrl = null;
        clearWidget();
        unsubscribeSocketCmds();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        SocketManager.removeListener(this);
        if (jsBridge != null) {
            jsBridge.release();
        }
        icebreakingEnabled = false;
        this.loadStartTime = 0;
        this.createdTime = 0;
        super.destroy();
    }

    /**
     * Unsubscribes every registered cmd in the room as it is now, then empties the map, so later
     * socket messages find no key and are dropped.
     */
    private void unsubscribeSocketCmds() {
        synchronized (actionIdsByCmd) {
            if (actionIdsByCmd != null && actionIdsByCmd.size() > 0) {
                int size = actionIdsByCmd.size();
                for (int i = 0; i < size; i++) {
                    int cmd = actionIdsByCmd.keyAt(i);
                    SocketManager.unsubscribeCmd(getCurrentRoomId(), this, cmd);
                }
                actionIdsByCmd.clear();
            }
        }
    }

    /**
     * Returns to the hidden baseline, with visibilityFlags back to 0x10 and status and type
     * cleared. With messageHandler null, timers, socket posts and handleMessage are all
     * skipped.
     */
    @Override
    public void onReset() {
        currentUrl = null;
        liveRoomMode = null;
        unsubscribeSocketCmds();
        hideWidget();
        clearWidget();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        visibilityFlags = 16;
        widgetType = 0;
        loadStartTime = 0;
        createdTime = 0;
    }

    /**
     * Assumes the view still has a parent ViewGroup; calling it on a view already detached would
     * throw on the removeView call.
     */
    public void destroyWebView() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.recycle();
            webView = null;
        }
    }

    /**
     * Loading a blank page stops the running page without dropping the view, so a later loadActUrl
     * can reuse the same view.
     */
    public void clearWidget() {
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
        if (entityBrowser != null) {
            entityBrowser.release();
        }
        ShakeHelper.unregister(this);
    }

    /**
     * Source-only constants for widgetType: NORMAL is the default slot, the two party values are
     * the upper and lower party-room slots.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FromType {
        int NORMAL = 0;
        int PARTY_ROOM_TOP = 1;
        int PARTY_ROOM_BOTTOM = 2;
    }

    /**
     * With no view bound this does nothing, and loadActUrl then loads into a null view. After the
     * first full run only the handler is rebuilt, which matters after onReset has nulled it:
     * without this, the next load would schedule no timeouts.
     */
    private void setupWebView() {
        if (webView == null) {
            return;
        }
        if (webViewReady) {
            if (messageHandler == null) {
                messageHandler = new WeakDelegateHandler(this);
            }
            return;
        }

        // The NORMAL widget gets a fixed 110 dp width and zero height; the page later sets the
        // height with command 2403.
        if (widgetType == FromType.NORMAL) {
            ViewGroup.LayoutParams params = this.webView.getLayoutParams();
            params.width = DisplayUtils.dpToPx(activity, 110f);
            params.height = 0; // WEB控制
            this.webView.setLayoutParams(params);
            // In a party room the host view is moved from above some sibling to below the
            // hang_act_anchor view, with its bottom margin cleared.
            if (hostView != null && LiveRoomInOneStaticCache.isPartyRoom() && hostView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) hostView.getLayoutParams();
                stickerParams.addRule(RelativeLayout.ABOVE, 0);
                stickerParams.addRule(RelativeLayout.BELOW, AppResources.id.hang_act_anchor);
                stickerParams.bottomMargin = 0;
                hostView.setLayoutParams(stickerParams);
            }
        }
        if (widgetType == FromType.PARTY_ROOM_BOTTOM) {
            if (hostView != null && hostView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) hostView.getLayoutParams();
                // The lower party widget sits below a square area: with a top offset of 200 px and
                // a 1080 px wide screen the top margin becomes 1280 px.
                stickerParams.topMargin = LiveRoomInOneStaticCache.getTopOffset() + DisplayUtils.getScreenWidth(getHostContext());
                hostView.setLayoutParams(stickerParams);
            }
        }

        // A zero colour is fully transparent, so the room underneath shows through the page.
        webView.setBackgroundColor(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if (webView.getInnerWebView() != null) {
            webView.getInnerWebView().setHorizontalScrollBarEnabled(false);
            webView.getInnerWebView().setVerticalScrollBarEnabled(false);
            webView.getInnerWebView().setScrollbarFadingEnabled(false);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        if (FAConstant.shouldFixTextZoom()) {
            webSettings.setTextZoom(100);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(2);
        BrowserUtils.configureWebView(webView);

        // The suffix is appended on the string the settings already hold; the webViewReady guard
        // keeps it from being added twice to the same view.
        String ua = webSettings.getUserAgent();
        ua += " FXBannerActivity/2";
        webSettings.setUserAgent(ua);

        // The handler, share helper and bridge are created before the command handlers are
        // registered, because registerJsBridgeHandlers does nothing while jsBridge is null.
        messageHandler = new WeakDelegateHandler(this);
        shareHelper = new ShareHelper(this, webView);
        jsBridge = new H5BridgeProxy(this, webView);
        registerJsBridgeHandlers();

        webView.setCommandListener(new PageLoadClient());
        // The bridge object receives this delegate's hashCode(), the same value WebEvalEvent
        // handling compares against its target.
        webView.addJavascriptInterface(new HijackHelper.HijackBridge(HijackHelper.getBridgeName(), hashCode()), "hijeck_caller");
        messageClient = new BridgeMessageClient();
        webView.applyJsCompat(messageClient);

        webViewReady = true;
    }

    /**
     * Messages reaching the delegate are forwarded into WeakDelegateHandler, which acts on its own
     * set of codes; with no handler they are dropped.
     */
    @Override
    public void handleMessage(Message msg) {
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Relays subscribed socket data into the page. Messages for another room, for room 0, or
     * arriving while the activity is unavailable are ignored.
     */
    @Override
    public void onSocketMessage(SocketMessage msg) {
        if (msg == null) {
            return;
        }
        if (isActivityUnavailable() || msg.roomId == 0 || msg.roomId != getCurrentRoomId()) {
            return;
        }
        //通过数据通道接收到的消息转发到H5
        JSONObject pt = null;
        // A binary payload is converted only when there is no text data; when both exist, the text
        // data wins below.
        if (TextUtils.isEmpty(msg.data) && msg.payload != null) {
            pt = socketAgent.convert(msg.cmd, msg.payload);
        }
        // Neither text nor a convertible payload means there is nothing to forward.
        if (TextUtils.isEmpty(msg.data) && pt == null) {
            return;
        }
        try {
            final int cmd = msg.cmd;
            int index = -1;
            List<String> actionIds = null;
            synchronized (actionIdsByCmd) {
                index = actionIdsByCmd.indexOfKey(cmd);
                actionIds = actionIdsByCmd.get(cmd);
            }
            // indexOfKey is used instead of a null check on the list, so a cmd registered with an
            // empty list still counts as subscribed.
            if (index < 0) {
                return;
            }
            // Text data is parsed and only its "content" object is forwarded; a missing "content"
            // makes pt null and the message is dropped. Invalid JSON throws and is swallowed
            // below.
            if (!TextUtils.isEmpty(msg.data)) {
                JSONObject data = new JSONObject(msg.data);
                pt = data.optJSONObject("content");
            }
            if (pt != null) {
                String actionId = pt.optString("actionId");
                // Filtering by actionId: with cmd 600 registered for ["a"], content whose actionId
                // is "b" is dropped, while a cmd registered with no actionIds lets every message
                // through.
                if (actionIds != null && !actionIds.isEmpty() && !actionIds.contains(actionId)) {
                    return;
                }
                // The page receives the cmd inside the same object, so one widget function can
                // tell the streams apart.
                pt.put("cmd", cmd);
                final String json = pt.toString();
                // The page call is posted through the handler instead of made here, and with no
                // handler, as after onReset, the message is lost.
                if (messageHandler != null) {
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callJsWidget(json);
                        }
                    });
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode liveRoomMode) {
        this.liveRoomMode = liveRoomMode;
        sendRoomInfo();
    }

    /**
     * Sends code 495 with parameters that differ for a mobile live activity; the trailing true is
     * passed through to the bridge as given.
     */
    public void sendRoomInfo() {
        if (isActivityUnavailable()) {
            return;
        }
        if (jsBridge != null) {
            jsBridge.sendCodeMessageFlag(495, ParamBuilder.buildParams(isMobileLiveActivity()), true);
        }
    }

    public void sendJsMessage(int cmd, String json) {
        if (isActivityUnavailable()) {
            return;
        }
        if (jsBridge != null) {
            jsBridge.sendCodeMessage(cmd, json);
        }
    }

    /**
     * force is true only when the JSON has "force" equal to 1; a null object, a missing key or any
     * other number posts a non-forced close event.
     */
    private void postForceEvent(JSONObject json) {
        boolean force = false;
        if (json != null) {
            int forceFlag = json.optInt("force");
            if (forceFlag == 1) {
                force = true;
            }
        }
        FxEventBus.getInstance().post(new CloseWebDialogEvent(force));
    }

    private boolean isMobileLiveActivity() {
        if (activity instanceof BaseMobileLiveRoomActivity) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whatever call text is given gets a window prefix and is loaded as a javascript: URL, so
     * "foo(1)" runs "javascript:window.foo(1)". With no view bound it does nothing.
     */
    public void evaluateJsFunction(String methodAndParams) {
        String script = "window." + methodAndParams;
        if (webView != null) {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * Every socket relay and onMessage call ends here, wrapped as a call to the page's
     * callJsWidgetFn.
     */
    public void callJsWidget(String json) {
        String calling = BrowserUtils.buildJsCall("callJsWidgetFn", json);
        evaluateJsFunction(calling);
    }

    /**
     * The URL gets the same appended room and user parameters as the widget itself before it opens
     * full screen.
     */
    private void openUrlInBrowser(String url) {
        String tempUrl = RoomHangActDelegate.buildActUrl(activity, url, liveRoomMode);
        DorvatiaRouter.showBrowserFull(activity, tempUrl, false, true);
    }

    /**
     * The EntityBrowser is created on first use and kept; a viewer picked in it is sent to the
     * delegate chain as message 700. Landscape state is read at each open.
     */
    private void openViewerPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (entityBrowser == null) {
            entityBrowser = new EntityBrowser(getHostActivity(), new EntityBrowser.EntityClickListener() {
                @Override
                public void onEntitySelected(MobileViewerEntity entity) {
                    RoomHangActDelegate.this.sendMessage(Delegate.createMessageWithObject(700, entity));
                }
            });
        }
        boolean landscape = LiveRoomInOneStaticCache.isLandscape();
        String tempUrl = RoomHangActDelegate.buildActUrl(activity, url, liveRoomMode);
        entityBrowser.open(tempUrl, landscape);
    }

    /**
     * Defaults make missing keys harmless: status -1 matches neither branch and socketCmd -1 fails
     * the positive check in both helpers.
     */
    private void handleActionBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int status = bundle.getInt("status", -1);
        int socketCmd = bundle.getInt("socketCmd", -1);
        String actionId = bundle.getString("actionId", "").trim();
        if (status == 1) {
            registerSocketCmd(socketCmd, actionId);
        } else if (status == 0) {
            unregisterSocketCmd(socketCmd, actionId);
        }
    }

    /**
     * Nothing is registered while the room id is 0. A repeated actionId is not added twice, but
     * the cmd is subscribed again on each call.
     */
    private void registerSocketCmd(int socketCmd, String actionId) {
        if (getCurrentRoomId() == 0) {
            return;
        }
        socketRoomId = getCurrentRoomId();
        if (socketCmd > 0) {
            synchronized (actionIdsByCmd) {
                List<String> actionIds = actionIdsByCmd.get(socketCmd);
                if (actionIds == null) {
                    actionIds = new ArrayList<String>();
                }
                // An empty actionId still puts the cmd in the map, with a possibly empty list that
                // then lets every message for the cmd through.
                if (!TextUtils.isEmpty(actionId) && !actionIds.contains(actionId)) {
                    actionIds.add(actionId);
                }
                actionIdsByCmd.put(socketCmd, actionIds);
            }
            SocketManager.subscribeCmds(getCurrentRoomId(), this, new int[]{socketCmd});
        }
    }

    /**
     * An empty actionId drops the whole cmd; otherwise only that actionId goes, and the cmd is
     * dropped once its list is empty.
     */
    private void unregisterSocketCmd(int socketCmd, String actionId) {
        if (socketCmd > 0) {
            synchronized (actionIdsByCmd) {
                if (TextUtils.isEmpty(actionId)) {
                    actionIdsByCmd.remove(socketCmd);
                } else {
                    List<String> actionIds = actionIdsByCmd.get(socketCmd);
                    if (actionIds != null && actionIds.contains(actionId)) {
                        actionIds.remove(actionId);
                    }
                    if (actionIds == null || actionIds.isEmpty()) {
                        actionIdsByCmd.remove(socketCmd);
                    }
                }
            }
            // The socket-level unsubscribe runs only with the config switch on, and then on every
            // call, even when other actionIds for the cmd remain in the map.
            if (FAConstant.isH5SocketCmdUnregisterEnabled()) {
                SocketManager.unsubscribeCmd(getCurrentRoomId(), this, socketCmd);
            }
        }
    }

    /**
     * A null URL yields an empty string. Device, app, theme, room and user fields are collected
     * into one encoded parameter string and appended.
     */
    public static String buildActUrl(Activity activity, String actUrl, LiveRoomMode liveRoomMode) {
        if (actUrl == null) {
            return "";
        }
        RequestParamsCompat params = new RequestParamsCompat();
        params.put("appId", AppConstants.APP_ID);
        params.put("platform", AppConstants.PLATFORM);
        params.put("device", DorvatiaRouter.getFxDeviceId());
        params.put("version", DorvatiaRouter.getVersionCode());
        params.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("muuid", DorvatiaRouter.getUuid());
        params.put("channel", String.valueOf(DorvatiaRouter.getChannelId()));
        params.put("widgetVersion", 2);
        String theme = NightModeManager.getInstance().isNightMode() ? "dark" : "light";
        params.put("theme", theme);

        // roomType stays empty when the room cache reports a mobile live room and the mobile block
        // below does not apply.
        String roomType = "";
        if (!LiveRoomInOneStaticCache.isMobileLiveRoom()) {
            params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
            params.put("starUserId", LiveRoomInOneStaticCache.getUserId());
            params.put("starKugouId", LiveRoomInOneStaticCache.getKugouId());
            params.put("starNickName", String.valueOf(LiveRoomInOneStaticCache.getNickName()));
            // For PC rooms the checks run in a fixed order and the first match wins, so a room in
            // live mode is "live" even if it is also a party room.
            if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.PC) {
                if (LiveRoomInOneStaticCache.isLiveMode()) {
                    roomType = "live";
                } else if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                    roomType = "officialChannel";
                } else if (LiveRoomInOneStaticCache.isGameMode()) {
                    roomType = "game";
                } else if (LiveRoomInOneStaticCache.isFlowRedPackageShown() || LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown()) {
                    roomType = "multiVideo";
                } else if (LiveRoomInOneStaticCache.isPartyRoom()) {
                    roomType = "party";
                } else {
                    if (liveRoomMode == LiveRoomMode.PK) {
                        roomType = "talentPK";
                    } else {
                        roomType = "normal";
                    }
                }
            } else if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE) {
                roomType = "mobile";
            }
        }

        // Inside a mobile live activity with begin-live data, the room id and star fields are
        // replaced by the room string and the current user's own identity, and roomType is chosen
        // again.
        if (!MobileLiveStaticCache.isBeginLiveNull() && activity instanceof BaseMobileLiveRoomActivity) {
            params.put("roomId", MobileLiveStaticCache.getRoomIdString());
            UserInfoWrapper user = GlobalUser.getCurrentUser();
            if (user != null) {
                params.put("starUserId", user.getUserId());
                params.put("starKugouId", user.getKugouId());
                params.put("starNickName", user.getNickName());
            }
            if (liveRoomMode == LiveRoomMode.PK) {
                roomType = "talentPK";
            } else if (LiveRoomFlagHolder.isOfficialChannel()) {
                roomType = "officialChannel";
            } else {
                if (!MobileLiveStaticCache.isLiveModeSpecial()) {
                    roomType = "mobile";
                } else {
                    roomType = "game";
                }
            }
        }

        // The viewer fields come from the current user in every case; with no user they are left
        // out.
        UserInfoWrapper user = GlobalUser.getCurrentUser();
        if (user != null) {
            params.put("userUserId", user.getUserId());
            params.put("userKugouId", user.getKugouId());
            params.put("userNickName", user.getNickName());
        }
        params.put("roomType", roomType);
        String encodeParams = params.getParamString();
        String tempUrl = actUrl;
        // The separator depends on the URL: "a?x=1" gets "&", "a?x=1&" gets the parameters
        // directly, and "a" gets "?".
        if (tempUrl.contains("?")) {
            if (tempUrl.endsWith("&")) {
                tempUrl += encodeParams;
            } else {
                tempUrl += "&" + encodeParams;
            }
        } else {
            tempUrl += "?" + encodeParams;
        }
        return tempUrl;
    }

    /**
     * Returns 0 for a mobile live room without begin-live data; callers treat 0 as no room, so
     * socket registration is skipped and every socket message is ignored.
     */
    private long getCurrentRoomId() {
        long roomId;
        if (!LiveRoomInOneStaticCache.isMobileLiveRoom()) {
            roomId = LiveRoomInOneStaticCache.getRoomId();
        } else {
            if (MobileLiveStaticCache.isBeginLiveNull()) {
                roomId = 0;
            } else {
                roomId = MobileLiveStaticCache.getRoomId();
            }
        }
        return roomId;
    }

    public void showWidget() {
        AppLog.debug("RoomHangActDelegate", "show");
        // Setting bit 0x01 turns 16 into 17, which is what C_SHOWFLAG checks for.
        visibilityFlags |= 1;
        updateWidgetFlags();
    }

    public void hideWidget() {
        AppLog.debug("RoomHangActDelegate", "hide");
        // Masking with 0x10 keeps only the baseline bit, so both 17 and 16 become 16.
        visibilityFlags &= 0x10;
        updateWidgetFlags();
    }

    /**
     * Before a HangActWebView is bound, the base class's content view is used.
     */
    @Override
    protected View getContentView() {
        return this.webView != null ? this.webView : super.getContentView();
    }

    /**
     * Records the start time, runs setup, loads the URL with parameters, then arms both timeouts
     * and both APM timers. A second load arms new timeout messages without removing those already
     * queued.
     */
    @Override
    public void loadActUrl(String actUrl) {
        AppLog.verboseFormat("RoomHangActDelegate", "loadActUrl -> %s", new Object[]{actUrl});
        currentUrl = actUrl;
        this.loadStartTime = SystemClock.elapsedRealtime();
        // A failure during setup is printed and the load still goes ahead with whatever state was
        // reached.
        try {
            setupWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tempUrl = buildActUrl(activity, actUrl, liveRoomMode);
        DorvatiaRouter.loadH5Url(null, webView, tempUrl);
        // Message 15 fires after loadTimeoutMs unless page command 2401 or an error removes it
        // first; message 20 fires after 20 s unless a show report removes it.
        if (messageHandler != null) {
            // 15: 加载超时，20: 展示超时
            messageHandler.sendEmptyMessageDelayed(15, loadTimeoutMs);
            messageHandler.sendEmptyMessageDelayed(20, 20 * 1000);
        }
        ApmDataEnum.APM_ROOM_WIDGET_LOAD_TIME.startTimeConsuming();
        ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.startTimeConsuming();
    }

    /**
     * Only events aimed at this delegate's hashCode() act, and only when the URL-decoded current
     * URL equals the event's URL exactly, so a page that has navigated elsewhere does not get the
     * script.
     */
    public void onEventMainThread(WebEvalEvent event) {
        if (event != null && event.target == hashCode() && webView != null) {
            if (isActivityUnavailable() || TextUtils.isEmpty(webView.getUrl())) {
                return;
            }
            try {
                String url = URLDecoder.decode(webView.getUrl(), "UTF-8");
                if (!TextUtils.isEmpty(url) && url.equals(event.url)) {
                    webView.loadUrl(event.script);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(WebScriptEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event != null && event.isValid()) {
            if (webView != null) {
                // Scripts are run only while the view is actually shown on screen.
                if (webView.isShown()) {
                    try {
                        webView.loadUrl(event.getScript());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void onEventMainThread(MuteEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event != null) {
            sendRoomInfo();
        }
    }

    /**
     * The page learns the orientation as code 477; the host view is gone in landscape and made
     * visible again in portrait.
     */
    @Override
    public void onStateChanged(boolean isLandscape) {
        if (jsBridge != null) {
            jsBridge.sendEvent(477, buildScreenJson(isLandscape));
        }
        if (isLandscape) {
            if (hostView != null) {
                hostView.setVisibility(View.GONE);
            }
        } else {
            if (hostView != null && hostView.getVisibility() != View.VISIBLE) {
                hostView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns "" only if building the JSON fails.
     */
    private String buildScreenJson(boolean landscape) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("screen", landscape ? "landscape" : "portrait");
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stops the load timeout and ends the load-time measurement as a normal completion.
     */
    private void stopLoadTimer() {
        if (messageHandler != null) {
            messageHandler.removeMessages(15);
        }
        ApmDataEnum.APM_ROOM_WIDGET_LOAD_TIME.end();
    }

    /**
     * Cancels the load timeout; if the load timer still runs, it is discarded and a failed load
     * rate is recorded with the given codes. Once the timer has ended or been removed, later
     * errors record nothing.
     */
    private void reportLoadError(String resultCode, String resultDetailCode, int errorCode) {
        if (messageHandler != null) {
            messageHandler.removeMessages(15);
        }
        if (ApmDataEnum.APM_ROOM_WIDGET_LOAD_TIME.isRunning()) {
            ApmDataEnum.APM_ROOM_WIDGET_LOAD_TIME.remove();
            ApmDataEnum.APM_ROOM_WIDGET_LOAD_RATE.startRate(false);
            ApmDataEnum.APM_ROOM_WIDGET_LOAD_RATE.addError(resultCode, resultDetailCode, errorCode);
            ApmDataEnum.APM_ROOM_WIDGET_LOAD_RATE.end();
        }
    }

    /*
     * 汇报显示卡顿率
     */
    private void reportShowTime() {
        if (messageHandler != null) {
            messageHandler.removeMessages(20);
        }
        if (ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.isRunning()) {
            // "+" binds tighter than "&", so this tests visibilityFlags & 17 == 17, true for 17
            // and false for 16 or 1.
            if ((visibilityFlags & 16 + 1) != 17) {
                ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.remove();
            } else {
                ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME, false);
                ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.addError("E1", "01", 100001);
                ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.addParams("tab", instanceCount == 1 ? "1" : "0");
                ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.end();
            }
        }
    }

    /**
     * Called when the page reports itself shown: cancels the show timeout and records a successful
     * show with realtime1 and the tab parameter.
     */
    private void reportShowDuration() {
        if (messageHandler != null) {
            messageHandler.removeMessages(20);
        }
        if (ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.isRunning()) {
            ApmStatisticsProxy.getInstance().setBooleanData(ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME, true);
            // With creation at 1000 ms and load at 1800 ms, realtime1 is 800; after onReset both
            // are 0, so the value is reported as -1.
            long realtime1 = this.loadStartTime - this.createdTime;
            realtime1 = realtime1 > 0 ? realtime1 : -1;
            ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.addParams("realtime1", Long.toString(realtime1));
            ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.addParams("tab", instanceCount == 1 ? "1" : "0");
            ApmDataEnum.APM_ROOM_WIDGET_SHOW_TIME.end();
        }
    }

    /**
     * Reapplies the flags and, only inside a mobile live activity with begin-live data, resends
     * the room info with code 495, using "officialChannel" parameters in an official channel.
     */
    public void refreshWidget() {
        updateWidgetFlags();
        if (jsBridge != null) {
            if (!MobileLiveStaticCache.isBeginLiveNull() && isMobileLiveActivity()) {
                if (LiveRoomFlagHolder.isOfficialChannel()) {
                    jsBridge.sendCodeMessageFlag(495, ParamBuilder.buildParams("officialChannel"), true);
                } else {
                    jsBridge.sendCodeMessageFlag(495, ParamBuilder.buildParams(), true);
                }
            }
        }
    }

    /**
     * Registers one H5Feature for the listed codes, so commands outside the list do not reach this
     * switch. Each case reads its arguments from the command's JSON content.
     */
    private void registerJsBridgeHandlers() {
        if (jsBridge != null) {
            jsBridge.sendEvents(new H5Feature() {

                private long lastPendantClickTime = 0;

                @Override
                public void onCommand(H5Command command) {
                    int code = command.getCmd();
                    JSONObject json = command.getContent();
                    switch (code) {
                        // Command 412 opens the given URL in the viewer page browser.
                        case 412:
                            if (json != null) {
                                openViewerPage(json.optString("url"));
                            }
                            break;
                        // Command 416 is repacked into a Bundle so subscription handling goes
                        // through handleActionBundle; optInt gives 0 for missing fields, so a
                        // missing status means unsubscribe.
                        case 416:
                            if (json != null) {
                                int status = json.optInt("status");
                                int socketCmd = json.optInt("socketCmd");
                                String actionId = json.optString("actionId");
                                Bundle bundle = new Bundle();
                                bundle.putInt("status", status);
                                bundle.putInt("socketCmd", socketCmd);
                                bundle.putString("actionId", actionId);
                                handleActionBundle(bundle);
                            }
                            break;
                        case 417:
                            if (webView == null) {
                                return;
                            }
                            if (json != null) {
                                // Only the value 1 stops parent views from intercepting touches;
                                // any other value lets them intercept.
                                int shouldIntercept = json.optInt("disallowIntercept");
                                webView.setDisallowIntercept(shouldIntercept == 1 ? true : false);
                            }
                            break;
                        // Command 450 passes the rankUrl from params to the delegate chain as
                        // message 12002; without params nothing is sent.
                        case 450:
                            if (json != null) {
                                JSONObject params = json.optJSONObject("params");
                                if (params != null) {
                                    String rankUrl = params.optString("rankUrl");
                                    Message msg = Delegate.createMessage(12002);
                                    msg.obj = rankUrl;
                                    RoomHangActDelegate.this.sendMessage(msg);
                                }
                            }
                            break;
                        case 460:
                            if (shareHelper != null) {
                                shareHelper.setEnabled(false);
                            }
                            break;
                        // Command 474 is answered with the same code and the current room dialog
                        // state JSON.
                        case 474:
                            if (jsBridge != null) {
                                jsBridge.sendCodeMessage(code, getDialogStateJson());
                            }
                            break;
                        case 477:
                            if (jsBridge != null) {
                                jsBridge.sendEvent(code, buildScreenJson(LiveRoomInOneStaticCache.isLandscape()));
                            }
                            break;
                        case 497:
                            postForceEvent(json);
                            break;
                        case 610:
                            if (shareHelper != null) {
                                shareHelper.share(json);
                            }
                            break;
                        case 611:
                            if (shareHelper != null) {
                                shareHelper.shareAndReport(json);
                            }
                            break;
                        case 627:
                            StatisticsEvents.onEvent(activity, "fx_startask_visitor_entrance_widget_click", null, null, BlpkReporter.INSTANCE.buildFullParams());
                            RoomHangActDelegate.this.sendMessage(Delegate.createMessage(5205));
                            break;
                        // The page hides itself: statusCode 2 makes C_STATUS false, and the upper
                        // party widget also tells listeners it is gone.
                        case 2400:
                            statusCode = 2;
                            hideWidget();
                            if (widgetType == FromType.PARTY_ROOM_TOP) {
                                FxEventBus.getInstance().post(new PartyWidgetEvent(false));
                            }
                            break;
                        // The page shows itself, which also ends the load timeout and records the
                        // show duration.
                        case 2401:
                            statusCode = 1;
                            showWidget();
                            if (widgetType == FromType.PARTY_ROOM_TOP) {
                                FxEventBus.getInstance().post(new PartyWidgetEvent(true));
                            }
                            stopLoadTimer();
                            reportShowDuration();
                            break;
                        case 2402: // 打开外链地址
                            if (json != null) {
                                String url = json.optString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    // Clicks within 1000 ms of the last accepted one are ignored:
                                    // accepted at 0 ms, a click at 600 ms is dropped and one at
                                    // 1100 ms opens. Only accepted clicks move the time.
                                    long currTime = System.currentTimeMillis();
                                    if (lastPendantClickTime != 0 && currTime - lastPendantClickTime < 1000) {
                                    } else {
                                        lastPendantClickTime = currTime;
                                        openUrlInBrowser(url);
                                        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_live_room_pendant_enter_url.getKey(), null, null, BlpkReporter.INSTANCE.buildFullParams());
                                    }
                                }
                            }
                            break;
                        case 2403:
                            if (webView != null && json != null) {
                                // The upper party widget keeps its size, so height requests are
                                // ignored there, as is a height of 0.
                                if (widgetType == FromType.PARTY_ROOM_TOP) {
                                    break;
                                }
                                int height = json.optInt("changeWebViewHeight");
                                if (height != 0) {
                                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                                    params.height = DisplayUtils.dpToPx(activity, (float) height);
                                    webView.setLayoutParams(params);
                                }
                            }
                            break;
                        case 10008:
                            sendOfficialStarInfo();
                            break;
                        case 10009:
                            // Command 10009 resends the stored followStatus, which may have been
                            // set before the bridge existed.
                            setFollowStatus(followStatus);
                            break;
                        case 10118:
                            sendJsonToJs(json);
                            break;
                        case 10146:
                            // Command 10146 sizes and places the view in screen-width percentages:
                            // on a 1080 px screen, width 30 and ratio 2 give 324 x 162 px, x 10
                            // gives a 108 px left margin and y 20 a 216 px top margin. display 1
                            // shows the widget and anything else hides it.
                            if (webView != null && json != null) {
                                int width = json.optInt("width"); //活动占屏幕的百分比宽度
                                int ratioWH = json.optInt("ratio");
                                int left = json.optInt("x");
                                int top = json.optInt("y");
                                int display = json.optInt("display", 0);
                                if (display == 1) {
                                    statusCode = 1;
                                    showWidget();
                                } else {
                                    statusCode = 2;
                                    hideWidget();
                                }
                                // A ratio of 0 stops here, after the show or hide, because it
                                // would otherwise divide by zero.
                                if (ratioWH == 0) {
                                    break;
                                }
                                int screenWidth = DisplayUtils.getScreenWidth(getHostContext());
                                int webWidth = (int) (screenWidth * (width / 100.0));
                                int webHeight = webWidth / ratioWH;
                                // The cast needs the view's parent to be a LinearLayout; the empty
                                // 10146 message afterwards tells the page the layout was applied.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                                params.height = webHeight;
                                params.width = webWidth - DisplayUtils.dpToPx(getHostContext(), 0);
                                params.leftMargin = (int) (DisplayUtils.getScreenWidth(getHostContext()) * (left / 100.0));
                                params.rightMargin = 0;
                                params.topMargin = (int) (DisplayUtils.getScreenWidth(getHostContext()) * (top / 100.0));
                                webView.setLayoutParams(params);
                                jsBridge.sendCodeMessage(10146, "");
                            }
                            break;
                        case 10149:
                            handleShakeOpen(json);
                            break;
                        case 10150:
                            logShakeRegister(code, command.getCallback());
                            break;
                        case 10259:
                            RoomHangActDelegate.this.sendMessage(Delegate.createMessage(205573));
                            break;
                        case 10305:
                            // Once the page opts in, later FreeGiftDelegate events also push gift
                            // info.
                            icebreakingEnabled = true;
                            sendIcebreakingGiftInfo();
                            break;
                        default: {
                            break;
                        }
                    }
                }
            }, 477, 627, 450, 2402, 10259, 2400, 2403, 2401, 497, 610, 611, 412, 416, 417, 460, 10118, 10146, 10149,
                    10150, 10305, 474, 10008, 10009);
        }
    }

    private void logShakeRegister(int cmd, String args) {
        if (TextUtils.isEmpty(args)) {
            return;
        }
        AppLog.verboseFormat("RoomHangActDelegate", "cmdShakeRegister, msg = %s", new Object[]{args});
    }

    /**
     * Silently does nothing unless the page opted in, the bridge exists, the free-gift trigger is
     * ready and a target user exists; any failure while building is swallowed.
     */
    private void sendIcebreakingGiftInfo() {
        try {
            if (!icebreakingEnabled || jsBridge == null) {
                return;
            }
            if (!FreeGiftManager.INSTANCE.isTriggerReady()) {
                return;
            }
            TargetUserEntity user = FreeGiftManager.INSTANCE.getTargetUser();
            if (user == null) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("giftId", FreeGiftManager.INSTANCE.getGift().giftId);
            json.put("giftPic", FreeGiftManager.INSTANCE.getGift().img);
            json.put("totalTime", user.totalTime * 1000L);
            json.put("remainingTime", FreeGiftManager.INSTANCE.getRemainingTime());
            int received = FreeGiftManager.INSTANCE.getReceivedGiftCount();
            // remainingNum is clamped at 0: with receiveNum 3 and 1 received it is 2, so
            // ownedGiftNum is 1 and totalGiftNum is totalNum minus 2; with 5 received it is 0 and
            // ownedGiftNum is 3.
            int remainingNum = Math.max(0, user.receiveNum - received);
            json.put("ownedGiftNum", user.receiveNum - remainingNum);
            json.put("totalGiftNum", user.totalNum - remainingNum);
            String calling = BrowserUtils.buildJsCall("callJsIcebreakingGiftChange", json.toString());
            evaluateJsFunction(calling);
        } catch (Exception e) {
        }
    }

    public void onEventMainThread(FreeGiftDelegate entity) {
        if (isActivityUnavailable()) {
            return;
        }
        if (entity == null) {
            return;
        }
        sendIcebreakingGiftInfo();
    }

    /**
     * open 0 unregisters shake detection and open 1 registers it on the application context; each
     * shake sends code 10150 to the page while the activity is usable. Other values change
     * nothing.
     */
    private void handleShakeOpen(JSONObject json) {
        if (json == null) {
            return;
        }
        int open = json.optInt("open", 0);
        if (open == 0) {
            ShakeHelper.unregister(this);
        } else if (open == 1) {
            ShakeHelper.register(DorvatiaRouter.getApplication(), this, new ShakeHelper.ShakeListener() {
                @Override
                public void onShake() {
                    AppLog.debug("RoomHangActDelegate", "onShake");
                    if (!isActivityUnavailable()) {
                        if (jsBridge != null) {
                            jsBridge.sendCodeMessage(10150, "");
                        }
                    }
                }
            });
        }
        AppLog.verboseFormat("RoomHangActDelegate", "cmdShakeOpen, msg = %s", new Object[]{json.toString()});
    }

    /**
     * Reports "show", "loading" or "hide" for the room web dialog, plus its current URL when
     * known; it returns "" without a manager or dialog, or if the JSON fails.
     */
    private String getDialogStateJson() {
        if (roomDialogManager == null) {
            return "";
        }
        LiveRoomWebViewDialog entityBrowser = roomDialogManager.getDialog();
        if (entityBrowser == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("status", entityBrowser.isShowing() ? "show" : entityBrowser.isLoading() ? "loading" : "hide");
            if (entityBrowser.getWebViewManager() != null && entityBrowser.getWebViewManager().getCurrentUrl() != null) {
                json.put("url", entityBrowser.getWebViewManager().getCurrentUrl());
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only in an official channel room: sends the channel star's details as 10008, or an empty
     * 10008 when no star info is available.
     */
    private void sendOfficialStarInfo() {
        if (jsBridge == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            OfficialChannelRoomInfo.OfficialChannelStarInfo info = OfficialChannelHelper.getStarInfo();
            if (info != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("starId", info.getUserId());
                    json.put("kugouId", info.getKugouId());
                    json.put("nickName", info.getNickName());
                    json.put("userLogo", info.getUserLogo());
                    json.put("roomId", info.getRoomId());
                    json.put("isAuthenticatedSinger", (LiveRoomInOneStaticCache.isAuthenticatedSinger() ? 1 : 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsBridge.sendCodeMessage(10008, json.toString());
            } else {
                jsBridge.sendCodeMessage(10008, "");
            }
        }
    }

    /**
     * Bus events with code 10008 resend star info, and those with 10009 carry a Boolean follow
     * state; a payload of another type fails the cast and is printed.
     */
    public void onEventMainThread(CodedPayload payload) {
        if (payload == null) {
            return;
        }
        switch (payload.getCode()) {
            case 10008:
                sendOfficialStarInfo();
                break;
            case 10009:
                try {
                    setFollowStatus((Boolean) payload.getPayload());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The state is stored before any check, so a 10009 request from the page can resend it later;
     * it reaches the page only in an official channel room with star info.
     */
    public void setFollowStatus(boolean isFollow) {
        followStatus = isFollow;
        if (jsBridge == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            OfficialChannelRoomInfo.OfficialChannelStarInfo info = OfficialChannelHelper.getStarInfo();
            if (info != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("starId", info.getUserId());
                    json.put("follow", isFollow ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsBridge.sendCodeMessage(10009, json.toString());
            }
        }
    }

    /**
     * The JSON is passed on as a string in message 205312 for the delegate chain, not into this
     * page.
     */
    private void sendJsonToJs(JSONObject json) {
        if (isActivityUnavailable()) {
            return;
        }
        if (json != null && !TextUtils.isEmpty(json.toString())) {
            sendMessage(createMessageWithObject(205312, json.toString()));
        }
    }

    public void setViewHidden(boolean hidden) {
        if (hostView != null) {
            hostView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only the C_SOFTWARE flag is updated here; the other flags pick up landscapeMode at the next
     * full update.
     */
    public void setLandscapeMode(boolean landscape, int type) {
        this.landscapeMode = landscape;
        widgetFlagHelper.setFlag(webView, "C_SOFTWARE", !landscape);
    }

    public void refreshFlags() {
        updateWidgetFlags();
    }

    public void onEventMainThread(DragonBaseEntity entity) {
        updateWidgetFlags();
    }

    public void onEventMainThread(LayoutOffsetEvent event) {
        if (event == null) {
            return;
        }
        // The game PK state counts as active only when the offset event is both visible and
        // animated; it clears C_THREE_KINGDOMS.
        gamePkActive = event.visible && event.animated;
        updateWidgetFlags();
    }

    /**
     * Pushes every condition into the helper in one call. Each value is true when its condition
     * permits the widget, for example C_KILL_DRAGON is true only while no kill-dragon event is
     * active.
     */
    private void updateWidgetFlags() {
        widgetFlagHelper.setFlags(webView,
                Pair.create("C_SHOWFLAG", (visibilityFlags & 16 + 1) == 17),
                Pair.create("C_SOFTWARE", !landscapeMode),
                Pair.create("C_STATUS", statusCode == 1),
                Pair.create("C_KILL_DRAGON", !LiveRoomInOneStaticCache.isKillDragonActive()),
                Pair.create("C_THREE_KINGDOMS", !gamePkActive),
                Pair.create("C_PARTY_RIGHT_DOWN_WIDGET", isPartyWidgetVisible(widgetType)),
                Pair.create("C_PARTY_RIGHT_TOP_WIDGET", isPartyWidgetVisible(widgetType)),
                Pair.create(WidgetFlagHelper.KEY_RED_PACKET_COIN, !LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown()),
                Pair.create(WidgetFlagHelper.KEY_FEATURE_DISABLED, !LiveRoomStateHelper.isFeatureDisabled()));
    }

    @Override
    public void onViewResumed() {
        // A content view with alpha 0 skips the base resume handling.
        View view = getContentView();
        if (view != null && view.getAlpha() != 0.0f) {
            super.onViewResumed();
        }
    }

    @Override
    public void onPartyStateChanged() {
        updateWidgetFlags();
    }

    /**
     * Outside party rooms and red packet entrances this returns true for every type. Inside them
     * NORMAL follows the "rightDownWidget" switch and PARTY_ROOM_TOP the "rightUpWidget" switch,
     * unless a flow red package is shown; PARTY_ROOM_BOTTOM stays true.
     */
    private boolean isPartyWidgetVisible(int widgetType) {
        if (LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isAnyRedPacketEntranceShown()) {
            if (widgetType == FromType.NORMAL) {
                return FeatureSwitchHelper.instance.isSwitchOn("rightDownWidget");
            } else if (widgetType == FromType.PARTY_ROOM_TOP) {
                if (LiveRoomInOneStaticCache.isFlowRedPackageShown()) {
                    return false;
                }
                return FeatureSwitchHelper.instance.isSwitchOn("rightUpWidget");
            }
        }
        return true;
    }

    public WidgetViewCallback getViewCallback() {
        return viewCallback;
    }

    /**
     * When the red packet coin entrance is shown, that flag is set false directly, without a full
     * update.
     */
    @Override
    public void onReady() {
        if (LiveRoomInOneStaticCache.isRedPacketCoinEntranceShown()) {
            widgetFlagHelper.setFlag(webView, WidgetFlagHelper.KEY_RED_PACKET_COIN, false);
        }
    }

    @Override
    public String getPageUrl() {
        return null;
    }

    /**
     * Holds the delegate weakly, so delayed timeout messages in the queue do not keep it alive;
     * messages arriving after it is collected or while the activity finishes are dropped.
     */
    private static class WeakDelegateHandler extends Handler {

        private WeakReference<RoomHangActDelegate> delegateRef;

        public WeakDelegateHandler(RoomHangActDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppLog.debug("RoomHangActDelegate", "msg : " + msg);
            RoomHangActDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }
            if (delegate.activity.isFinishing()) {
                return;
            }

            // 15 reports a load timeout, 20 checks the show, 9 sends code -1 through the bridge,
            // 201 hides and 202 shows the widget. Other codes are only logged.
            if (msg.what == 15) {
                delegate.reportLoadError("E1", "01", 100001);
            } else if (msg.what == 20) {
                delegate.reportShowTime();
            } else if (msg.what == 9) {
                delegate.jsBridge.sendCode(-1);
            } else if (msg.what == 201) {
                delegate.statusCode = 2;
                delegate.hideWidget();
            } else if (msg.what == 202) {
                delegate.statusCode = 1;
                delegate.showWidget();
                // A show from message 202 ends the load timer but leaves the show timer running,
                // unlike page command 2401.
                delegate.stopLoadTimer();
            }
        }
    }

    class BridgeMessageClient extends WebChromeClientDelegate {

        @Deprecated
        @Override
        public void onReachedMaxAppCacheSize(long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is doubled from the estimate, so a 1 MB request is granted 2 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        /**
         * Prompt text is treated as a bridge message: text after the send.message scheme prefix is
         * kept when present, and text starting with the other excluded prefix is not forwarded.
         * Every prompt is confirmed with "true" and reported as handled.
         */
        @Override
        public boolean onJsPrompt(WebViewHost view, String url, String message, String defaultValue, PromptResult result) {
            if (!TextUtils.isEmpty(message) && !message.startsWith("kugouurl://start.music/?")) {
                int startIndex = message.indexOf("dorvatia2://send.message/?");
                if (startIndex != -1) {
                    message = message.substring(startIndex + "dorvatia2://send.message/?".length());
                }
                AppLog.info("RoomHangActDelegate", "收到网页调用信息message:" + message);
                jsBridge.sendMessage(message);
            }
            result.confirm("true");
            return true;
        }

    }

    private class PageLoadClient extends WebViewClientDelegate {

        /**
         * -1 means no page start is waiting for reports; both report methods return early at -1.
         */
        private long pageStartTime = -1;

        @Override
        public WebResponse shouldInterceptRequest(WebViewHost view, WebRequest request, final WebViewClientDelegate.ExtInfo callback) {
            String url = request.getUrl().toString();
            return interceptRequest(view, url, request, callback);
        }

        @Override
        public WebResponse shouldInterceptRequest(WebViewHost view, String url, final WebViewClientDelegate.ExtInfo callback) {
            return interceptRequest(view, url, null, callback);
        }

        @Override
        public void onPageStarted(WebViewHost view, String url, Bitmap favicon) {
            AppLog.info("RoomHangActDelegate", "onPageStarted: " + url);
            imageUrl = null;
            pageLoading = true;
            // The URL check runs only for the first page load of this delegate, and if it claims
            // the URL the view is destroyed.
            if (firstPageLoad) {
                firstPageLoad = false;
                if (BrowserUtils.interceptUrl(view, url, null)) {
                    view.destroy();
                }
            }
            pageStartTime = System.currentTimeMillis();
        }

        @Override
        public void onPageFinished(WebViewHost view, String url) {
            super.onPageFinished(view, url);
            pageLoading = false;
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(2);
            }
            AppLog.verbose("RoomHangActDelegate", "onPageFinished 加载完成：" + url);
            HijackHelper.onPageFinished(view, url);
            // The order matters: reportLoadStatus must read pageStartTime before reportTimeoutRate
            // resets it to -1.
            reportLoadStatus(url);
            reportTimeoutRate(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebViewHost view, String url) {
            AppLog.verbose("RoomHangActDelegate", "shouldOverrideUrlLoading 处理后的url：" + url);
            // Handled URLs never reach the default loader: intercepted ones stop here, the
            // activity scheme is decoded and handed to the bridge, and anything else is loaded in
            // this same view.
            if (BrowserUtils.interceptUrl(webView, url, null)) {
                return true;
            } else if (url.startsWith("dorvatia2://fx.activity/?")) {
                String back = url.substring(24);
                String message = null;
                try {
                    message = URLDecoder.decode(back, "UTF-8");
                    AppLog.info("RoomHangActDelegate", "url message:" + message);
                    jsBridge.sendMessage(message);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebViewHost view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            AppLog.warn("RoomHangActDelegate", "doUpdateVisitedHistory:isReload:" + isReload + "  -->url" + url);
        }

        @Override
        public void onReceivedError(WebViewHost view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A page error ends the load timing as a failure with the WebView error code.
            reportLoadError("E1", "01", errorCode);
        }

        @Override
        public void onLoadResource(WebViewHost view, String url) {
            super.onLoadResource(view, url);
            // Only the first .png or .jpg resource after each page start is kept; onPageStarted
            // clears it.
            if (imageUrl == null) {
                if (!TextUtils.isEmpty(url) && (url.contains(".png") || url.contains(".jpg"))) {
                    imageUrl = url;
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebViewHost view, WebRequest request, WebResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // Only 4xx and 5xx responses count as failures.
            if (400 <= statusCode && statusCode < 600) {
                reportFailRate(statusCode, request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebViewHost view, SslHandler handler, SslErrorInfo error) {
            Log.e("RoomHangActDelegate", "onReceivedSslError: " + error);
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Opens a failed rate record if none is running and adds the URL, status, network type and
         * widget type; reportLoadStatus later ends it.
         */
        private void reportFailRate(int statusCode, String url) {
            if (!ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.isRunning()) {
                ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.startRate(false);
            }
            ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.addParams("para", url);
            ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.addParams("para1", String.valueOf(statusCode));
            ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.addParams("para2", NetworkUtils.getNetworkType(getHostActivity())); //网络状态，有网无网
            ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.addParams("m_type", String.valueOf(widgetType));
        }

        /**
         * If no HTTP error opened the rate record, a success is recorded and message 202 shows the
         * widget, except for PARTY_ROOM_BOTTOM. If an error opened it, that failure is ended and
         * message 201 hides the widget.
         */
        private void reportLoadStatus(String url) {
            if (pageStartTime < 0) {
                return;
            }
            Message existingMessage = null;
            if (!ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.isRunning()) {
                ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.startRate(true);
                ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.addParams("para", url);
                ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.addParams("para1", NetworkUtils.getNetworkType(getHostActivity()));
                ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.addParams("m_type", String.valueOf(widgetType));

                if (messageHandler != null && widgetType != FromType.PARTY_ROOM_BOTTOM) {
                    existingMessage = Message.obtain(messageHandler);
                    existingMessage.what = 202;
                }
            }
            ApmDataEnum.APM_BROWSER_STATUS_ERROR_FAIL_RATE.end();

            // 发送隐藏消息
            if (existingMessage == null && messageHandler != null) {
                existingMessage = Message.obtain(messageHandler);
                existingMessage.what = 201;
            }
            if (existingMessage != null) {
                existingMessage.sendToTarget();
            }
        }

        private void reportTimeoutRate(String url) {
            if (pageStartTime < 0) {
                return;
            }
            // True when the page finished within 30000 ms of its start: a page finishing 31 s
            // after its start is recorded as a timeout.
            boolean status = 30000L >= System.currentTimeMillis() - pageStartTime;
            ApmDataEnum.APM_BROWSER_TIME_OUT_FAIL_RATE.startRate(status);
            ApmDataEnum.APM_BROWSER_TIME_OUT_FAIL_RATE.addParams("para", url);
            ApmDataEnum.APM_BROWSER_TIME_OUT_FAIL_RATE.addParams("para1", NetworkUtils.getNetworkType(getHostActivity())); //网络状态，有网无网
            ApmDataEnum.APM_BROWSER_TIME_OUT_FAIL_RATE.addParams("m_type", String.valueOf(widgetType));
            ApmDataEnum.APM_BROWSER_TIME_OUT_FAIL_RATE.end();
            pageStartTime = -1;
        }
    }

    /**
     * attachView calls onViewAttached and markInitDataed calls onClosed; both are skipped when no
     * callback was given.
     */
    public interface WidgetViewCallback {
        void onViewAttached(View view);

        void onClosed();

    }
}
