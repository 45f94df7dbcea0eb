/*
 * Builds its whole view in code: a FrameLayout holding the FAWebView, with a full-size error
 * TextView stacked above it. onCreate reads the intent, wires a JsBridgeWrapper, a chrome client
 * for titles and a view client that shows or hides the error view, then loads the url last. resume
 * and pause are forwarded to the web view, and onDestroy completes the bridge before destroying
 * the web view.
 */
package com.zaltatro.dorvatia.core.modul.browser.ui;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;
import com.zaltatro.yusheng.bridge.JsBridgeWrapper;

/**
 * The in-app browser (route 411415742): shows the page of the intent's data uri. The title is
 * "KEY_SET_DEFAULT_TITLE" when given, else the page's own title. With "can_go_back" (the default)
 * the back key first walks back through the page history. A page that fails to load shows a
 * notice; a tap on it loads the page again.
 */
public class BrowserActivity extends BaseUIActivity {

    public static final String KEY_DEFAULT_TITLE = "KEY_SET_DEFAULT_TITLE";
    public static final String KEY_CAN_GO_BACK = "can_go_back";

    private FAWebView webView;
    private JsBridgeWrapper bridge;
    private TextView errorView;
    private String url;
    private boolean canGoBack;
    private boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        url = data != null ? data.toString() : null;
        // With no data uri the activity finishes at once and leaves webView null, which the null
        // checks in the back, resume, pause and destroy callbacks rely on.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // A missing extra counts as true, so back walks the page history unless the caller passes
        // false.
        canGoBack = getIntent().getBooleanExtra(KEY_CAN_GO_BACK, true);
        String title = getIntent().getStringExtra(KEY_DEFAULT_TITLE);
        // An empty title counts as no title, so the page's own title is used instead.
        fixedTitle = !TextUtils.isEmpty(title);
        if (fixedTitle) {
            setTitle(title);
        }

        FrameLayout root = new FrameLayout(this);
        webView = new FAWebView(this);
        // Enabled before the first load, so scripts on the first page can already run.
        webView.getSettings().setJavaScriptEnabled(true);
        // The app's bridge with its command set, as its web pages (WebLogicDelegate) make it (BaseActivity's handleMessage(Message) returns boolean, so the host is inner).
        bridge = new JsBridgeWrapper(new BrowserHost() {
            public Activity getActivity() { return BrowserActivity.this; }
            public String getPageUrl() { return url; }
            public void handleMessage(Message message) { BrowserActivity.this.handleMessage(message); }
        }, webView);
        webView.setWebChromeClient(new WebChromeClientDelegate() {
            @Override
            public void onReceivedTitle(WebViewHost view, String pageTitle) {
                if (!fixedTitle && !TextUtils.isEmpty(pageTitle)) {
                    setTitle(pageTitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClientDelegate() {
            @Override
            public void onPageStarted(WebViewHost view, String pageUrl, android.graphics.Bitmap favicon) {
                // Each new page start hides the notice again, so an earlier failure does not cover
                // a page that is now loading.
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebViewHost view, int errorCode, String description, String failingUrl) {
                // Any load error shows the notice over the whole page; only a tap or the next page
                // start hides it.
                errorView.setVisibility(View.VISIBLE);
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the web view, so when visible it covers the page completely with its white
        // background.
        errorView = new TextView(this);
        errorView.setText("页面加载失败，点击重试");
        errorView.setTextColor(Color.GRAY);
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                // Reloads the web view's current page, which may differ from the intent url after
                // navigation.
                webView.reload();
            }
        });
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // Loading comes last so that both clients and errorView are in place before any client
        // callback can fire.
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Example: with can_go_back false, back closes the activity even when the page has
        // history.
        if (webView != null && canGoBack && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause, the reverse of onResume, which
        // resumes it after.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The bridge is completed while the web view still exists; the field is then cleared so
        // later null checks skip it.
        if (bridge != null) {
            bridge.complete();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
