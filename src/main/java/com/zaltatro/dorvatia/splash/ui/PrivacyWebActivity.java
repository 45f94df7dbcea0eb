/*
 * Shows a privacy or agreement page in a WebView, loaded either from a local file or from the
 * PRIVACY_URL extra, with a loading overlay, a progress bar and a retry view. WebView callbacks
 * never touch views directly: they post numbered messages to messageHandler, which switches
 * between the loading, progress and error states. The PRIVACY_PARAM extra selects the local-file
 * path, request blocking, and a basic mode that hides the back bar and posts a marker event on
 * exit. If WebView setup throws, the URL is handed to an external viewer instead. The activity
 * registers on EventBus2 in onCreate, unregisters in onDestroy, and closes itself when a
 * PrivacyEvent arrives.
 */
package com.zaltatro.dorvatia.splash.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.modul.browser.helper.PrivacyConfig;
import com.zaltatro.dorvatia.core.modul.browser.helper.PrivacyJSMessageHelper;
import com.zaltatro.dorvatia.shortvideo.song.helper.StatusBarHelper;
import com.zaltatro.dorvatia.splash.entity.PrivacyParamEntity;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

@PageInfoAnnotation(id = 444978298)
public class PrivacyWebActivity extends Activity {

    private final String logTag = "PrivacyWebActivity->";

    private WebView webView;
    private View backView;
    private View loadingView;
    private ProgressBar progressBar;
    private View errorView;
    private final Boolean defaultFlag = false;

