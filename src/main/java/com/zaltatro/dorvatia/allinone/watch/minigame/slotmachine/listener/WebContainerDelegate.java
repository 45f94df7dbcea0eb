/*
 * Hosts an H5 page inside a bound container view and turns its load callbacks into loading, error
 * and content states plus APM load reports. bindView supplies the container, and loadUrl then
 * builds the page controller once, starts APM timers and a main-looper timeout, and shows the
 * loading view. Command 472 from the page ends the load as a success, while onCode or the timeout
 * ends it as a failure; each path reports through reportLoadResult. Command 10098 is forwarded to
 * the MessageCallback as what 1, and other commands go to the external listener. A ProcessManager
 * handler registered in the constructor is removed in destroy, which also tears down the web view
 * and duration reporting.
 */
package com.zaltatro.dorvatia.allinone.watch.minigame.slotmachine.listener;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.handler.ProcessActionHandler;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.redloading.ui.RedLoadingHelper;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.gamereport.GameReportConfig;
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType;
import com.zaltatro.dorvatia.allinone.watch.gamereport.control.SimpleReportHeartbeat;
import com.zaltatro.dorvatia.allinone.watch.gamereport.h5command.H5ReportController;
import com.zaltatro.dorvatia.allinone.watch.gamereport.h5command.HeartbeatReportCommand;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.entity.JSCallbackEntity;

import java.io.Serializable;
import java.net.URI;

import org.json.JSONObject;

public class WebContainerDelegate extends Delegate {

    private static final String TAG = "WebContainerDelegate";

    /**
     * Set only by bindView when the bound view is a ViewGroup; while null, initViews does nothing,
     * so no page controller can be created.
     */
    private ViewGroup container;

    private void sendToCallback(Message message) {
        if (messageCallback != null) {
            messageCallback.onMessage(message);
        }
    }

    public interface MessageCallback {
        void onMessage(Message message);
    }

    private BrowserController webLogicDelegate;
    private boolean fromLiveRoom = true;
    private boolean isStar;
    private MessageCallback messageCallback;
    private boolean hideLoadingOnPage = false;

    /**
     * Screen size is read once at construction; the content area takes the full width and a 4:3
     * height, e.g. width 1080 gives height 1080 * 3 / 4 = 810.
     */
    private final int screenWidth;
    private final int screenHeight;

    private final int contentWidth;
    private final int contentHeight;

    private View loadingView;
    private View errorView;
    private TextView errorText;

    private String url;
    private ProcessActionHandler socketListener;

    private CommandHandler externalListener = null;

    public WebContainerDelegate(Activity activity, MessageCallback messageCallback) {
        super(activity);
        this.messageCallback = messageCallback;
        this.isStar = isStar;
        screenWidth = DensityUtils.getScreenWidth(activity);
        screenHeight = DensityUtils.getScreenHeight(activity);
        contentWidth = screenWidth;
        contentHeight = contentWidth * 3 / 4;

        // The config value is multiplied by 1000, so it is in seconds, and the result is clamped
        // to at least 5000 ms, e.g. 3 becomes 3000 and is raised to 5000, while 10 stays 10000.
        loadTimeoutMillis = FAConstant.getLongConfig(FAConstantKey.fx_common_web_dialog_loading_timeout_duration) * 1000L;
        if (loadTimeoutMillis < 5000) {
            loadTimeoutMillis = 5000L;
        }
        setLoadingProgress(923340312);

        // Registered here for the delegate's whole life and removed only in destroy, so every
        // constructed instance must be destroyed to leave ProcessManager.
        socketListener = new SocketActionHandler();
        ProcessManager.getInstance().addHandler(socketListener);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        AppLog.debug(TAG, "attachView");
        // Any other view type leaves container unchanged, so a previously bound container stays in
        // use.
        if (view instanceof ViewGroup) {
            container = (ViewGroup) view;
        }
    }

