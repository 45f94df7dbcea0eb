/*
 * Owns at most one live-room web dialog at a time. It creates the dialog lazily, checks and loads
 * urls into it from direct calls and event-bus events, and releases it on destroy. When the
 * half-screen option is on and a hidden page is still loading, that page is saved in a queue keyed
 * by url path and a fresh dialog takes the new url. Dismissal or a successful load schedules a
 * handler message. One second later it reloads the oldest saved url if the dialog is idle by then.
 * Page commands reach the dialog listener, are dispatched by code, and are then passed to every
 * registered JsEventListener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.RoomStarInfoHelper;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.aisong.AISongPayDialog;
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AISongResultEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.CloseWebDialogEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.RemoveWaitLoadEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.WrappedCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.LiveRoomWebViewDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.TextCodeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.advertising.helper.VirtualAdRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomWaitLoadEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.IndexEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ResultEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewerCountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.MiniProgramResourceChecker;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.play.MpPlayConstants;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomWebDialogManager extends ResettableMediaDelegate implements LiveRoomModeListener {
    /**
     * Delayed pops run through this handler. Only message what == 1 is used, and destroy removes
     * all of them.
     */
    private final DialogHandler uiHandler = new DialogHandler(this);
    /**
     * Single dialog instance. closeDialog releases it and sets it to null, so the next load builds
     * a new one through createDialogIfNeeded.
     */
    private LiveRoomWebViewDialog webDialog;
    /**
     * Set by handleMatchAction from the page's "mode" value, and reset to null on every url load.
     */
    private String lastAction = null;
    /**
     * Passed unchanged to LiveRoomWebViewDialog.newInstance each time a dialog is built.
     */
    private boolean singleInstance;
    /**
     * Source code of the last url actually loaded. It is reported when the dialog shows or
     * dismisses, reused by onUrlChanged and openUrl, and picks the play type in handleMatchAction.
     */
    private int loadSource;
    /**
     * True only while this manager has hidden the dialog for a code-1 TextCodeEvent, so a later
     * code-2 event re-shows only a dialog hidden here.
     */
    private boolean hiddenByRoom;
    /* Urls that were replaced while still loading, keyed by url path, reloaded once the dialog is free */
    private LinkedHashMap<String, LiveRoomWaitLoadEntity> waitLoadQueue;
    /**
     * Applied only when a dialog is created, so setCallback affects the next dialog built, not one
     * that already exists.
     */
    private LiveRoomWebViewDialog.InsetProvider insetProvider;
    private List<JsEventListener> listeners;
    /**
     * Command codes collected while no dialog exists. They are applied to each dialog as
     * createDialogIfNeeded builds it.
     */
    private List<Integer> pendingEventIds;
    private AISongPayDialog aiSongManager;
    /**
     * Public and static, so every instance shares it. This class only reads it, and clears it
     * after sending it once on a ResultEvent.
     */
    public static String pendingPayload = "";
    /**
     * Shared the same way as pendingPayload, and cleared after it is sent once on an
     * AISongResultEvent.
     */
    public static String pendingSongPayload = "";
    /**
     * Callbacks from the dialog. Show and dismiss notifications are forwarded with the current
     * loadSource, and page commands are routed in onControl.
     */
    private LiveRoomWebViewDialog.DialogListener webListener = new LiveRoomWebViewDialog.DialogListener() {
        @Override
        public void onMessage(Message message) {
            LiveRoomWebDialogManager.this.forwardMessage(message);
        }

        @Override
        public boolean canDismiss() {
            // Returns the inherited stopped flag, so the dialog may dismiss itself only while the
            // host is stopped.
            return LiveRoomWebDialogManager.this.stopped;
        }

        @Override
        public void onUrlChanged(String url) {
            super.onUrlChanged(url);
            if (LiveRoomWebDialogManager.this.isActivityUnavailable()) {
                return;
            }
            // The current dialog is released before the new url is shown, so the page's new
            // address always opens in a freshly built dialog. Its params are parsed from the url
            // and it keeps the previous loadSource.
            LiveRoomWebDialogManager.this.closeDialog();
            if (!TextUtils.isEmpty(url)) {
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscapeMode());
                LiveRoomWebDialogManager.this.showUrl(url, params, LiveRoomWebDialogManager.this.loadSource, false);
            }
        }

        @Override
        public void onShown() {
            super.onShown();
            LiveRoomWebDialogManager.this.forwardMessage(Delegate.createMessageWithObject(3907, Integer.valueOf(LiveRoomWebDialogManager.this.loadSource)));
        }

        @Override
        public void onDismissed() {
            super.onDismissed();
            LiveRoomWebDialogManager.this.forwardMessage(Delegate.createMessageWithObject(3906, Integer.valueOf(LiveRoomWebDialogManager.this.loadSource)));
            EventBus2.getDefault().post(new IndexEvent(LiveRoomWebDialogManager.this.loadSource));
            EventBus2.getDefault().post(new ViewerCountEvent(2));
            // A dismissed dialog frees the slot, so the oldest queued url is tried one second
            // later.
            LiveRoomWebDialogManager.this.schedulePop();
        }

        @Override
        public void onLoaded(int code) {
            super.onLoaded(code);
            // Only result code 0 schedules a pop. The pop then happens only if the dialog neither
            // shows nor loads when the message fires.
            if (code == 0) {
                LiveRoomWebDialogManager.this.schedulePop();
            }
        }

        @Override
        public void onControl(H5Command cmd) {
            super.onControl(cmd);
            int webCode = cmd.getCmd();
            JSONObject content = cmd.getContent();
            switch (webCode) {
                // Opens a live room only when the command's source is "KG_ROOM_PKRANK"; any other
                // source falls through to the listeners alone.
                case 123:
                    if (TextUtils.equals(content.optString("source", ""), "KG_ROOM_PKRANK")) {
                        LiveRoomWebDialogManager.this.handleOpenLiveUrl(content);
                        break;
                    }
                    break;
                case 10205:
                    // Status 3 with a non-empty appId asks for the mini-program resources to be
                    // preloaded. Any other status passes the "mode" string to handleMatchAction.
                    if (content.optInt("status", 0) == 3) {
                        String appId = content.optString("appId");
                        AppLog.error("QHC_hs", "预下载回调：" + appId);
                        if (!TextUtils.isEmpty(appId)) {
                            MiniProgramResourceChecker.INSTANCE.preloadH5App(appId);
                            break;
                        }
                    } else {
                        String action = content.optString("mode", "");
                        LiveRoomWebDialogManager.this.handleMatchAction(action);
                        break;
                    }
                    break;
                case 10210:
                    LiveRoomWebDialogManager.this.forwardMessage(Delegate.createMessage(205337));
                    break;
                case 10284:
                    FansTeamHelper.handleWebCommand(content);
                    break;
                case 10303:
                    LiveRoomWebDialogManager.this.handleAiSong(content, cmd.getCallback());
                    break;
            }
            // Every command, including those handled above and unknown codes, is also given to
            // each non-null listener in the order the listeners were added.
            if (LiveRoomWebDialogManager.this.listeners != null) {
                for (JsEventListener listener : LiveRoomWebDialogManager.this.listeners) {
                    if (listener != null) {
                        listener.onJsEvent(webCode, content);
                    }
                }
            }
        }
    };

    /**
     * Receives every page command code and its JSON content after the manager's own handling.
     */
    public interface JsEventListener {
        void onJsEvent(int i, JSONObject jSONObject);
    }

    /**
     * Holds the manager only through a weak reference, so a pending delayed message does not keep
     * it reachable. If it has been collected, the message does nothing.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<LiveRoomWebDialogManager> managerRef;

        public DialogHandler(LiveRoomWebDialogManager delegate) {
            this.managerRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveRoomWebDialogManager delegate = this.managerRef.get();
            if (delegate != null && msg.what == 1) {
                delegate.tryPopWaitLoad();
            }
        }
    }

    public LiveRoomWebDialogManager(Activity activity, LiveRoomHost host, boolean singleInstance) {
        super(activity, host);
        this.singleInstance = singleInstance;
        // No dialog exists yet at construction, so these two codes go into pendingEventIds and are
        // applied when the first dialog is built.
        addPendingEventIds(new int[]{10303, 10308});
    }

    public void setCallback(LiveRoomWebViewDialog.InsetProvider callback) {
        this.insetProvider = callback;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
    }

    @Override
    public void onDestroy2() {
        // Pending pops are removed before the queue is cleared and the dialog released, so no
        // delayed message can reload a url after teardown. destroy below repeats the same steps.
        this.uiHandler.removeCallbacksAndMessages(null);
        clearWaitLoadQueue();
        closeDialog();
        if (this.aiSongManager != null) {
            this.aiSongManager.dismissDialog();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        this.uiHandler.removeCallbacksAndMessages(null);
        clearWaitLoadQueue();
        closeDialog();
        if (this.aiSongManager != null) {
            this.aiSongManager.dismissDialog();
        }
    }

    private void clearWaitLoadQueue() {
        if (this.waitLoadQueue != null) {
            this.waitLoadQueue.clear();
        }
    }

    private void closeDialog() {
        if (this.webDialog != null) {
            this.webDialog.release();
            this.webDialog = null;
        }
    }

    private void createDialogIfNeeded() {
        if (this.webDialog == null) {
            // Listener, inset provider and stored command codes are attached only here, at
            // creation. The stored codes are set one per setSupportedCodes call.
            this.webDialog = LiveRoomWebViewDialog.newInstance(this.activity, this.singleInstance);
            this.webDialog.setListener(this.webListener);
            this.webDialog.setInsetProvider(this.insetProvider);
            if (this.pendingEventIds != null) {
                for (Integer intValue : this.pendingEventIds) {
                    this.webDialog.setSupportedCodes(new int[]{intValue.intValue()});
                }
            }
        }
    }

    public void openDefaultDialog() {
        // Loads the configured default url with default params for the current orientation, source
        // 0 and no replace. An empty config only logs.
        String defaultUrl = FAConstant.getStringConfig(FAConstantKey.fx_common_web_dialog_url);
        if (TextUtils.isEmpty(defaultUrl)) {
            AppLog.debug("common-webview", "url is empty");
            return;
        }
        showUrl(defaultUrl, WebDialogParams.getDefaultParams(this.activity, LiveRoomInOneStaticCache.isLandscapeMode()), 0, false);
    }

    private void showUrl(String url, WebDialogParams params, int source, boolean replace) {
        // Every caller of showUrl uses the same fixed red id. Event-driven and queued loads pass
        // their own id to loadValidatedUrl instead.
        loadValidatedUrl(url, params, 923340312, source, replace);
    }

    private void loadValidatedUrl(String url, WebDialogParams params, int redId, int source, boolean replace) {
        // Any url that fails Android's web-url pattern is dropped with a log and nothing else
        // changes.
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            AppLog.debug("common-webview", "url not matche");
            return;
        }
        if (replace && isDialogShowing()) {
            closeDialog();
        }
        // A dialog still on the blind-box send-gift page is released whenever a different url
        // arrives, even without replace, so that page is never reused for another url.
        if (!(this.webDialog == null || TextUtils.isEmpty(this.webDialog.getUrl()))) {
            String currentUrl = this.webDialog.getUrl();
            if (currentUrl.contains("/cterm/balloon_blind_box/m/views/index.html/sendGiftPage") && !currentUrl.equals(url)) {
                closeDialog();
            }
        }
        createDialogIfNeeded();
        setSoftInputAdjust(true);
        // Source 2 bypasses both the busy check and the queue. It loads into the existing dialog
        // even while it shows. If the current web view reports it needs a new dialog, the dialog
        // is released and the call repeats on a fresh one.
        if (source == 2) {
            if (this.webDialog.getWebView() != null && this.webDialog.getWebView().requiresNewDialog(url)) {
                closeDialog();
                loadValidatedUrl(url, params, redId, source, replace);
            } else {
                this.webDialog.setRedId(redId);
                this.webDialog.setParams(params);
                this.webDialog.loadUrl(url);
                this.loadSource = source;
                this.lastAction = null;
                removeWaitLoad(url);
            }
        } else if (FAConstant.isLiveRoomUrlHalfScreenOpt()) {
            queueOrShowUrl(url, params, redId, source);
        } else {
            loadUrlInDialog(url, params, redId, source);
        }
    }

    private void loadUrlInDialog(String url, WebDialogParams params, int redId, int source) {
        // A dialog that shows or is still loading rejects the url, which is then lost. The queue
        // only ever holds pages displaced in queueOrShowUrl, not urls rejected here.
        if (this.webDialog == null || this.webDialog.isShowing() || this.webDialog.isLoading()) {
            AppLog.error("common-webview", "show fail, because the common view is showing url:" + url);
            return;
        }
        this.webDialog.setRedId(redId);
        this.webDialog.setParams(params);
        this.webDialog.loadUrl(url);
        AppLog.debug("common-webview", "loadUrl url:" + url);
        this.loadSource = source;
        this.lastAction = null;
        // Loading a url drops any queued entry with the same path, so a page is not reloaded again
        // from the queue once it has been opened directly.
        removeWaitLoad(url);
        AppLog.debug("QHC-web", "real load: " + url);
    }

    private void queueOrShowUrl(String url, WebDialogParams params, int redId, int source) {
        if (this.webDialog == null) {
            createDialogIfNeeded();
        } else if (!this.webDialog.isShowing() && this.webDialog.getParams() != null && this.webDialog.getParams().display != 1 && this.webDialog.isLoading()) {
            LiveRoomWaitLoadEntity entity = new LiveRoomWaitLoadEntity(this.webDialog.getUrl(), this.webDialog.getParams(), this.webDialog.getRedId(), this.loadSource);
            closeDialog();
            createDialogIfNeeded();
            enqueueWaitLoad(entity);
            AppLog.debug("QHC-web", "add Queue");
        }
        loadUrlInDialog(url, params, redId, source);
    }

    private void enqueueWaitLoad(LiveRoomWaitLoadEntity entity) {
        if (this.waitLoadQueue == null) {
            this.waitLoadQueue = new LinkedHashMap<>();
        }
        try {
            // Keyed by path only, so a second url with the same path but another query replaces
            // the stored entry while keeping its original place in the order. A url that URI
            // cannot parse is not queued.
            this.waitLoadQueue.put(new URI(entity.getUrl()).getPath(), entity);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void removeWaitLoad(String url) {
        if (this.waitLoadQueue != null && this.waitLoadQueue.size() > 0) {
            try {
                // Removal also matches on path alone, so any query on the loaded url removes a
                // stored entry for that path.
                this.waitLoadQueue.remove(new URI(url).getPath());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void popWaitLoad() {
        AppLog.debug("QHC-web", "pop 1");
        if (this.waitLoadQueue != null && this.waitLoadQueue.size() > 0) {
            // The first key is the oldest inserted path, so pops run in arrival order. The entry
            // is removed before loading, so it is attempted only once even if that load is
            // rejected.
            String nextKey = this.waitLoadQueue.keySet().iterator().next();
            AppLog.debug("QHC-web", "pop 2 nextKey: " + nextKey);
            if (!TextUtils.isEmpty(nextKey)) {
                LiveRoomWaitLoadEntity entity = this.waitLoadQueue.remove(nextKey);
                if (entity != null) {
                    AppLog.debug("QHC-web", "pop 3 success");
                    // The reload passes through full validation with replace off. It may therefore
                    // be queued again if another hidden page is loading by then.
                    loadValidatedUrl(entity.getUrl(), entity.getParams(), entity.getReqId(), entity.getSource(), false);
                }
            }
        }
        AppLog.debug("QHC-web", "waitLoadQueue size: " + (this.waitLoadQueue != null ? this.waitLoadQueue.size() : -1));
    }

    private void tryPopWaitLoad() {
        // Pops only while the activity is usable and the dialog neither shows nor loads.
        if (!isActivityUnavailable() && !isDialogShowing()) {
            popWaitLoad();
        }
    }

    private void schedulePop() {
        // Dropping any pending message first means several triggers collapse into one pop. For a
        // dismiss at 0 ms and a load at 500 ms, a single pop runs at 1500 ms.
        this.uiHandler.removeMessages(1);
        this.uiHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void handleMatchAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            this.lastAction = action;
            int type = MpPlayConstants.typeNone;
            // The source picks the play type: 3 gives reward, 4 gives battle, and any other value
            // gives none. "match" stores it as the match type, "invite" or "reward" stores it as
            // the invite type, and other actions are only kept in lastAction.
            if (this.loadSource == 3) {
                type = MpPlayConstants.typeReward;
            } else if (this.loadSource == 4) {
                type = MpPlayConstants.typeBattle;
            }
            if (action.equals("match")) {
                LiveRoomInOneStaticCache.setMatchPlayType(type);
            } else if (action.equals("invite") || action.equals("reward")) {
                LiveRoomInOneStaticCache.setInvitePlayType(type);
            }
        }
    }

    public void onEventMainThread(final GetCommonWebUrlEvent event) {
        // Ignored when the activity is unavailable, the url is empty, a virtual-ad advertising
        // room is active, the host is stopped without forceLoad, or the url is cross-process.
        if (isActivityUnavailable() || event == null || TextUtils.isEmpty(event.url) || ((LiveRoomInOneStaticCache.isAdvertisingRoom() && VirtualAdRoomHelper.isVirtualAdRoomEnabled()) || ((this.stopped && !event.forceLoad) || WebDialogParams.isCrossProcessUrl(event.url)))) {
            return;
        }
        if (!event.deferInLandscape || !LiveRoomInOneStaticCache.isLandscapeMode()) {
            loadValidatedUrl(event.url, event.params, event.reqId, event.source, event.isReplace());
            return;
        }
        // In landscape with deferInLandscape set, message 12000 is forwarded with false first. The
        // load is then posted through ThreadUtils.post instead of running inline.
        forwardMessage(createMessageWithObject(12000, false));
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                LiveRoomWebDialogManager.this.loadValidatedUrl(event.url, event.params, event.reqId, event.source, event.isReplace());
            }
        });
    }

    public void onEventMainThread(WrappedCommonWebUrlEvent event) {
        // Only wrappers that report shouldForward reach the normal url-event handling above.
        if (event.shouldForward()) {
            onEventMainThread(event.getUrlEvent());
        }
    }

    @Override
    public void onStateChanged(boolean landscape) {
        super.onStateChanged(landscape);
        // Only a dialog that already exists is told about the orientation. Later dialogs get
        // orientation through the params parsed at load time.
        if (this.webDialog != null) {
            this.webDialog.setLandscape(landscape);
        }
    }

    public void onEventMainThread(CloseWebDialogEvent event) {
        if (!isActivityUnavailable() && event != null && this.webDialog != null) {
            // Without forceClose, a visible dialog is left alone and only a hidden or
            // still-loading one is dismissed. Dismissal keeps the instance for reuse rather than
            // releasing it.
            if (event.forceClose || !this.webDialog.isShowing()) {
                this.webDialog.clearWebView();
                this.webDialog.dismiss();
            }
        }
    }

    /**
     * Needs a dialog to exist; it uses webDialog without a null check.
     */
    public void sendJsEvent(int code, String msg) {
        this.webDialog.getWebViewManager().sendEvent(code, msg);
    }

    public LiveRoomWebViewDialog getDialog() {
        return this.webDialog;
    }

    @Override
    public void onRoomModeChanged(LiveRoomMode modeType) {
        if (!(this.webDialog == null || this.webDialog.getWebViewManager() == null)) {
            // The page gets the room info (with the new mode) as the gift web panel sends it.
            this.webDialog.getWebViewManager().dispatchWithFlag(495, RoomStarInfoHelper.getRoomStarInfo(false), true);
        }
    }

    public boolean isDialogShowing() {
        if (this.webDialog == null) {
            return false;
        }
        // A hidden dialog that is still loading also counts as showing, which blocks pops and new
        // non-source-2 loads.
        return this.webDialog.isShowing() || this.webDialog.isLoading();
    }

    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (isDialogShowing()) {
                closeDialog();
            }
            // Opens with replace on and params parsed from the url. It keeps the current
            // loadSource, so openUrl never changes the source code.
            showUrl(url, WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isLandscapeMode()), this.loadSource, true);
        }
    }

    public void addListener(JsEventListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        // Duplicates are not checked, so a listener added twice receives each command twice.
        this.listeners.add(listener);
    }

    public void addPendingEventIds(int... eventIds) {
        // Once a dialog exists, codes go straight to it and are not stored. A dialog built after
        // closeDialog does not get them from this call.
        if (this.webDialog != null) {
            this.webDialog.setSupportedCodes(eventIds);
            return;
        }
        if (this.pendingEventIds == null) {
            this.pendingEventIds = new ArrayList();
        }
        for (Integer eventId : eventIds) {
            this.pendingEventIds.add(Integer.valueOf(eventId.intValue()));
        }
    }

    private void handleOpenLiveUrl(JSONObject content) {
        if (content != null) {
            try {
                String liveUrl = content.getString("url");
                if (!TextUtils.isEmpty(liveUrl)) {
                    Uri uri = Uri.parse(liveUrl);
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    // Only http or dorvatia urls on this host, with action openLive and a non-empty
                    // roomId, are forwarded. A missing "url" key throws and is ignored.
                    if (("http".equals(scheme) || "dorvatia".equals(scheme)) && "live.example".equals(host) && "openLive".equals(uri.getQueryParameter("action")) && !TextUtils.isEmpty(uri.getQueryParameter("roomId"))) {
                        forwardMessage(createMessageWithObject(653, 6));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void handleAiSong(JSONObject content, String callback) {
        if (this.aiSongManager == null) {
            // One pay dialog is created on first use and reused. Its result goes to whichever
            // dialog is current when payment finishes, and is skipped if none has a web view
            // manager.
            this.aiSongManager = new AISongPayDialog(this.activity, new AISongPayDialog.OnPayResultListener() {
                @Override
                public void onPayResult(int status, String msg, String payMode) {
                    if (LiveRoomWebDialogManager.this.webDialog != null && LiveRoomWebDialogManager.this.webDialog.getWebViewManager() != null) {
                        LiveRoomWebDialogManager.this.webDialog.getWebViewManager().callJs(status, msg, payMode);
                    }
                }
            });
        }
        this.aiSongManager.showPayDialog(content, callback);
    }

    public void onEventMainThread(RemoveWaitLoadEvent event) {
        if (event != null) {
            removeWaitLoad(event.url);
        }
    }

    public void onEventMainThread(TextCodeEvent textEvent) {
        // Applies only when the current dialog url contains the event text. Code 2 re-shows, code
        // 1 hides, and any other code clears and dismisses the dialog.
        if (!isActivityUnavailable() && textEvent != null && this.webDialog != null && !TextUtils.isEmpty(this.webDialog.getUrl()) && this.webDialog.getUrl().contains(textEvent.getText())) {
            if (textEvent.getCode() == 2) {
                if (this.hiddenByRoom) {
                    this.webDialog.show();
                    this.hiddenByRoom = false;
                }
            } else if (textEvent.getCode() == 1) {
                if (this.webDialog.isShowing()) {
                    this.webDialog.hide();
                    this.hiddenByRoom = true;
                }
            } else {
                this.webDialog.clearWebView();
                this.webDialog.dismiss();
            }
        }
    }

    /* 18: hidden keyboard with adjustResize, 34: hidden keyboard with adjustPan */
    private void setSoftInputAdjust(boolean resize) {
        Window window;
        if (this.webDialog != null && (window = this.webDialog.getWindow()) != null) {
            if (resize) {
                // Every call in this class passes true, so only mode 18 is applied here.
                window.setSoftInputMode(18);
            } else {
                window.setSoftInputMode(34);
            }
        }
    }

    public void onEventMainThread(ResultEvent resultEvent) {
        // The shared payload is sent once, with an empty JSON object as the third argument, and
        // then cleared. Later ResultEvents do nothing until something sets it again.
        if (resultEvent != null && this.webDialog != null && this.webDialog.getWebViewManager() != null && !TextUtils.isEmpty(pendingPayload)) {
            this.webDialog.getWebViewManager().callJs(600, pendingPayload, "{}");
            pendingPayload = "";
        }
    }

    public void onEventMainThread(AISongResultEvent songEvent) {
        if (songEvent != null && this.webDialog != null && this.webDialog.getWebViewManager() != null && !TextUtils.isEmpty(pendingSongPayload)) {
            // Same one-shot delivery as pendingPayload, but the song event's result is passed as
            // the third argument.
            this.webDialog.getWebViewManager().callJs(600, pendingSongPayload, songEvent.result);
            pendingSongPayload = "";
        }
    }
}
