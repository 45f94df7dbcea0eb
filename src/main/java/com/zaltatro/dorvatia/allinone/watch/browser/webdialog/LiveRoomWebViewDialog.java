/*
 * Shows an H5 page from a BrowserController inside a live-room dialog, and turns the page's
 * commands and load results into dialog, PK and event-bus actions. loadUrl starts APM timers,
 * reuses, stops or rebuilds the browser, loads the page and arms a timeout message on the
 * main-looper handler; with display 1 it also shows the dialog at once behind a loading view. The
 * browser reports back through the callback: onCodeWithJson leads to handleLoadSuccess, onCode
 * leads to handleLoadError, and the timeout message leads to handleLoadTimeout, with loading and
 * loadFailed recording which outcome came first. Window size, gravity and styling come from
 * WebDialogParams through setParams and updateDialogLayout, and layout can be held back until the
 * window gains focus. Dismissing leaves the PK channel, resets shared caches, pauses or rebuilds
 * the browser and closes the open reports.
 */
package com.zaltatro.dorvatia.allinone.watch.browser.webdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.listener.PageListener;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ShowStateHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.view.corner.CornerView;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.design.DesignDialog;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.redloading.ui.RedLoadingHelper;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.entity.FxH5ShowTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig;
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType;
import com.zaltatro.dorvatia.allinone.watch.gamereport.h5command.H5ReportController;
import com.zaltatro.dorvatia.allinone.watch.gamereport.h5command.StaticH5ReportCommand;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LiveRoomHideEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomInfoHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TimerTickEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.UserInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewerCountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base.GamePkManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.event.TaskPkEvent;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TowerGameHelper;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MiniProgramAppIdEvent;
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.FACommonErrorViewStyle1;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomWebViewDialog extends DesignDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, DesignDialog.OnBackKeyListener {

    /**
     * Every hook is a no-op by default, so a subclass overrides only the ones it needs.
     */
    public abstract static class DialogListener {
        public void onShown() {
        }

        /**
         * Receives the raw status from handleLoadSuccess. Code 1 means the dialog was shown or
         * intercepted, 0 means it was dismissed, and any other value leaves it as it was.
         */
        public void onLoaded(int status) {
        }

        /**
         * Receives messages the callback forwards, including the ones built for commands 115,
         * 10308, 10236 and 10231.
         */
        public void onMessage(Message msg) {
        }

        /**
         * Called after onCommand's switch for every command, handled by a case or not.
         */
        public void onControl(H5Command command) {

        }

        /**
         * Fed by the callback's onEvent string, not by its onUrlChanged tag.
         */
        public void onUrlChanged(String pageTag) {
        }

        /**
         * Called from onDismiss. release also calls it when the dialog was showing at the moment
         * release began.
         */
        public void onDismissed() {
        }

        /**
         * shouldDelayShow returns this value. When it is true and the window lacks focus, the
         * layout posted by setParams waits for onWindowFocusChanged.
         */
        public boolean canDismiss() {
            return false;
        }
    }

    /**
     * Read by updateDialogLayout only when params.mode is 1. A positive inset centers the window
     * and removes twice the inset from the screen height.
     */
    public interface InsetProvider {
        int getInset();
    }

    /**
     * Last tag from the callback's onUrlChanged. reportLoadDuration compares it with
     * "drifting_bottle" to pick the event it posts.
     */
    private String pageTag;

    /**
     * Created in initWebView and replaced each time initViews runs again, so code that keeps a
     * reference may hold a destroyed browser.
     */
    private BrowserController webViewManager;

    /**
     * Goes into the browser bundle, and gates the forwarding of command 115 to the listener.
     */
    private boolean fromLiveRoom;
    /**
     * Goes into the browser bundle and into ShowStateHelper calls. When it is true, onClose starts
     * no duration report.
     */
    private boolean isStar;
    /**
     * Set by the callback's onUrlChanged and cleared by handleLoadSuccess and reportLoadDuration,
     * so a duration event is posted only when a tag arrived after the last successful load.
     */
    private boolean hasPageTitle;
    /**
     * Stamped at each successful load. reportLoadDuration measures from this time to the dismiss.
     */
    private long loadStartTime = 0;
    /**
     * Created on demand in onClose, then stopped and dropped in onDismiss.
     */
    private H5ReportController durationReporter;
    /**
     * Set by the first loadUrl. After that, each new load either stops the current page or, with
     * params.destroy 1, rebuilds the views.
     */
    private boolean hasLoaded;

    /**
     * Inflated root given to setContentView and attachView. setRedId looks up the loading view
     * inside it.
     */
    private View rootView;

    /**
     * Main-looper handler. Message 1 is the load timeout, and the same handler also runs
     * setParams' layout post and the 500 ms app-id check, which only
     * removeCallbacksAndMessages(null) clears.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled, and it is armed solely by loadUrl.
            switch (msg.what) {
                case 1:
                    handleLoadTimeout();
                    break;
            }
        }
    };

    /**
     * Config value in seconds, converted to milliseconds and never below 5000.
     */
    private long loadingTimeout;
    /**
     * True from loadUrl until a success, error, timeout, clearWebView or release.
     */
    private boolean loading;
    /**
     * Set by an error or timeout so that onCodeWithJson ignores a success that arrives later.
     * Reset by loadUrl and by handleLoadSuccess.
     */
    private boolean loadFailed;
    private DialogListener listener;
    private WebDialogParams params;

    /**
     * Replaced on each initViews and used only when isRedIdValid holds.
     */
    private FACommonErrorViewStyle1 errorView;
    /**
     * Stays at -1 until setRedId receives a positive id.
     */
    private int redId = -1;

    /**
     * Copied from params. A value of 1 shows the dialog with a loading view as soon as loading
     * starts, and makes a timeout or error dismiss it.
     */
    private int display;

    /**
     * 10 dp, the radius updateContentStyle applies to the corners selected by gravity.
     */
    private int cornerRadius;

    /**
     * contentView is the loading overlay shown during a load, and dragHandle is the bar styled by
     * updateDragStyle. Both are looked up again on each initViews.
     */
    protected View contentView, dragHandle;

    /**
     * Set as the browser's default handler in initWebView. Page commands, load results and
     * lifecycle events all enter the dialog here.
     */
    CommandHandler callback = new CommandHandler() {

        @Override
        public String getName() {
            try {
                JSONObject json = new JSONObject();
                json.put("status", isShowing() ? "show" : (loading ? "loading" : "hide"));
                if (webViewManager != null && webViewManager.getWebViewHost() != null) {
                    json.put("url", webViewManager.getWebViewHost().getUrl());
                }
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public void onMessage(Message msg) {
            super.onMessage(msg);
            if (listener != null) {
                listener.onMessage(msg);
            }
        }

        @Override
        public void onCommand(H5Command command) {
            super.onCommand(command);
            JSONObject content = command.getContent();
            switch (command.getCmd()) {
                // Forwarded to the listener as message 3930 with the raw content, but only for
                // dialogs created with fromLiveRoom.
                case 115:
                    if (fromLiveRoom && listener != null) {
                        Message msg = Message.obtain();
                        msg.what = 3930;
                        msg.obj = command.getContent();
                        listener.onMessage(msg);
                    }
                    break;
                // Case 10092 can hide the room and update the show state, see handleShowInfo.
                case 10092:
                {
                    handleShowInfo(command.getContent());
                }
                break;
                case 10153:
                {
                    EventBus2.getInstance().post(new TaskPkEvent());
                }
                break;
                // Absent keys become "" or 0 through the opt getters. The entity travels as
                // message 205481 through this handler's onMessage, so it reaches the listener.
                case 10308: // 弹窗提示
                {
                    FxH5ShowTipsEntity tips = new FxH5ShowTipsEntity();
                    tips.setFuncId(content.optString("funcId"));
                    tips.setText(content.optString("text"));
                    tips.setDuration(content.optLong("duration"));
                    onMessage(Delegate.createMessageWithObject(205481, tips));
                }
                break;
                case 10242:
                {
                    EventBus2.getInstance().post(new TimerTickEvent());
                }
                break;
                // Commands 10236 and 10231 both send message 205751, carrying 1 and 0
                // respectively.
                case 10236: {
                    onMessage(Delegate.createMessageWithObject(205751, 1));
                    break;
                }
                case 10231:
                {
                    onMessage(Delegate.createMessageWithObject(205751, 0));
                }
                break;
                case 10131:
                    handleEnableInfo(command.getContent());
                    break;
                // Joins only when gameId is positive. The remaining fields pass to joinChannel as
                // they are, with 0 or "" when missing.
                case 10126: // 开启pk
                {
                    long teamId = content.optLong("gameId");
                    if (teamId > 0) {
                        int containerType = content.optInt("micType");
                        long roomId = content.optLong("channelId");
                        long pkId = content.optLong("storyId");
                        int tokenId = content.optInt("tokenType");
                        String accessKey = content.optString("accessKey");
                        long expireTime = content.optLong("expireTime");
                        GamePkManager.getInstance().joinChannel(teamId, pkId, containerType, roomId, tokenId, accessKey, expireTime);
                    }
                }
                break;
                case 10127: // 关闭pk
                {
                    GamePkManager.getInstance().leaveChannel();
                }
                break;
                case 10128: // enable pk
                {
                    GamePkManager.getInstance().setEnabled(content.optBoolean("enable"));
                }
                break;
                // A dragStatus of 1 shows the handle and keeps drag enabled. A positive
                // dragOverlay replaces params.dragOverlay, while 0 or an absent key keeps the
                // current value.
                case 10105: {// 通用H5拖拽弹窗
                    dragEnabled = command.getContent().optInt("dragStatus") == 1;// 默认false
                    biExtra = command.getContent().optString("biExt");// 默认""
                    boolean slideContentBack = command.getContent().optInt("dragDefault") == 1;// 默认false
                    double px = 0;
                    if (command.getContent().has("dragOverlay")) {
                        px = command.getContent().optDouble("dragOverlay");
                    }
                    if (px > 0) {
                        params.dragOverlay = px;
                    }
                    updateDragStyle(params.dragColor, params.dragOverlay, params.contentHeight, params.dragOffsetY);
                    dragHandle.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
                    // Dragging is switched off here first, and a dragDefault of 1 below turns it
                    // back on, so dragDefault wins even when dragStatus is not 1.
                    if (!dragEnabled) {
                        getDragHelper().setDragAllowed(false);
                    }
                    if (slideContentBack) {
                        getDragHelper().setDragAllowed(true);
                    }
                    break;
                }
            }
            // Reached after every case, including codes that no case handles.
            if (listener != null) {
                listener.onControl(command);
            }
        }

        @Override
        public void onCodeWithJson(int code, JSONObject json) {
            super.onCodeWithJson(code, json);
            if (loadFailed) {
                AppLog.debug("common-webview", "timeout, not handle control info");
                return;
            }
            handleLoadSuccess(code, json);
            reportLoadResult(true, "", "03", 0);
        }


        @Override
        public void onCode(int code) {
            super.onCode(code);
            handleLoadError(code);
            reportLoadResult(false, "E1", "02", code);
        }

        @Override
        public void onClose() {
            super.onClose();
            String url = LiveRoomWebViewDialog.this.url;
            if (webViewManager != null && webViewManager.getWebViewHost() != null) {
                url = webViewManager.getWebViewHost().getUrl();
            }
            if (isShowing() && !TextUtils.isEmpty(url) && !isStar && GameReportConfig.isStatisticsEnabled()) {
                if (durationReporter == null) {
                    durationReporter = new H5ReportController();
                }
                durationReporter.startReport(url, DurType.commonHalfH5, new StaticH5ReportCommand());
            }
        }

        @Override
        public void onBack() {
            super.onBack();
            if (errorView != null && isRedIdValid() && activity != null && activity instanceof BaseActivity) {
                AppLog.debug("dev-redFail", "H5-onPageStarted,开始加载页面 红菊ID = " + redId);
                errorView.startMonitor(redId, true, (BaseActivity) activity);
            }
        }

        @Override
        public void onReset() {
            super.onReset();
            if (isShowing()) {
                dismiss();
            }
        }

        @Override
        public void onEvent(String event) {
            super.onEvent(event);
            if (listener != null) {
                listener.onUrlChanged(event);
            }
        }

        @Override
        public void onUrlChanged(String tag) {
            super.onUrlChanged(tag);
            hasPageTitle = true;
            pageTag = tag;
        }
    };

    /**
     * Starts from params.isDrag == 1 in setParams and can be overridden by command 10105. It
     * controls handle visibility, the page-visibility drag toggle and the back-key statistics.
     */
    private boolean dragEnabled;
    /**
     * JSON string taken from command 10105's biExt. onBackKeyPressed reads p1 and p2 from it.
     */
    private String biExtra;
    /**
     * When it is set and shouldIntercept returns true, handleLoadSuccess skips show() but still
     * logs the show event.
     */
    private ShowInterceptor showInterceptor;

    @Override
    public void onBackKeyPressed() {
        if (dragEnabled && !TextUtils.isEmpty(biExtra)) {
            try {
                JSONObject object = new JSONObject(biExtra);
                final String p1 = object.optString("p1");
                final String p2 = object.optString("p2");
                StatisticsEvents.onEvent(activity, "fx_popup_raised_from_bottom_close", p1, p2);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * activity must be assigned before initViews, because inflation and the error view use it.
     */
    public LiveRoomWebViewDialog(Activity activity, boolean fromLiveRoom, boolean isStar) {
        super(activity, R.style.web_dialog_theme);
        setDragEnabled(true);
        this.activity = activity;
        this.fromLiveRoom = fromLiveRoom;
        this.isStar = isStar;
        // For example, a config of 3 gives 3000 ms and is raised to 5000, while 8 gives 8000 and
        // is kept.
        loadingTimeout = FAConstant.getLongConfig(FAConstantKey.fx_common_web_dialog_loading_timeout_duration) * 1000L;
        if (loadingTimeout < 5000) {
            loadingTimeout = 5000;
        }
        cornerRadius = DisplayUtils.dp2px(this.activity, 10);
        initViews();
        // A fold change re-runs the layout, which returns early while params is still unset.
        FoldableListenerHelper.registerScreenFoldListener(activity, new FoldableHost.ScreenFoldListener() {
            @Override
            public void onScreenFoldChanged(Config config) {
                updateDialogLayout();
            }
        });
    }

    /**
     * Always marks the dialog as opened from the live room.
     */
    public static LiveRoomWebViewDialog newInstance(Activity activity, boolean isStar) {
        return new LiveRoomWebViewDialog(activity, true, isStar);
    }

    /**
     * Tracks the last focus state passed to onWindowFocusChanged.
     */
    private boolean hasFocus;
    /**
     * Set when setParams' posted layout is held back for focus. It is consumed once, at the next
     * focus gain.
     */
    private boolean pendingLayout;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
        if (this.hasFocus && pendingLayout) {
            updateDialogLayout();
            pendingLayout = false;
        }
    }

    /**
     * Requires a positive id that is not one of the two excluded values. Every errorView call is
     * gated on this check.
     */
    private boolean isRedIdValid() {
        return redId > 0
                && redId != 923340312
                && redId != 150878197
                ;
    }

    /**
     * An enable of 0 sets the cached flag true and any other int sets it false. A missing key
     * leaves the cache as it was, and a value getInt cannot read throws and is ignored.
     */
    private void handleEnableInfo(JSONObject defaultInviteInfo) {
        try {
            if (defaultInviteInfo.has("enable")) {
                LiveRoomInOneStaticCache.setArtPkConfigEnabled(defaultInviteInfo.getInt("enable") == 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A show of 1 sets the state visible. Any other int posts LiveRoomHideEvent first and then
     * stores false, and a missing key changes nothing.
     */
    private void handleShowInfo(JSONObject defaultInviteInfo) {
        try {
            if (defaultInviteInfo.has("show")) {
                boolean state = defaultInviteInfo.getInt("show") == 1;
                if (!state) {
                    EventBus2.getInstance().post(new LiveRoomHideEvent());
                }
                ShowStateHelper.getInstance().setShowState(isStar, state);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLog.debug("Xyz-dl", "onDismiss");
        GamePkManager.getInstance().leaveChannel();
        LiveRoomInOneStaticCache.setArtPkConfigEnabled(false);
        LiveRoomInOneStaticCache.setPkDialogShowing(false);
        // The show state is restored to true unless both the PK panel and the PK cover are
        // showing.
        if (!LiveRoomInOneStaticCache.isPkPanelShowing() || !LiveRoomInOneStaticCache.isPkCoverShowing()) {
            ShowStateHelper.getInstance().setShowState(isStar, true);
        }
        if (webViewManager != null) {
            webViewManager.onPause();
            // With audioSession 1 the browser is destroyed, and initViews builds a fresh one, so
            // the next loadUrl starts from an empty page.
            if (params != null && params.audioSession == 1) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("common-webview", "LiveRoomWebViewDialog: onDismiss: 销毁webview");
                }
                webViewManager.onDestroy();
                if(activity!=null){
                    if (AppLog.isLoggable()) {
                        AppLog.debug("common-webview", "LiveRoomWebViewDialog: onDismiss: 重新初始化webview");
                    }
                    initViews();
                }
            }
        }
        if (listener != null) {
            listener.onDismissed();
        }
        reportLoadDuration();
        if (durationReporter != null) {
            durationReporter.stopReport();
            durationReporter = null;
        }
        EventBus2.getInstance().post(new ViewerCountEvent(2));
        cancelSplashConsume();
        cancelLoadTimer();
    }

    /**
     * Duration runs from the last successful load to the dismiss. For example, a success at 1000
     * ms and a dismiss at 6000 ms give 5000.
     */
    private void reportLoadDuration() {
        if (hasPageTitle) {
            hasPageTitle = false;
            long duration = System.currentTimeMillis() - loadStartTime;
            if ("drifting_bottle".equals(pageTag)) {
                EventBus2.getInstance().post(new UserInfoEvent(duration, url));
            } else {
                EventBus2.getInstance().post(new RoomInfoHolder(duration, url));
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (webViewManager != null) {
            webViewManager.onResume();
        }
        if (listener != null) {
            listener.onShown();
        }
        AppLog.debug("Xyz-dl", "onShow");
        LiveRoomInOneStaticCache.setPkDialogShowing(true);
    }

    public WebDialogParams getParams() {
        return params;
    }

    /**
     * A null argument is ignored. The layout is posted to the handler and runs later, while the
     * content style is applied at once. Drag stays disallowed until the page becomes visible or
     * command 10105 enables it.
     */
    public void setParams(WebDialogParams params) {
        if (params == null) return;

        AppLog.debug("abc_fold", "LiveRoomWebViewDialog: setParams: width=" + params.width + " ,height=" + params.height);

        this.params = params;

        if (this.params != null) {
            fromSplash = params.fromSplash;
        }

        display = this.params.display;
        dragEnabled = this.params.isDrag == 1;
        if (getDragHelper() != null) {
            getDragHelper().setDragAllowed(false);
        }
        // When the window lacks focus and the listener asks for a delay, a game_result page lays
        // out now and again on focus, while other pages wait for focus only.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasFocus && shouldDelayShow()) {
                    if (isGameResultUrl()) {
                        // 结算页：先更新一次布局，获得焦点后再更新一次
                        updateDialogLayout();
                        pendingLayout = true;
                    } else {
                        pendingLayout = true;
                    }
                } else {
                    updateDialogLayout();
                }
            }
        });
        updateContentStyle(params.gravity, params.radius, params.contentColor);
    }

    /**
     * Only a positive id is stored, but the loading view receives the argument as passed.
     */
    public void setRedId(int redId) {
        if (redId > 0) {
            this.redId = redId;
        }

        if (rootView != null) {
            View loadingView = rootView.findViewById(R.id.loading_view);
            if (loadingView instanceof FACommonLoadingView) {
                ((FACommonLoadingView) loadingView).setRedId(redId);
                RedLoadingHelper.applyRedId(loadingView, redId, loadingView.getClass());
            }
        }
    }

    public int getRedId() {
        return this.redId;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns false when no listener is set, so the layout never waits.
     */
    private boolean shouldDelayShow() {
        if (listener != null) {
            return listener.canDismiss();
        }
        return false;
    }

    /**
     * Last URL given to loadUrl. It is used in reports, the close duration and the game_result
     * checks.
     */
    private String url;

    /**
     * An empty URL is ignored. Otherwise both APM timers start before any browser work, so
     * initWebView can see the T timer running.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;

        // 开始加载，启动加载耗时统计
        startLoadTimer();
        // With no browser one is created. A later load either stops the old page or, when destroy
        // is 1, detaches the callback, destroys the browser and rebuilds the views.
        if (webViewManager == null) {
            initWebView();
        } else {
            if (hasLoaded) {
                if (params != null && params.destroy == 1) {
                    webViewManager.setDefaultHandler(null);
                    webViewManager.onDestroy();
                    initViews();
                } else {
                    webViewManager.onStop();
                }
            } else {
                webViewManager.onStop();
            }
        }
        if (dragHandle != null) {
            dragHandle.setVisibility(View.GONE);
        }

        // Flags are reset after loadUrl is called. The timeout is removed before it is re-armed,
        // so at most one timeout is pending.
        hasLoaded = true;
        this.url = url;
        webViewManager.loadUrl(url);
        loadFailed = false;
        loading = true;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, loadingTimeout);
        // With display 1 the dialog shows immediately. In landscape the show is posted to the next
        // turn of the main loop.
        if (display == 1) {
            if (params.isLand) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogWithLoading();
                    }
                });
            } else {
                showDialogWithLoading();
            }
        }
    }

    /**
     * The web view stays invisible until success, and the loading overlay appears unless
     * hideLoading is 1. This expects params to be set.
     */
    private void showDialogWithLoading() {
        show();
        hideWebView();
        showContentView(params.hideLoading == 1);
    }

    /**
     * Records whether the dialog was showing before dismissing, then clears every pending message
     * and post. Nulling activity makes later callbacks that check isActivityGone return early.
     */
    public void release() {
        boolean showing = isShowing();
        dismiss();
        loading = false;
        if (webViewManager != null) {
            webViewManager.setDefaultHandler(null);
            webViewManager.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (showing && listener != null) {
            listener.onDismissed();
        }
        LiveRoomInOneStaticCache.setPkDialogShowing(false);
        activity = null;
        listener = null;

        cancelSplashConsume();
     }

    private boolean fromSplash = false;

    /**
     * Each call inflates a new root and replaces the content view, error view and browser, and
     * re-registers the dialog listeners. It is called from the constructor, from onDismiss with
     * audioSession 1, and from loadUrl with destroy 1.
     */
    private void initViews() {
        View rootView = createContentView();
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        this.rootView = rootView;
        contentView = rootView.findViewById(R.id.content_view);
        dragHandle = rootView.findViewById(R.id.drag_handle);
        contentView.setVisibility(View.GONE);
        dragHandle.setVisibility(View.GONE);

        errorView = new FACommonErrorViewStyle1(activity);
        setOnDismissListener(this);
        setOnShowListener(this);
        setOnBackKeyListener(this);
        initWebView();
        // Dragging starts disallowed and waits for page visibility or command 10105.
        if (getDragHelper() != null) {
            getDragHelper().setDragAllowed(false);
        }
        // On an unfolded inner screen, the window takes half the screen width at the right bottom. For
        // example, 1080 gives 540.
        if (CoreProvider.getProvider().getOverlayHost().isLive() && getWindow() != null && getWindow().getAttributes() != null) {
            WindowManager.LayoutParams temp = getWindow().getAttributes();
            temp.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.5);
            temp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            getWindow().setAttributes(temp);
        }

    }

    /**
     * 更新拖拽区域样式
     */
    protected void updateDragStyle(String color, double overlay, int contentHeight, int offset) {
        // The handle gets 2.5 dp corners, and its alpha comes from an overlay in (0, 1], falling
        // back to 0.3. For example, 0.5 gives 127 and 2 gives 76.
        if (dragHandle == null) return;
        GradientDrawable dragDrawable = new GradientDrawable();
        int _2d5 = DisplayUtils.dp2px(getContext(), 2.5f);
        dragDrawable.setCornerRadii(new float[]{_2d5, _2d5, _2d5, _2d5, _2d5, _2d5, _2d5, _2d5});
        dragDrawable.setColor(ColorUtils2.parseColorOrDefault(color, getContext().getResources().getColor(R.color.drag_handle_default)));
        int alpable = (int) ((overlay > 0 && overlay <= 1 ? overlay : 0.3) * 255);
        dragDrawable.setAlpha(alpable);
        dragHandle.setBackgroundDrawable(dragDrawable);

        // A content height outside 1 to 100 percent is treated as 100.
        if (contentHeight <= 0 || contentHeight > 100) {
            contentHeight = 100;
        }
        FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) dragHandle.getLayoutParams();
        // The handle sits near the top of the content area. For example, a window height of 1000
        // at 80% gives 800, and an offset of 25 puts the margin at 600 minus 2.5 dp; with no
        // offset, 11 dp are taken off at full height and 6 dp otherwise.
        int _h = getWindow().getAttributes().height * contentHeight / 100;
        if (offset > 0 && offset <= 100) {
            vlp.bottomMargin = _h * (100 - offset) / 100 - DisplayUtils.dp2px(getContext(), 2.5f);
        } else {
            vlp.bottomMargin = _h - DisplayUtils.dp2px(getContext(), (contentHeight == 100 ? 5 : 0) + 6);
        }
        dragHandle.setLayoutParams(vlp);
    }

    /**
     * 更新内容区域样式
     */
    protected void updateContentStyle(int gravity, int radius, String color) {
        // With a positive radius the content background gets square corners. Otherwise gravity
        // picks them: center rounds all four, top rounds the bottom pair, bottom rounds the top
        // pair, and any other gravity sets no radii.
        if (contentView == null) return;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorUtils2.parseColorOrDefault(color, activity.getResources().getColor(R.color.content_default_background)));
        if (radius > 0) {
            drawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        } else if (gravity == Gravity.CENTER) {
            drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        } else if (gravity == Gravity.TOP) {
            drawable.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        } else if (gravity == Gravity.BOTTOM) {
            drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        }
        contentView.setBackgroundDrawable(drawable);
    }


    /**
     * Returns early without params, with a finishing or released activity, or with no window.
     */
    private void updateDialogLayout() {
        if (params == null || activity == null || activity.isFinishing()) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (rootView instanceof CornerView) {
            ((CornerView) rootView).setCornerRadius(ResourceUtils.dp2px(activity, params.radius));
        }
        // This local params is the window's layout attributes, while this.params stays the
        // WebDialogParams.
        WindowManager.LayoutParams params = window.getAttributes();
        int inset;
        // In mode 1 with a positive inset, the window is centered with a height of the screen
        // minus twice the inset. For example, 2400 with an inset of 100 gives 2200.
        if (this.params.mode == 1 && insetProvider != null && (inset = insetProvider.getInset()) > 0) {
            params.gravity = Gravity.CENTER;
            params.height = ResourceUtils.getScreenHeight(activity) - inset * 2;
            params.x = 0;
            params.y = 0;
        } else {
            // Outside mode 1, a live overlay host forces right-bottom gravity, and otherwise the
            // gravity comes from params.
            if (CoreProvider.getProvider().getOverlayHost().isLive()) {
                AppLog.debug("abc_fold", "LiveRoomWebViewDialog: updateDialogLayoutParams: 折叠屏");
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            } else {
                AppLog.debug("abc_fold", "LiveRoomWebViewDialog: updateDialogLayoutParams: 非折叠屏");
                params.gravity = this.params.gravity;
            }
            params.height = this.params.height;
            params.x = this.params.offsetX;
            params.y = this.params.offsetY;
        }

        // Width always comes from params, whichever branch ran.
        params.width = this.params.width;
        AppLog.debug("abc_fold", "LiveRoomWebViewDialog: updateDialogLayoutParams: width=" + params.width + " ,height=" + params.height);
        params.dimAmount = this.params.overlay;
        window.setAttributes(params);
        // A ColorDrawable of 0 is fully transparent, so only the content view's own background is
        // seen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(getWindowAnimation(params.gravity));
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs after setAttributes so the handle margin uses the new window height.
        updateDragStyle(this.params.dragColor, this.params.dragOverlay, this.params.contentHeight, this.params.dragOffsetY);
        // For example, a window height of 1200 at 60% gives content of 720. Values outside 1 to 99
        // fill the whole window.
        if (this.params.contentHeight > 0 && this.params.contentHeight < 100) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.height = params.height * this.params.contentHeight / 100;
            contentView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.height = params.height;
            contentView.setLayoutParams(layoutParams);
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window pass to the windows behind it.
        if (this.params.onlyWebviewInteractive == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    /**
     * Ends the splash metric at most once per splash-opened dialog.
     */
    private void reportSplashConsume() {
        if (fromSplash) {
            ApmDataEnum.APM_SPLASH_ENTER_ROOM_PULL_H5_CONSUME.addParams("tab", String.valueOf(1));
            ApmDataEnum.APM_SPLASH_ENTER_ROOM_PULL_H5_CONSUME.end();
            fromSplash = false;
        }
    }

    /**
     * The splash metric ends even when the activity is gone. After that check the load counts as
     * done: the timeout is cancelled, the loading overlay is hidden and the web view is shown
     * whatever the code.
     */
    private void handleLoadSuccess(int code, JSONObject json) {
        reportSplashConsume();
        if (isActivityGone()) {
            return;
        }
        AppLog.debug("XYZ-web", "status: " + code + ", originUrl: " + url);

        AppLog.verboseFormat("common-webview", "load webview success, status = %s", code);
        loading = false;
        loadFailed = false;
        hasPageTitle = false;
        loadStartTime = System.currentTimeMillis();
        handler.removeMessages(1);
        hideContentView();
        showWebView();
        if (code == 1) {
            // The page JSON is merged over the current params with the current landscape flag, and
            // setParams then re-posts the layout.
            setParams(WebDialogParams.parseJson(json, this.params != null && this.params.isLand, getParams()));
            dragHandle.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
            if (!isShowing()) {
                if (this.showInterceptor == null || !this.showInterceptor.shouldIntercept()) {
                    show();
                } else {
                    AppLog.debug("common-webview", "show intercept");
                }
                // Logged whenever the dialog was not already showing, even if the interceptor
                // blocked the show.
                StatisticsEvents.onEvent(activity, "fx_common_webview_show");
            }

            if (errorView != null && isRedIdValid()) {
                AppLog.debug("dev-redFail", "handleLoadSuccess--H5-上报成功...");
                errorView.hideError();
            }
            if (json != null) {
                int pageType = json.optInt("pageType", 0);
                AppLog.debug("abc", "LiveRoomWebViewDialog: handleLoadSuccess: pageType=" + pageType);
                // A pageType of 1 saves the push switch as on.
                if (pageType == 1) {
                    TowerGameHelper.savePushSwitch(true);
                }
            }
        } else if (code == 0) {
            dismiss();
            if (errorView != null && isRedIdValid()) {
                AppLog.debug("dev-redFail", "handleLoadSuccess--H5-setCancel...");
                errorView.setCancel();
            }
        } else {
            AppLog.debug("common-webview", "status = 0");
            if (errorView != null && isRedIdValid()) {
                AppLog.debug("dev-redFail", "handleLoadSuccess--H5-setCancel...");
                errorView.setCancel();
            }
        }
        // Runs for every code, and the listener hears the code last.
        scheduleAppIdCheck();
        if (listener != null) {
            listener.onLoaded(code);
        }
    }

    /**
     * Drops a running splash metric without recording it. fromSplash is cleared only if the metric
     * was running.
     */
    private void cancelSplashConsume() {
        if (fromSplash) {
            if (ApmDataEnum.APM_SPLASH_ENTER_ROOM_PULL_H5_CONSUME.isRunning()) {
                ApmDataEnum.APM_SPLASH_ENTER_ROOM_PULL_H5_CONSUME.remove();
                fromSplash = false;
            }
        }
    }

    protected void scheduleAppIdCheck() {
        // The 500 ms delay is a handler post, so only clearWebView or release cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyGameResultAppId();
            }
        }, 500);
    }

    private void notifyGameResultAppId() {
        // For a game_result URL, posts its appId query value, and posts nothing when that
        // parameter is absent.
        if (url.contains("game_result")) {
            Uri uri = Uri.parse(url);
            String appId = uri.getQueryParameter("appId");
            if (appId != null) {
                EventBus2.getInstance().post(new MiniProgramAppIdEvent(appId));
            }
        }
    }

    /**
     * Null-safe variant used by setParams' deferred layout.
     */
    private boolean isGameResultUrl() {
        return url != null && url.contains("game_result");
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Does not stop the page. A later success is ignored because loadFailed is now set, and the
     * failure is reported as type "03" with status 100001.
     */
    private void handleLoadTimeout() {
        AppLog.debug("common-webview", "load webview timeout");
        loading = false;
        loadFailed = true;
        if (display == 1) {
            hideContentView();
            if (errorView != null && isRedIdValid()) {
                errorView.reportFail("加载超时");
            }
        }
        if (display == 1) {
            dismiss();
        }
        reportLoadResult(false, "E1", "03", 100001);
    }

    /**
     * Set by the constructor and nulled by release.
     */
    private Activity activity;

    /**
     * Returns with the flags and timeout untouched once the activity is gone. With display 1 the
     * web view is made visible and the dialog dismissed; the failure itself is reported by onCode.
     */
    private void handleLoadError(int code) {
        if (isActivityGone()) {
            return;
        }
        AppLog.verboseFormat("common-webview", "load webview error, code = %s", code);
        loading = false;
        loadFailed = true;
        handler.removeMessages(1);
        if (display == 1) {
            hideContentView();
            showWebView();
            dismiss();
            if (errorView != null && isRedIdValid()) {
                AppLog.debug("dev-redFail", "H5-handleLoadError");
                errorView.reportFail("加载失败，请检查网络连接");
            }
        }
    }

    private InsetProvider insetProvider;

    /**
     * Builds the browser through AdapterRegistry with the room flags, attaches it to the current
     * root, and passes command 115 and the listed codes to unregisterCodes. Codes 10205, 10210 and
     * 10284 have no case in onCommand and only reach listener.onControl.
     */
    private void initWebView() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_from_liveroom", fromLiveRoom);
        bundle.putBoolean("key_is_star", isStar);
        webViewManager = AdapterRegistry.getInstance().createRoomFragment(activity, bundle);
        webViewManager.setDefaultHandler(callback);
        webViewManager.attachView(rootView);
        webViewManager.unregisterCodes(115);
        webViewManager.unregisterCodes(
                10105,
                10092,
                10242,
                10131,
                10126,
                10127,
                10153,
                10128,
                10205,
                10210,
                10231,
                10236,
                10284,
                10308

        );
        WebViewHost host = webViewManager.getWebViewHost();
        if (host != null) {
            // While drag is enabled and params are set, dragging follows page visibility.
            host.setPageListener(new PageListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (isActivityGone()) {
                        return;
                    }
                    if (dragEnabled && params != null) {
                        getDragHelper().setDragAllowed(visible);
                    }
                }
            });
        }

        // When loadUrl has just started the T timer and must build the browser, the timer ends
        // here with para 1, so a later failure finds it stopped and skips its T branch.
        if (ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.isRunning()) {
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(1));
            if (!TextUtils.isEmpty(url)) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para1", url);
            }
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.end();
        }
    }

    /**
     * Applies only to the current browser. A browser rebuilt by initViews gets just the codes set
     * in initWebView.
     */
    public void setSupportedCodes(int... codes) {
        if (webViewManager != null) {
            webViewManager.unregisterCodes(codes);
        }
    }

    /**
     * 开始加载耗时统计
     */
    private void startLoadTimer() {
        // Both timers restart on every loadUrl.
        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.startTimeConsuming();
        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.startTimeConsuming();
    }

    /**
     * 上报加载结果
     *
     * @param success   成功
     * @param errorCode 错误码
     * @param errorType 错误类型
     */
    private void reportLoadResult(boolean success, String errorCode, String errorType, int statusCode) {
        // On failure, each running timer is discarded and a rate event records the error, URL,
        // path and current URL. For example, onCode(404) gives "E1", "02", 404 and para 2 on the T
        // timer, while a timeout gives "03" and para 3.
        if (!success) {
            if (ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.isRunning()) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.remove();
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.startRate(false);
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addError(errorCode, errorType, statusCode);
                if (!TextUtils.isEmpty(url)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addParams("para1", url);

                    try {
                        URI uri = new URI(url);
                        String path = uri.getPath();
                        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addParams("sap", path);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Expects the browser to exist, since the failure paths only run after loadUrl.
                if (!TextUtils.isEmpty(webViewManager.getCurrentUrl())) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addParams("realtime1", webViewManager.getCurrentUrl());
                }
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.end();
            }

            if (ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.isRunning()) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.remove();

                // 失败率
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.startRate(false);

                if ("02".equals(errorType)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(2));
                } else if ("03".equals(errorType)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(3));
                }
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addError(errorCode, errorType, statusCode);
                if (!TextUtils.isEmpty(url)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addParams("para1", url);
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para1", url);

                    try {
                        URI uri = new URI(url);
                        String path = uri.getPath();
                        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addParams("sap", path);
                        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("sap", path);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.end();
            }

        } else {
            // On success both timers end with the URL and its path. A URL that fails to parse as a
            // URI just skips the path.
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(3));
            if (!TextUtils.isEmpty(url)) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para1", url);
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.addParams("para1", url);

                try {
                    URI uri = new URI(url);
                    String path = uri.getPath();
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("sap", path);
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.addParams("sap", path);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.end();
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.end();
        }
    }

    /**
     * INVISIBLE keeps the web view's layout space while the loading overlay is shown.
     */
    private void hideWebView() {
        if (webViewManager != null && webViewManager.getWebViewHost() != null) {
            webViewManager.getWebViewHost().setVisibility(View.INVISIBLE);
        }
    }

    private void showWebView() {
        if (webViewManager != null && webViewManager.getWebViewHost() != null) {
            webViewManager.getWebViewHost().setVisibility(View.VISIBLE);
        }
    }

    public WebViewHost getWebView() {
        return webViewManager != null ? webViewManager.getWebViewHost() : null;
    }

    /**
     * A hideLoading of true leaves the overlay hidden.
     */
    protected void showContentView(boolean hideLoading) {
        if (contentView != null && !hideLoading) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideContentView() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Any override must supply content_view and drag_handle, because initViews uses them without
     * null checks.
     */
    protected View createContentView() {
        return View.inflate(activity, R.layout.web_dialog_layout, null);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Gravity is ignored here, so every placement shares one animation.
     */
    protected int getWindowAnimation(int gravity) {
        return R.style.web_dialog_animation;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before a browser exists. Landscape uses right gravity and portrait uses bottom,
     * though a live overlay host or mode 1 still overrides this in updateDialogLayout.
     */
    public void setLandscape(boolean landscape) {
        if (webViewManager != null) {
            webViewManager.setVisible(landscape);
            params.isLand = landscape;
            params.gravity = landscape
                    ? Gravity.RIGHT
                    : Gravity.BOTTOM;
            updateDialogLayout();
        }
    }

    /**
     * Blanks the page without dismissing. It also cancels the timeout, a deferred layout post and
     * the app-id check.
     */
    public void clearWebView() {
        if (webViewManager != null) {
            webViewManager.onStop();
            webViewManager.loadUrl("about:blank");
        }
        loading = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Removes only the timeout, so posted runnables still run.
     */
    private void cancelLoadTimer() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * May return a different instance after initViews rebuilds the browser.
     */
    public BrowserController getWebViewManager() {
        return webViewManager;
    }

    public void setInsetProvider(InsetProvider insetProvider) {
        this.insetProvider = insetProvider;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Consulted by handleLoadSuccess just before it would show the dialog.
     */
    public interface ShowInterceptor {
        boolean shouldIntercept();
    }
}
