/*
 * Hosts a web page for a live-room gift game inside a bound container view, showing a loading
 * layout until the page reports readiness and an error layout on timeout or page error. bindView
 * must run before the first loadUrl, because loadUrl lazily looks up the child views and creates
 * the browser inside that container. From there, control flows three ways. Command 472 from
 * browserCallback leads to onLoadSuccess. Any error code leads to onLoadError. The delayed message
 * on timeoutHandler leads to onLoadTimeout. Each outcome also feeds reportLoadResult's APM
 * metrics. destroy tears the web view down and clears initialized, so the next loadUrl rebuilds
 * everything.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.delegate;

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
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.redloading.ui.RedLoadingHelper;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

import java.net.URI;

public class GiftGameWebContainerDelegate extends ResettableMediaDelegate {
    private boolean fromLiveRoom;
    private boolean isStar;
    private ViewGroup containerView;
    private View loadingView;
    private View errorView;
    private TextView errorText;
    private BrowserController browser;

    private String currentUrl;
    /**
     * Set on timeout and also on page error, so that a completion command arriving afterwards is
     * ignored by handleControlInfo.
     */
    private boolean loadTimedOut;
    private boolean loading;
    private boolean initialized = false;
    private int loadingProgress = -1;
    private long timeoutMillis;

    private boolean containerHidden;
    private boolean webViewVisible;

    private CommandHandler webCallback;
    private final int screenWidth;
    private final int screenHeight;
    private final int dialogWidth;
    private final int dialogHeight;

    // 加载超时处理
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                onLoadTimeout();
            }
        }
    };

    public GiftGameWebContainerDelegate(Activity context, LiveRoomHost host, boolean isStar) {
        super(context, host);
        this.fromLiveRoom = true;
        this.containerHidden = false;
        this.webViewVisible = false;
        this.webCallback = null;
        this.isStar = isStar;

        // 初始化屏幕尺寸
        this.screenWidth = DensityUtils.getScreenWidth(context);
        this.screenHeight = DensityUtils.getScreenHeight(context);
        this.dialogWidth = screenWidth;
        // Height is three quarters of the width, multiplied before dividing; for example, a 1080
        // px width gives 3240 / 4 = 810.
        this.dialogHeight = (screenWidth * 3) / 4;

        // The config value is in seconds and is converted to milliseconds, then floored at 5000;
        // for example, 3 becomes 3000 and is raised to 5000, while 10 stays 10000.
        this.timeoutMillis = FAConstant.getLongConfig(FAConstantKey.fx_common_web_dialog_loading_timeout_duration) * 1000L;
        if (this.timeoutMillis < 5000) {
            this.timeoutMillis = 5000;
        }
        this.setLoadingProgress(923340312);
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        AppLog.debug("GiftGameWebContainerDelegate", "attachView");
        if (rootView instanceof ViewGroup) {
            containerView = (ViewGroup) rootView;
        }
    }


    /**
     * Only positive values are remembered in loadingProgress, but every value, including zero or
     * negative, is passed to the progress view when a view is bound.
     */
    public void setLoadingProgress(int progress) {
        if (progress > 0) {
            loadingProgress = progress;
        }
        if (view != null) {
            View progressView = view.findViewById(ResourceIds.id.loading_progress);
            if (progressView instanceof FACommonLoadingView) {
                FACommonLoadingView loadingView = (FACommonLoadingView) progressView;
                loadingView.setProgress(progress);
                RedLoadingHelper.bindProgress(progressView, progress, progressView.getClass());
            }
        }
    }

    private void showContainer() {
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideContainer() {
        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
    }

    public void loadUrl(String url) {
        AppLog.debug("GiftGameWebContainerDelegate", "loadUrl: " + url);
        // Views and the browser are built only on the first load after construction or destroy;
        // later calls reuse them.
        if (!initialized) {
            initViews();
        }
        initialized = true;

        currentUrl = url;
        startApmTiming();
        if (browser != null) {
            // The browser is stopped before being handed the new URL.
            browser.onStop();
            browser.loadUrl(url);
        }

        loadTimedOut = false;
        loading = true;
        // Clearing any pending timeout first keeps one countdown per load, so calling loadUrl
        // again restarts the full timeoutMillis window.
        timeoutHandler.removeMessages(1);
        timeoutHandler.sendEmptyMessageDelayed(1, timeoutMillis);
        if (containerHidden) {
            hideContainer();
        } else {
            showContainer();
        }
        hideErrorView();
        // With webViewVisible false, the web view stays hidden behind the loading layout until
        // onLoadSuccess reveals it.
        if (!webViewVisible) {
            hideWebView();
        } else {
            showWebView();
        }

        if (containerHidden) {
            hideLoading();
        } else {
            showLoading();
        }
    }

    private void initBrowser() {
        Bundle params = new Bundle();
        params.putBoolean("key_from_liveroom", fromLiveRoom);
        params.putBoolean("key_is_star", isStar);
        // The two flags in the bundle tell the created web page it is opened from the live room
        // and whether the user is the star.
        browser = AdapterRegistry.getInstance().createWebPage(activity, params);
        browser.setDefaultHandler(browserCallback);
        browser.attachView(containerView);

        browser.registerCodes(115, 10098, 472, 10109, 10135, 10151, 10170, 10169, 10228, 10229);
        // Any load-time timing still running is closed with para 1 here; loadUrl then starts a
        // fresh timing right after initViews returns.
        if (ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.isRunning()) {
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(1));
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.end();
        }
    }


    private void initViews() {
        if (containerView == null) {
            return;
        }
        loadingView = containerView.findViewById(ResourceIds.id.loading_layout);
        errorView = containerView.findViewById(ResourceIds.id.error_layout);
        errorText = (TextView) containerView.findViewById(ResourceIds.id.error_text);

        //重新加载点击事件
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(currentUrl);
            }
        });

        initBrowser();
    }

    /**
     * Restores the default tap-to-retry text, because onLoadError replaces it with a network
     * message.
     */
    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (errorText != null) {
            errorText.setText("加载失败，轻触屏幕重试");
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Override
    public void destroy() {
        super.destroy();
        AppLog.debug("GiftGameWebContainerDelegate", "onDestroy");
        hideContainer();
        initialized = false;
        loading = false;

        // The page is blanked, JavaScript disabled and the web view destroyed in order, with
        // exceptions swallowed so the rest of the teardown still runs.
        if (browser != null) {
            if (browser.getWebViewHost() != null) {
                try {
                    browser.getWebViewHost().loadUrl("about:blank");
                    if (browser.getWebViewHost().getSettings() != null) {
                        browser.getWebViewHost().getSettings().setJavaScriptEnabled(false);
                    }
                    browser.getWebViewHost().getWebView().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    browser.getWebViewHost().destroy();
                } catch (Exception e) {
                }
            }

            try {
                browser.setDefaultHandler(null);
                browser.onDestroy();
            } catch (Exception e) {
            }
            browser = null;
        }

        if (timeoutHandler != null) {
            // Dropping all pending messages stops a queued timeout from firing onLoadTimeout after
            // destroy.
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (containerView != null) {
            containerView.removeAllViews();
        }
        webCallback = null;
    }


    private void hideWebView() {
        if (browser != null && browser.getWebViewHost() != null) {
            browser.getWebViewHost().setVisibility(View.GONE);
        }
    }

    private void showWebView() {
        if (browser != null && browser.getWebViewHost() != null) {
            browser.getWebViewHost().setVisibility(View.VISIBLE);
        }
    }


    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the timeout so a finished load is not also reported as timed out.
     */
    private void onLoadSuccess() {
        AppLog.debug("GiftGameWebContainerDelegate", "load webview success");
        loading = false;
        loadTimedOut = false;
        timeoutHandler.removeMessages(1);
        hideLoading();
        showWebView();
        if (!containerHidden) {
            showContainer();
        }
    }

    private void onLoadTimeout() {
        AppLog.debug("GiftGameWebContainerDelegate", "load webview timeout");
        loading = false;
        // Marks the load as timed out so a late completion command from the page cannot switch the
        // view to success.
        loadTimedOut = true;
        hideLoading();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        hideWebView();

        // Failure is reported as step "03" with a fixed error code.
        reportLoadResult(false, "E1", "03", 100001);
    }

    private void onLoadError(int errorCode) {
        AppLog.verboseFormat("GiftGameWebContainerDelegate", "load webview error, code = %s", errorCode);
        loading = false;
        // Treated like a timeout so a completion command arriving after the error is ignored, and
        // the timeout is cancelled so the failure is not reported a second time.
        loadTimedOut = true;
        timeoutHandler.removeMessages(1);
        hideLoading();
        // Unlike the timeout path, the web view is shown here alongside the error layout.
        showWebView();
        if (errorView != null) {
            AppLog.debug("GiftGameWebContainerDelegate", "H5-handleLoadError");
            if (errorText != null) {
                errorText.setText("加载失败，请检查网络连接");
            }
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void startApmTiming() {
        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.startTimeConsuming();
        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.startTimeConsuming();
    }

    /**
     * @param isSuccess 加载结果 true/false
     * @param apm_case  错误类型（失败时上报）参考事例: E1
     * @param apm_step  页面加载步骤 "02":收到H5页面容器error错误 "03":加载超时或成功
     * @param errorCode 错误码
     */
    private void reportLoadResult(boolean isSuccess, String apm_case, String apm_step, int errorCode) {
        // On failure, each running timer is removed so no duration is recorded, and a failed rate
        // event carrying the error and URL is sent instead.
        if (!isSuccess) {
            if (ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.isRunning()) {
                //不上报耗时 只上报计量
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.remove();
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.startRate(false);
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addError(apm_case, apm_step, errorCode);
                if (!TextUtils.isEmpty(currentUrl)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addParams("para1", currentUrl);
                }
                // realtime1 records the browser's current URL, which can differ from the requested
                // currentUrl.
                if (!TextUtils.isEmpty(browser.getCurrentUrl())) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.addParams("realtime1", browser.getCurrentUrl());
                }

                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE.end();
            }

            if (ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.isRunning()) {
                //不上报耗时 只上报计量
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.remove();
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.startRate(false);
                // The step is mapped onto the timer's para value: "02" (page error) gives 2, "03"
                // (timeout) gives 3, and any other step adds no para.
                if ("02".equals(apm_step)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(2));
                } else if ("03".equals(apm_step)) {
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(3));
                }
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addError(apm_case, apm_step, errorCode);
                if (!TextUtils.isEmpty(currentUrl)) {
                    try {
                        URI uri = new URI(currentUrl);
                        String path = uri.getPath();
                        ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addParams("sap", path);
                    } catch (Exception e) {
                    }
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.addParams("para1", currentUrl);
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para1", currentUrl);
                }
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_RATE_T.end();
            }
        } else {
            // On success, both timers are ended normally, and the timer keyed with suffix T gets
            // para 3 plus the URL and path.
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME.end();
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para", String.valueOf(3));
            if (!TextUtils.isEmpty(currentUrl)) {
                ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("para1", currentUrl);
                try {
                    URI uri = new URI(currentUrl);
                    String path = uri.getPath();
                    ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.addParams("sap", path);
                } catch (Exception e) {
                }
            }
            ApmDataEnum.APM_COMMON_WEBVIEW_LOAD_TIME_T.end();
        }

    }

    /**
     * Receives the browser's commands and error codes and routes them to this delegate's load
     * state and to the external webCallback.
     */
    CommandHandler browserCallback = new CommandHandler() {

        @Override
        public void onCommand(H5Command cmd) {
            super.onCommand(cmd);
            if (AppLog.isLoggable()) {
                AppLog.debug("GiftGameWebContainerDelegate", "onReceiveSubscribeCmd， command:" + cmd);
            }
            cmd.getContent();
            // 472：H5加载完成，其余命令交给外部回调
            if (cmd.getCmd() != 472) {
                // Every command except 472 goes only to the external callback, if one is set; 472
                // is consumed here and never forwarded.
                if (webCallback != null) {
                    webCallback.onCommand(cmd);
                }
                return;
            }
            handleControlInfo();
        }


        private void handleControlInfo() {
            // A completion after a timeout or error is dropped, so the error layout stays up and
            // no success is reported.
            if (loadTimedOut) {
                AppLog.debug("GiftGameWebContainerDelegate", "timeout, not handle control info");
                return;
            }

            onLoadSuccess();
            reportLoadResult(true, "", "03", 0);
        }

        @Override
        public void onCode(int code) {
            super.onCode(code);
            AppLog.error("GiftGameWebContainerDelegate", "onPageError: " + code);
            // Every page error code takes the error path, and is reported as step "02" with the
            // code itself as the error code.
            onLoadError(code);
            reportLoadResult(false, "E1", "02", code);
        }

        @Override
        public void onBack() {
            super.onBack();
        }

        @Override
        public void onClose() {
            super.onClose();
            // Loading is hidden on close only when the web view is marked visible.
            if (webViewVisible) {
                hideLoading();
            }
        }
    };

    /**
     * The callback gets all page commands other than 472, and destroy clears it.
     */
    public void setWebCallback(CommandHandler callback) {
        this.webCallback = callback;
    }
}
