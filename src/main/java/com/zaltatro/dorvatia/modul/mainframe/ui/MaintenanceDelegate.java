/*
 * Tracks whether the server is in maintenance and shows a maintenance web page while it is.
 * requestStopServerInfo fetches the stop-server entity and stores it and its status in static
 * fields shared by every instance. It then shows or hides the page and notifies the listener. The
 * browser and loading helper are built lazily when the page is first shown, inflating the
 * delegate's view first if it is a ViewStub, and the browser callbacks drive the loading, error
 * and finished states.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewStub;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.protocol.stopserver.StopServerProtocol;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.entity.StopServerEntity;

public class MaintenanceDelegate extends Delegate {
    private final static String TAG = MaintenanceDelegate.class.getSimpleName();
    /**
     * 维护页面链接，服务器返回不存在时使用
     */
    private final static String maintenanceUrl = AppConfig.getH5Host() + "/cterm/ssr/ether_viewer/m/views/index.html/id/system_maintainance";

    /**
     * Static, so isMaintenanceActive reflects the latest reply seen by any instance; 1 means
     * maintenance, and 0 is the value before any reply.
     */
    private static int serverStatus = 0;//服务器维护状态
    private static StopServerEntity stopServerInfo;

    /**
     * -1 before any page event, 0 while loading, 1 after a finished load, 2 after an error.
     */
    private int pageState = -1;
    private LoadingStatusHelper webHelper;// 加载提示
    private BrowserController browserView;
    private MaintenanceStatusListener statusListener;

    public MaintenanceDelegate(Activity activity) {
        super(activity);
    }

    public static boolean isMaintenanceActive() {
        // The server status and the remote config switch must both agree, so a status of 1 is
        // ignored while the switch is off.
        return serverStatus == 1 && RemoteConfig.isFxHomeStopServerEnable();
    }

    public static String getMaintenanceTips() {
        // Falls back to a fixed message when no reply has been stored or its tips are empty.
        if (stopServerInfo != null && !TextUtils.isEmpty(stopServerInfo.getTips())) {
            return stopServerInfo.getTips();
        }
        return "服务器维护中，暂不可以开播";
    }

    private void initBrowser(View view) {
        browserView = AdapterRegistry.getInstance().createWebPage(activity, (Bundle) null);
        browserView.setDefaultHandler(browserCallback);
        browserView.attachView(view);

        // 加载提示
        webHelper = new LoadingStatusHelper(getContext2());
        webHelper.attach(view, (View) browserView.getWebViewHost());
        // 网络刷新
        webHelper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry tap re-runs the whole stop-server request, not just a page reload, and
                // only when the network check passes.
                if (FxToast.checkNetwork(getContext2())) {
                    requestStopServerInfo();
                }
            }
        });
        if (webHelper.getLoadingView() != null) {
            webHelper.getLoadingView().setShowTip(false);
            webHelper.getLoadingView().setMaskColor(0x26551C31);
        }
    }

    private void showMaintenancePage(StopServerEntity server) {
        String url = server.getUrl();
        // An empty URL, or one that does not match the platform's web URL pattern, leaves the page
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            return;
        }
        // Only the first page build inflates the stub; later calls reuse the browser and just load
        // the new URL.
        if (browserView == null) {
            if (view instanceof ViewStub) {
                initBrowser(((ViewStub) view).inflate());
            } else {
                initBrowser(view);
            }
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        browserView.loadUrl(url);
    }

    public void hideMaintenancePage() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void requestStopServerInfo() {
        new StopServerProtocol().request(new NetworkCallbacks.ResponseCallback<StopServerEntity>() {
            @Override
            public void onSuccess(StopServerEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                // Stored even when null, which makes the tips fall back to the fixed message but
                // leaves serverStatus as it was.
                stopServerInfo = entity;
                if (entity != null) {
                    // Filling in the default URL means a status of 1 still has a page to load, as
                    // long as that default passes the URL check.
                    if (TextUtils.isEmpty(stopServerInfo.getUrl())) {
                        stopServerInfo.setUrl(maintenanceUrl);
                    }
                    serverStatus = stopServerInfo.getStatus();
                    if (serverStatus == 1) {
                        showMaintenancePage(entity);
                    } else {
                        hideMaintenancePage();
                    }
                    if (statusListener != null) {
                        // The listener gets the raw status after the page has been shown or
                        // hidden.
                        statusListener.onStatusChanged(serverStatus);
                    }
                }
            }

            @Override
            public void onFail(Integer response, String errMsg) {
                if (isActivityUnavailable()) {

                }
            }

            @Override
            public void onNetworkError() {
                onFail(600001, "当前没有网络,请检查网络设置");
            }
        });
    }

    private CommandHandler browserCallback = new CommandHandler() {
        @Override
        public void onCommand(H5Command command) {
        }

        @Override
        public void onBack() {
            // Treated as the page start, as its log line shows; it resets any earlier error state
            // and starts the loading view.
            pageState = 0;
            if (webHelper != null) {
                webHelper.showContainer();
                if (webHelper.getLoadingView() != null) {
                    webHelper.getLoadingView().startLoading();
                }
            }
            AppLog.info(TAG, "onPageStarted");
        }

        @Override
        public void onCode(int errorCode) {
            pageState = 2;
            if (webHelper != null) {
                webHelper.setContainerVisible(false);
                webHelper.showErrorWith(getContext2().getString(ResourceIds.StringRes.errorTip), ResourceIds.TabIconRes.errorIcon);
                webHelper.setContentVisible(false);
            }
            AppLog.info(TAG, "onPageError:" + errorCode);
        }

        @Override
        public void onClose() {
            // A finish after an error keeps the error view, so the blank content only replaces a
            // load that did not fail.
            if (pageState != 2) {
                if (webHelper != null) {
                    webHelper.showBlankContent();
                }
                pageState = 1;
            }
            AppLog.info(TAG, "onPageFinished");
        }
    };

    public void setStatusListener(MaintenanceStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public interface MaintenanceStatusListener {
        void onStatusChanged(int status);
    }
}