    /**
     * Message codes: 1 means the page started, so it shows the overlay and resets progress to 0. 2
     * means the page finished, so it hides the overlay and the bar. 3 sets the progress from arg1,
     * the 0 to 100 value from onProgressChanged. 4 swaps the WebView for the error view. Any other
     * code is ignored.
     */
    private final class MessageHandler extends Handler {
        MessageHandler() {
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                loadingView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);

            } else if (msg.what == 2) {
                loadingView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

            } else if (msg.what == 3) {
                progressBar.setProgress(msg.arg1);
            } else if (msg.what == 4) {
                showErrorView();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity. onDestroy clears its queue before the WebView is destroyed.
     */
    private MessageHandler messageHandler = new MessageHandler();

    /**
     * Set true only on the local-file path when params asks for it, and reset if that load fails.
     * It is read by shouldInterceptRequest, which the WebView calls off the main thread.
     */
    private boolean interceptEnabled = false;

    /**
     * Null when the intent has no PRIVACY_PARAM. Every use checks for null, so null means plain
     * online loading with the normal UI.
     */
    private PrivacyParamEntity params = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus2.getDefault().register(this);
        StatusBarHelper.setup(this);
        SVLightModeHelper.setLightMode(this, true);
        setContentView(R.layout.fx_privacy_web_activity);
        backView = findViewById(R.id.fx_privacy_rl_back);
        StatusBarHelper.fitView(this, backView);

        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PrivacyWebActivity.this.isFinishing()) {
                    return;
                }
                PrivacyWebActivity.this.finish();
            }
        });

        loadingView = findViewById(R.id.fx_privacy_loading);
        progressBar = (ProgressBar) findViewById(R.id.fx_privacy_progress_bar);

        webView = (WebView) findViewById(R.id.fx_privacy_webview_content);
        initErrorView();
        url = getIntent().getStringExtra("PRIVACY_URL");

        if (getIntent() != null) {
            params = getIntent().getParcelableExtra("PRIVACY_PARAM");
        }

        try {
            WebSettings settings = webView.getSettings();
            settings.setSavePassword(false);
            settings.setAllowFileAccess(false);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportZoom(true);
            settings.setDomStorageEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            webView.requestFocus();
            settings.setBuiltInZoomControls(true);
            settings.setAllowContentAccess(true);
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            settings.setUserAgentString("Android");

            webView.setWebViewClient(new WebViewClient() {
                // Keeps every navigation inside this WebView; returning true tells the WebView the
                // URL has been handled here.
                public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
                    paramWebView.loadUrl(paramString);
                    return true;
                }

                // Start and finish only post messages 1 and 2; the handler changes the views.
                public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
                    messageHandler.sendEmptyMessage(1);
                }

                public void onPageFinished(WebView view, String url) {
                    messageHandler.sendEmptyMessage(2);
                }

                // This older callback reports the failing URL directly, while the two
                // request-based callbacks below extract it from the request. All three show the
                // error view only when the main page URL fails.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    handleLoadError(failingUrl);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    handleRequestError(request);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    handleRequestError(request);

                }


                // Calls super before reporting, and the default WebViewClient cancels the request,
                // so an SSL error on the main URL ends in the error view.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    handleSslError(error);
                }

                // While interceptEnabled is set, every http or https request gets an empty
                // response with no MIME type, so a page loaded from a local file cannot fetch
                // network content. Other schemes, and any exception during the check, fall through
                // to default loading.
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    if (interceptEnabled && request != null) {
                        try {
                            if (request.getUrl() != null && isHttpUrl(request.getUrl().toString())) {
                                LogUtil.debug("PrivacyWebActivity", "shouldInterceptRequest 拦截url=" + request.getUrl().toString());
                                return new WebResourceResponse(null, null, new ByteArrayInputStream(new byte[0]));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(view, request);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView paramWebView, int paramInt) {
                    super.onProgressChanged(paramWebView, paramInt);
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = paramInt;
                    messageHandler.sendMessage(message);
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 混合内容兼容模式：https 页面中可加载部分 http 资源
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }


            // Runs before any load so the basic-mode config, the hidden back bar and the WebView
            // helpers are in place when the page starts.
            applyBasicMode();

            if (params != null) {
                // Local loading needs all three conditions: the local flag, a non-empty path and
                // an existing file. Otherwise the online URL is loaded.
                if (params.isLoadingLocal && !TextUtils.isEmpty(params.filePath) && FileUtils.isFileExists(params.filePath)) {
                    try {
                        interceptEnabled = params.isInterceptUrl;
                        String result = readLocalFileContent(params.filePath);
                        // params.host is passed as the base URL, so relative links resolve against
                        // it; a null MIME type makes the WebView treat the data as HTML.
                        webView.loadDataWithBaseURL(params.host, result, null, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a read or load failure, blocking is switched off before the fallback
                        // so the online page can load its resources.
                        interceptEnabled = false;
                        webView.loadUrl(url);
                    }
                } else {
                    //在线加载协议地址
                    webView.loadUrl(url);
                }
            } else {
                webView.loadUrl(url);
            }


        } catch (Exception e) {
            e.printStackTrace();

            // Reached when WebView setup throws: the URL is opened by whatever app handles
            // ACTION_VIEW and this activity finishes. With no URL, or if startActivity fails, the
            // activity stays open with nothing loaded.
            Intent intent = new Intent("android.intent.action.VIEW");
            try {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * Declared with an empty default, but onCreate overwrites it with the intent extra, which can
     * be null. handleLoadError and the fallback path both treat null like empty.
     */
    private String url = "";

    /**
     * Reports only when the SslError carries a URL; handleLoadError then decides whether it is the
     * main page.
     */
    private void handleSslError(SslError error) {
        if (error != null && !TextUtils.isEmpty(error.getUrl())) {
            handleLoadError(error.getUrl());
        }
    }

    private void handleRequestError(WebResourceRequest request) {
        if (request == null || request.getUrl() == null || TextUtils.isEmpty(request.getUrl().toString())) {
            return;
        }
        handleLoadError(request.getUrl().toString());
    }

    /**
     * Shows the error view only when the failing URL equals url exactly, so a broken image or
     * script inside the page leaves the page visible. A failure after a redirect to another
     * address does not match either.
     */
    private void handleLoadError(String failingUrl) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(failingUrl) && url.equals(failingUrl)) {
            messageHandler.sendEmptyMessage(4);
        }
    }


    private boolean isBasicMode() {
        return params != null && params.isBasicModeUI;
    }

    /**
     * Does nothing unless params requests basic mode. Otherwise it sets the static
     * PrivacyConfig.enabled flag, which is not reset here. It hides the back bar, so the back key
     * and incoming events are the only ways out. It then constructs a PrivacyJSMessageHelper for
     * the WebView without keeping the instance, and applies BrowserWebViewHelper.
     */
    private void applyBasicMode() {
        if (!isBasicMode()) {
            return;
        }

        PrivacyConfig.enabled = true;

        if (backView != null) {
            backView.setVisibility(View.GONE);
        }

        new PrivacyJSMessageHelper(webView);
        com.zaltatro.dorvatia.allinone.watch.browser.helper.BrowserWebViewHelper.apply(webView);

    }

    /**
     * Back walks the WebView history first. Only when there is no history does it finish, and in
     * basic mode it also posts a PrivacyMarker on EventBus2. The key is consumed in both cases;
     * once the activity is finishing, back goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();

                if (isBasicMode()) {
                    EventBus2.getDefault().post(new PrivacyConfig.PrivacyMarker());
                }

            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The WebView is detached from its parent and pending handler messages are dropped before
     * destroy(). This keeps queued messages from touching the views of a destroyed page, and
     * clearing the clients stops callbacks into the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus2.getDefault().unregister(this);

        ViewParent p = webView.getParent();
        if (p != null) {
            ((ViewGroup) p).removeView(webView);
        }
        messageHandler.removeCallbacksAndMessages(null);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();

    }

    /**
     * Returns null when the file cannot be read; the bytes are always decoded as UTF-8.
     */
    private String readLocalFileContent(String filePath) {
        byte[] data = FileUtils.readFileBytes(filePath);
        if (data == null) {
            return null;
        }

        return new String(data, Charset.forName("utf-8"));
    }


    /**
     * The prefix check is case-sensitive, so an uppercase scheme is not treated as http.
     */
    private boolean isHttpUrl(final String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Sets up the retry view: a tap does nothing while the network is unavailable, otherwise it
     * reloads and shows the WebView again. It ends by calling showWebView, so the error view
     * starts hidden.
     */
    private void initErrorView() {
        errorView = findViewById(R.id.fa_common_refresh_layout);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    return;
                }
                if (webView != null) {
                    webView.reload();
                    showWebView();
                }
            }
        });
        ((ImageView) findViewById(R.id.fa_common_refresh_img)).setImageResource(R.drawable.icon_network_error);
        ((TextView) findViewById(R.id.fa_common_refresh_text)).setText("页面加载失败，请稍后再试");
        showWebView();
    }

    private void showErrorView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void showWebView() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    /**
     * EventBus2 subscriber for PrivacyEvent. It closes the page unless it is already finishing or
     * destroyed, so a repeated event does not call finish again.
     */
    public void onEventMainThread(PrivacyConfig.PrivacyEvent event) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        finish();
    }
}
