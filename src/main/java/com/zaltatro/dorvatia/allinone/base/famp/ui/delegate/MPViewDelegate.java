package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.MpInstance;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory;
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPViewConfig;
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.MPTraceUtils;

import java.io.File;

/**
 * Stand-in for the mini-program engine's view: the program is shown as its online page (MPInfo
 * onlineUrl), or for one run from its local package as the package's page, in a web view inside
 * the host's container. When the page has loaded, the program
 * counts as ready: its context is marked, and a ready message (what 14) goes to the program's
 * listeners, as the engine would send it. A program loaded ahead is remembered as preloaded.
 */
public class MPViewDelegate {

    private static final int MSG_READY = 14;
    /** The page of a local package, beside the m/app.json its window info is read from. */
    private static final String LOCAL_PAGE = "m/views/index.html";

    private final Context context;
    private final String appId;
    private final boolean launch;
    private final MPViewConfig config;
    private WebView webView;

    /**
     * @param launch the program's page is loaded as soon as the view is attached
     */
    public MPViewDelegate(Context context, String appId, boolean launch, MPViewConfig config) {
        this.context = context;
        this.appId = appId;
        this.launch = launch;
        this.config = config != null ? config : new MPViewConfig();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void attach(ViewGroup container) {
        if (container == null || context == null || webView != null) {
            return;
        }
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onProgramReady();
            }
        });
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (launch) {
            load();
        }
    }

    /** Loads the program's page; nothing when the program or its page is unknown. */
    public void load() {
        MPInfo info = FampManager.getInstance().getMPInfo(appId);
        String url = info != null ? info.getOnlineUrl() : null;
        if (info != null && TextUtils.isEmpty(url) && !TextUtils.isEmpty(info.getMpRootDirPath())) {
            url = Uri.fromFile(new File(info.getMpRootDirPath(), LOCAL_PAGE)).toString();
        }
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        MPTraceUtils.trace(appId, info, MPTraceUtils.STAGE_LOAD);
        webView.loadUrl(url);
    }

    /** The web view showing the program, or null before attach and after onDestroy. */
    public WebView getWebView() {
        return webView;
    }

    public void onForeground() {
        if (webView != null) {
            webView.onResume();
        }
        MpInstance app = FampManager.getInstance().getApp(appId);
        if (app != null) {
            app.getContext().setVisible(true);
        }
    }

    public void onBackground() {
        if (webView != null) {
            webView.onPause();
        }
        MpInstance app = FampManager.getInstance().getApp(appId);
        if (app != null) {
            app.getContext().setVisible(false);
        }
    }

    public void onDestroy() {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        webView = null;
    }

    private void onProgramReady() {
        MpInstance app = FampManager.getInstance().getApp(appId);
        if (app == null || app.getContext().isFirstScreenReady()) {
            return;
        }
        app.getContext().setFirstScreenReady(true);
        if (config.launchAhead) {
            MPPreloadManager.getInstance().markPreloaded(appId);
        }
        Message msg = MessageFactory.newMessage(appId);
        msg.what = MSG_READY;
        app.getMessageCenter().dispatch(msg);
    }
}