    /**
     * Does nothing while the page controller is null, which is the case before loadUrl has built
     * it and after destroy.
     */
    public void sendToJs(int cmd, String msg) {
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "sendMsgToJs, mWebLogicDelegate is null： " + (webLogicDelegate == null) + ", jsonStr: " + msg);
        }
        if (webLogicDelegate != null) {
            webLogicDelegate.putResult(cmd, msg);
        }
    }

    /**
     * Same null guard as sendToJs, but dispatches through the controller's flagged path, passing
     * hideErrorDialog along.
     */
    public void sendToJsWithFlag(int cmd, String msg, boolean hideErrorDialog) {
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "sendMsgToJs, mWebLogicDelegate is null： " + (webLogicDelegate == null) + ", jsonStr: " + msg);
        }
        if (webLogicDelegate != null) {
            webLogicDelegate.dispatchWithFlag(cmd, msg, hideErrorDialog);
        }
    }

    /**
     * Stays -1 until a positive value is passed in.
     */
    private int loadingProgress = -1;

    public void setLoadingProgress(int progress) {
        // Only positive values are stored, but the style is still applied below with whatever
        // value was given, including zero or a negative one.
        if (progress > 0) {
            this.loadingProgress = progress;
        }
        // The style only reaches the loading view when the delegate's view is already set and
        // contains an FACommonLoadingView under that id.
        if (view != null) {
            View progressView = view.findViewById(ResourceIds.IdRes.commonLoadingView);
            if (progressView instanceof FACommonLoadingView) {
                FACommonLoadingView loadingView = (FACommonLoadingView) progressView;
                loadingView.setLoadingStyle(progress);
                RedLoadingHelper.applyRedId(progressView, progress, progressView.getClass());
            }
        }
    }

    /**
     * Reacts only to the socket-register action, and only while the page controller exists and the
     * event carries a JSCallbackEntity.
     */
    private class SocketActionHandler implements ProcessActionHandler {

        @Override
        public void handleAsync(ProcessEvent event) {
            if (event == null) {
                return;
            }
            String action = event.getAction();
            // The hash code only narrows the choice; the equals check below confirms the action
            // string.
            switch (action.hashCode()) {
                case 339650310:
                    if (action.equals("ACTION_KEY_REGISTER_SOCKET")) {
                        if (webLogicDelegate == null) {
                            break;
                        }
                        Serializable entity = event.getSerializable("PARAM_KEY_SOCKET_INFO");
                        if (!(entity instanceof JSCallbackEntity)) {
                            break;
                        }
                        final JSCallbackEntity callbackEntity = (JSCallbackEntity) entity;
                        if (timeoutHandler != null) {
                            // Posting to the main-looper handler makes showMessage run on the main
                            // thread; destroy clears this handler, which drops posts still
                            // pending.
                            timeoutHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The controller is checked again because it may have been
                                    // destroyed between posting and running.
                                    if (callbackEntity.rawJs && !TextUtils.isEmpty(callbackEntity.jsData) && webLogicDelegate != null) {
                                        webLogicDelegate.showMessage(callbackEntity.jsData);
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
        }

        @Override
        public void handleSync(ProcessEvent event, ProcessResult result) {

        }
    }

    private void showContainer() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void hideContainer() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    private boolean initialized = false;

    public void loadUrl(String url) {
        AppLog.debug(TAG, "loadUrl: " + url);
        // If the container was not bound yet, initViews returns early and the controller stays
        // null, so initialized stays false and the next call tries again.
        if (!initialized) {
            initViews();
        }
        initialized = webLogicDelegate != null;
        this.url = url;
        startApmTiming();
        // Any page already running is stopped before the new URL is loaded into the same
        // controller.
        if (webLogicDelegate != null) {
            webLogicDelegate.onStop();
            webLogicDelegate.loadUrl(url);
        }
        loadFailed = false;
        loading = true;
        // Removing first keeps one pending timeout per load, so each call restarts the full
        // timeout period.
        timeoutHandler.removeMessages(LOAD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(LOAD_TIMEOUT, loadTimeoutMillis);
        showContainer();
        resetErrorView();

        // By default the web view stays hidden until the load succeeds; with hideLoadingOnPage it
        // is shown under the loading view. The loading view is shown in both cases.
        if (!hideLoadingOnPage) {
            hideWebView();
        } else {
            showWebView();
        }
        showLoadingView();
    }

    private void createWebLogicDelegate() {
        Bundle bd = new Bundle();
        bd.putBoolean("key_from_liveroom", fromLiveRoom);
        bd.putBoolean("key_is_star", isStar);
        // The controller is built with the live-room and star flags, takes webListener as its
        // default handler and is attached into the container.
        webLogicDelegate = AdapterRegistry.getInstance().createWebPage(activity, bd);
        webLogicDelegate.setDefaultHandler(webListener);
        webLogicDelegate.attachView(container);
        webLogicDelegate.unregisterCodes(115, 10098, 472, 10109, 10135,
                10151, 10170, 10169, 10204, 10215, 10216, 10220, 10221, 628, 421);

        // If an earlier timing is still running when a new controller is built, it is closed with
        // para 1; loadUrl starts fresh timers right after this.
        if (ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.isRunning()) {
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(1));
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.end();
        }
    }


    private void initViews() {
        if (container == null) {
            return;
        }
        loadingView = container.findViewById(ResourceIds.IdRes.loadingLayout);
        errorView = container.findViewById(ResourceIds.IdRes.errorLayout);
        errorText = (TextView) container.findViewById(ResourceIds.IdRes.errorText);

        // Tapping the error view reloads the last requested URL, which runs the full loadUrl
        // sequence again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(url);
            }
        });

        createWebLogicDelegate();
    }

    private void resetErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (errorText != null) {
            // Restores the default tap-to-retry text, since onLoadError replaces it with a network
            // message.
            errorText.setText("加载失败，轻触屏幕重试");
        }
    }


    @Override
    public void markStarted() {
        super.markStarted();
        // The tracker exists only after onClose has started duration reporting, so before that
        // these lifecycle calls have no effect on it.
        if (durationTracker != null) {
            durationTracker.onBackgroundReturn();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        if (durationTracker != null) {
            durationTracker.onEnterBackground();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        AppLog.debug(TAG, "onDestroy");
        if (socketListener != null) {
            ProcessManager.getInstance().removeHandler(socketListener);
        }
        hideContainer();
        // Clearing initialized makes a later loadUrl rebuild the views and a new controller.
        initialized = false;
        loading = false;
        if (webLogicDelegate != null) {
            if (webLogicDelegate.getWebViewHost() != null) {
                try {
                    // The page is blanked, JavaScript is disabled and empty content is loaded
                    // before the web view is destroyed; any exception along the way is swallowed
                    // so teardown continues.
                    webLogicDelegate.getWebViewHost().loadUrl("about:blank");
                    if (webLogicDelegate.getWebViewHost().getSettings() != null) {
                        webLogicDelegate.getWebViewHost().getSettings().setJavaScriptEnabled(false);
                    }
                    webLogicDelegate.getWebViewHost().getWebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webLogicDelegate.getWebViewHost().destroy();
                } catch (Exception e) {
                }
            }
            try {
                webLogicDelegate.setDefaultHandler(null);
                webLogicDelegate.onDestroy();
            } catch (Exception e) {

            }
            webLogicDelegate = null;
        }
        // Clearing all messages keeps a pending timeout from calling onLoadTimeout after teardown.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }


        if (container != null) {
            container.removeAllViews();
        }

        this.externalListener = null;
        this.messageCallback = null;
        if (durationReporter != null) {
            durationReporter.stopReport();
            durationReporter = null;
        }
        if (durationTracker != null) {
            durationTracker.onExitRoom();
        }
    }

    private void hideWebView() {
        if (webLogicDelegate != null && webLogicDelegate.getWebViewHost() != null) {
            webLogicDelegate.getWebViewHost().setVisibility(View.GONE);
        }
    }

    private void showWebView() {
        if (webLogicDelegate != null && webLogicDelegate.getWebViewHost() != null) {
            webLogicDelegate.getWebViewHost().setVisibility(View.VISIBLE);
        }
    }

    protected void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * loading and loadFailed are reset by loadUrl and set by the success, timeout and error paths;
     * loadFailed is what makes a late success signal be ignored.
     */
    private boolean loading;
    private boolean loadFailed;
    private long loadTimeoutMillis;
    private static final int LOAD_TIMEOUT = 1;

    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_TIMEOUT:
                    onLoadTimeout();
                    break;
            }
        }
    };

    /**
     * Cancels the pending timeout and switches from the loading view to the visible web view and
     * container.
     */
    private void onLoadSuccess() {
        AppLog.debug(this.TAG, "load webview success");
        loading = false;
        loadFailed = false;
        timeoutHandler.removeMessages(LOAD_TIMEOUT);
        hideLoadingView();
        showWebView();
        showContainer();
    }

    /**
     * Runs from the delayed message; unlike onLoadError it hides the web view and keeps the
     * tap-to-retry text.
     */
    private void onLoadTimeout() {
        AppLog.debug(this.TAG, "load webview timeout");
        loading = false;
        loadFailed = true;
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        hideWebView();

        // Reported as type 03 with state 100001, which reportLoadResult turns into para 3.
        reportLoadResult(false, "E1", "03", 100001);
    }

    private H5ReportController durationReporter;
    private SimpleReportHeartbeat durationTracker;

    /**
     * Keeps the web view visible, shows the error view with the network message and cancels the
     * timeout; onCode reports the failure after this returns.
     */
    private void onLoadError(int code) {
        AppLog.verboseFormat(this.TAG, "load webview error, code = %s", code);
        loading = false;
        loadFailed = true;
        timeoutHandler.removeMessages(LOAD_TIMEOUT);
        hideLoadingView();
        showWebView();
        if (errorView != null) {
            AppLog.debug(TAG, "H5-handleLoadError");
            if (errorText != null) {
                errorText.setText("加载失败，请检查网络连接");
            }
            errorView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 接收H5命令及页面加载回调
     */
    CommandHandler webListener = new CommandHandler() {

        @Override
        public void onCommand(H5Command h5Command) {
            super.onCommand(h5Command);
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "onReceiveSubscribeCmd， command:" + h5Command);
            }
            JSONObject envelope = h5Command.getContent();
            int command = h5Command.getCmd();
            switch (command) {
                // Hands the raw JSON content to the MessageCallback as what 1, without checking
                // the load state.
                case 10098: {
                    // 转发给外部回调
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = envelope;
                    sendToCallback(msg);
                    break;
                }
                case 472:
                    handleTimeout();
                    break;

                // Commands not handled here reach the external listener only if one has been set.
                default: {
                    if (externalListener != null) {
                        externalListener.onCommand(h5Command);
                    }
                    break;
                }
            }
        }

        // 472 is treated as the page's ready signal. If the timeout or an error came first,
        // loadFailed is true and the signal is ignored, e.g. a page that signals after 5 s of a 5
        // s timeout stays on the error view.
        private void handleTimeout() {
            if (loadFailed) {
                AppLog.debug(WebContainerDelegate.this.TAG, "timeout, not handle control info");
                return;
            }
            WebContainerDelegate.this.onLoadSuccess();

            reportLoadResult(true, "", "03", 0);
        }

        @Override
        public void onCode(int code) {
            super.onCode(code);
            AppLog.error(WebContainerDelegate.this.TAG, "onPageError: " + code);
            WebContainerDelegate.this.onLoadError(code);

            reportLoadResult(false, "E1", "02", code);
        }

        @Override
        public void onBack() {
            super.onBack();
        }

        @Override
        public void onClose() {
            super.onClose();
            if (hideLoadingOnPage) {
                hideLoadingView();
            }
            // Uses the web view's live URL when it is available and falls back to the last
            // requested URL.
            String currentUrl = url;
            if (webLogicDelegate != null && webLogicDelegate.getWebViewHost() != null) {
                currentUrl = webLogicDelegate.getWebViewHost().getUrl();
            }
            // Duration reporting starts only for a usable, unstopped, non-star page with a URL and
            // with statistics enabled; reporter and tracker are created once and reused on later
            // calls.
            if (!isActivityUnavailable() && !stopped && !TextUtils.isEmpty(currentUrl) && !isStar && GameReportConfig.isStatisticsEnabled()) {
                if (durationReporter == null)
                    durationReporter = new H5ReportController();

                if (durationTracker == null)
                    durationTracker = new SimpleReportHeartbeat();

                durationReporter.startReport(currentUrl, DurType.customH5, new HeartbeatReportCommand(durationTracker));
            }
        }

    };

    public void setHideLoadingOnPage(boolean hideLoadingOnPage) {
        this.hideLoadingOnPage = hideLoadingOnPage;
    }

    public void setExternalListener(CommandHandler listener) {
        this.externalListener = listener;
    }

    private void startApmTiming() {
        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.startTimeConsuming();
        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.startTimeConsuming();
    }

    /**
     * @param isSucc    是否成功
     * @param sub_error 子错误码
     * @param type      类型
     * @param state     状态
     */
    private void reportLoadResult(boolean isSucc, String sub_error, String type, int state) {
        if (isSucc) {
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.end();
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(3));

            if (!TextUtils.isEmpty(url)) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para1", url);
                try {
                    URI uri = new URI(url);
                    // A URL that URI cannot parse only loses the sap path parameter; the rest of
                    // the report is still sent.
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("sap", uri.getPath());
                } catch (Exception e) {
                }
            }

            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.end();
        } else {
            if (ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.isRunning()) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.remove();
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.startRate(false);
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addError(sub_error, type, state);
                if (!TextUtils.isEmpty(url)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addParams("para1", url);
                }
                if (webLogicDelegate != null && !TextUtils.isEmpty(webLogicDelegate.getCurrentUrl())) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addParams("realtime1", webLogicDelegate.getCurrentUrl());
                }
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.end();
            }
            if (ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.isRunning()) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.remove();
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.startRate(false);
                // Error type 02 (page error code) is tagged para 2 and type 03 (timeout) para 3;
                // any other type adds no para.
                if ("02".equals(type)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(2));
                } else if ("03".equals(type)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(3));
                }

                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addError(sub_error, type, state);
                if (!TextUtils.isEmpty(url)) {
                    try {
                        URI uri = new URI(url);
                        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addParams("sap", uri.getPath());
                    } catch (Exception e) {
                    }
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addParams("para1", url);
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para1", url);

                }


                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.end();
            }
        }
    }
}
