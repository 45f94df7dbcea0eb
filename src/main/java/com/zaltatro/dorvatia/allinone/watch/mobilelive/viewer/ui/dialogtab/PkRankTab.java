/*
 * Shows a ranking web page inside a dialog tab. createView builds the web view once, with its
 * settings, JavaScript bridge and page clients, and onDialogShown loads the URL taken from the
 * arguments, showing a placeholder until the page finishes. A shared loadFailed flag, reset before
 * each load and set by the error callback or by an error-like page title, decides in
 * onPageFinished whether the handler hides the placeholder or, after a failure toast, posts a
 * BundleEvent. Commands from the page's script arrive through the bridge and become events, tab
 * messages or browser navigation, and destroy tears down the web view and releases the bridge.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate.ExtInfo;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebRequest;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model.WebResponse;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.H5BridgeProxy;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.BundleEvent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PkRankTab extends DialogTab implements BrowserHost {
    private static final String TAG = PkRankTab.class.getSimpleName();

    private FAWebView webView;
    private H5BridgeProxy jsBridge;
    /**
     * Replaced only when the key is present, so arguments without it keep the previous URL.
     */
    private String rankUrl;
    private View placeholderView;
    private PkRankHandler messageHandler;

    /**
     * Set by the error and title callbacks, reset in onDialogShown, and read once per load in
     * onPageFinished.
     */
    private boolean loadFailed = false;

    public PkRankTab(Activity activity, int screenMode, LiveRoomHost liveRoomHost) {
        super(activity, screenMode, liveRoomHost);
    }

    @Override
    public View createView() {
        // The view and its web view are built only on the first call; later calls return the same
        // view.
        if (view == null) {
            view = inflater.inflate(R.layout.pk_rank_tab, null);
            initWebView(view);
        }
        return view;
    }

    private void initWebView(View view) {
        webView = (FAWebView) view.findViewById(R.id.pk_rank_web_view);
        placeholderView = view.findViewById(R.id.pk_rank_loading_view);
        // The bridge wraps the web view and registers its commands immediately; registerJsBridge
        // does nothing if the bridge is null.
        jsBridge = new H5BridgeProxy(this, webView);
        registerJsBridge();

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Text zoom is pinned to 100 only when the global constant asks for it; otherwise the web
        // view keeps its own zoom.
        if (FAConstant.isTextZoomFixed()) {
            settings.setTextZoom(100);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(2);
        BrowserUtils.configureWebView(webView);

        // PkRankChromeClient is a WebViewClientDelegate that handles requests, errors and page
        // finish, while ErrorWatchClient is a WebChromeClientDelegate that watches page titles.
        webView.setCommandListener(new PkRankChromeClient());
        webView.applyJsCompat(new ErrorWatchClient());
        // The handler is created here, before any load, because onPageFinished and handleMessage
        // post to it.
        messageHandler = new PkRankHandler(this);
    }

    @Override
    protected void readArguments(Bundle args, Object extraData) {
        super.readArguments(args, extraData);
        if (args.containsKey("pk_rank_url")) {
            this.rankUrl = args.getString("pk_rank_url");
        }
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        if (!StringUtils2.isEmpty(rankUrl)) {
            // Clearing the flag first keeps a failure from an earlier showing from being reported
            // for this load. With an empty URL nothing loads and the placeholder stays as it was.
            loadFailed = false;
            DorvatiaRouter.loadH5Url(null, webView, rankUrl);
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (messageHandler != null) {
            // Messages are queued on the tab's handler instead of being handled here, and only
            // what codes 14 and 2 have any effect. Before createView runs there is no handler, so
            // the message is dropped.
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (webView != null) {
            // Child views are removed before the web view is destroyed, and the reference is then
            // dropped.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (jsBridge != null) {
            jsBridge.release();
        }
    }

    // 451 opens the anchor's info card, 452 opens a url, 630 closes the tab.
    private void registerJsBridge() {
        if (jsBridge != null) {
            jsBridge.sendEvents(new H5Feature() {
                @Override
                public void onCommand(H5Command h5Command) {
                    // Only the three ids passed to sendEvents below reach this switch; a missing
                    // content or params object ends the command silently.
                    int cmd = h5Command.getCmd();
                    JSONObject content = h5Command.getContent();
                    switch (cmd) {
                        case 451:
                            if (content == null) {
                                return;
                            }
                            JSONObject params = content.optJSONObject("params");
                            if (params == null) {
                                return;
                            }
                            MobileViewerEntity viewerEntity = new MobileViewerEntity();
                            // The ids are copied from the params object as given, and isStar is
                            // fixed at 1. The BundleEvent is posted before message 700 carries the
                            // entity to the tab's sendMessage.
                            viewerEntity.kugouId = JsonUtils2.optValue(params, "kugouId");
                            viewerEntity.userId = JsonUtils2.optValue(params, "userId");
                            viewerEntity.isStar = 1;
                            EventBus2.getDefault().post(new BundleEvent(111, true, null));
                            Message msg = Message.obtain();
                            msg.what = 700;
                            msg.obj = viewerEntity;
                            sendMessage(msg);
                            break;
                        case 452:
                            if (content == null) {
                                return;
                            }
                            JSONObject openUrlParams = content.optJSONObject("params");
                            if (openUrlParams == null) {
                                return;
                            }
                            String url = openUrlParams.optString("url");
                            if (!StringUtils2.isEmpty(url)) {
                                // An absent url comes back from optString as an empty string and
                                // is ignored, like an empty one.
                                DorvatiaRouter.showBrowserPage(getActivity7(), url);
                            }
                            break;
                        case 630:
                            EventBus2.getDefault().post(new BundleEvent(111, true, null));
                            break;
                    }
                }
            }, 451, 630, 452);
        }
    }

    @Override
    public String getPageUrl() {
        return null;
    }

    private class PkRankChromeClient extends WebViewClientDelegate {
        @Override
        public WebResponse shouldInterceptRequest(WebViewHost view, WebRequest request, ExtInfo callback) {
            // Both overloads route into interceptRequest, and the string overload passes null for
            // the request, so interceptRequest receives either the request object or only its URL.
            return interceptRequest(view, request.getUrl().toString(), request, callback);
        }


        @Override
        public WebResponse shouldInterceptRequest(WebViewHost view, String url, ExtInfo callback) {
            return interceptRequest(view, url, null, callback);
        }


        @Override
        public void onPageFinished(WebViewHost view, String url) {
            super.onPageFinished(view, url);
            // Either onReceivedError or the title check may have set the flag during this load. A
            // failure shows a toast and queues 14, which posts the BundleEvent while the
            // placeholder stays visible; success queues 2, which hides the placeholder.
            if (loadFailed) {
                FxToast.show(activity, "页面加载失败", 1);
                messageHandler.sendEmptyMessage(14);
            } else {
                messageHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onReceivedError(WebViewHost view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only marks the failure; reporting waits for onPageFinished.
            loadFailed = true;
        }
    }

    /**
     * It is static and holds the tab only weakly, so queued messages cannot keep a destroyed tab
     * alive, and once the tab is collected they are dropped. It runs on the looper of the thread
     * that called initWebView.
     */
    private static class PkRankHandler extends Handler {

        private final WeakReference<PkRankTab> tabRef;

        PkRankHandler(PkRankTab tab) {
            tabRef = new WeakReference<>(tab);
        }

        @Override
        public void handleMessage(Message msg) {
            final PkRankTab tab = tabRef.get();
            if (tab == null) {
                return;
            }
            if (msg.what == 14) {
                EventBus2.getDefault().post(new BundleEvent(111, true, null));
            } else if (msg.what == 2) {
                tab.placeholderView.setVisibility(View.GONE);
            }
        }
    }

    private class ErrorWatchClient extends WebChromeClientDelegate {

        // Error pages are recognised by their title.
        @Override
        public void onReceivedTitle(WebViewHost webview, String title) {
            super.onReceivedTitle(webview, title);
            // Only the check for "error" ignores case, while the status texts must match exactly.
            // So "Error 500" counts as a failure, but "404 not found" does not.
            if (!TextUtils.isEmpty(title)
                    && (title.toLowerCase().contains("error")
                    || title.contains("502 Bad Gateway")
                    || title.contains("404 Not Found")
                    || title.contains("503 Service Unavailable")
                    || title.contains("403 Forbidden"))) {
                loadFailed = true;
            }
        }
    }
}
