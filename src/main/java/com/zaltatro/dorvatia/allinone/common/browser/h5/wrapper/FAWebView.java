/*
 * Wraps one inner web engine, either a Tencent X5 view or a system SysWebView, in a container view
 * and routes every public call to whichever one was built. The engine is chosen once during
 * construction, from the static forceX5 or the view's useX5 attribute, and the code falls back to
 * the system view if the X5 one fails to build. Almost every method branches on useX5 and does
 * nothing, or returns an empty value, when that view is null. URL loads first pass through
 * BrowserUrlUtils, the registry and the optional rewriter. They then go either to a sonic session,
 * whose callback calls back into the protected load, client and release methods, or straight to
 * the inner view. destroy must end the lifecycle, because it nulls both inner views.
 */
package com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.fawebview.widget.rewrite.UrlRewriteSwitch;
import com.zaltatro.dorvatia.allinone.base.fawebview.widget.rewrite.UrlRewriter;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebSettings;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.sys.SysWebChromeClient;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.sys.SysWebView;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.sys.SysWebViewClient;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.listener.PageListener;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.x5.X5WebChromeClient;
import com.zaltatro.dorvatia.allinone.common.browser.BrowserUrlUtils;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.x5.X5WebViewClient;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.browser.sonic.config.SonicSwitch;
import com.zaltatro.dorvatia.allinone.watch.browser.webview.core.WebView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FAWebView extends AbsFAWebView {
    /**
     * Read only in initWebView, so changing it affects only instances built afterwards, never the
     * engine of an existing one.
     */
    public static volatile boolean forceX5 = false;
    /**
     * Lazily filled by isVivoOrOppo(). A null value means the manufacturer has not been checked
     * yet.
     */
    private static Boolean sIsVivoOrOppo;
    protected WebView x5WebView;
    protected SysWebView sysWebView;
    /**
     * Decides which inner view every delegate uses. It starts as forceX5 or the useX5 attribute
     * and is set to false only when the X5 view failed and the system view was built instead.
     */
    protected volatile boolean useX5;
    protected com.zaltatro.dorvatia.allinone.common.browser.SonicSession sonicSession;
    /**
     * Holds the last fully wrapped client that was applied, even when no inner view exists. The
     * sonic error callback reports through it.
     */
    protected volatile WebViewClientDelegate webViewClient;
    protected UrlRewriter urlRewriter;
    private com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.touch.TouchInterceptor touchInterceptor;
    /**
     * Ordered record of the JavaScript bridge names that were added, with no duplicates.
     * removeAllJsBridges uses it to undo every bridge before the views are destroyed.
     */
    private final List<String> jsInterfaceNames = new ArrayList<>();
    // bit set of the load kinds done by the system WebView
    private int loadFlags;
    /**
     * Bit values for loadFlags: 1 marks a URL load and 2 marks a data load, so reservedFlag (1 | 2
     * = 3) is the value once both kinds have happened.
     */
    private final int loadUrlFlag = 1, loadDataFlag = 2, reservedFlag = 3;
    /**
     * Set by setPageListener and called from dispatchTouchEvent with whether the page is scrolled
     * to the top.
     */
    private PageListener scrollListener;

    /**
     * Static and process-wide. It affects only FAWebView instances constructed after the call.
     */
    public static void setForceX5(boolean forceX5) {
        FAWebView.forceX5 = forceX5;
    }

    public FAWebView(Context context) {
        this(context, null);
    }

    public FAWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FAWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context, attrs);
    }

    /**
     * Runs once from the three-argument constructor. It picks the engine, attaches it full size,
     * and then creates the optional rewriter, sonic session and touch interceptor in that order.
     */
    private void initWebView(Context context, AttributeSet attrs) {
        boolean appUseX5 = false, useTouchIntercept;
        // With the one-argument constructor attrs is null, so both attributes read as their
        // default of false.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FAWebView);
        appUseX5 = ta.getBoolean(R.styleable.FAWebView_useX5, false);
        useTouchIntercept = ta.getBoolean(R.styleable.FAWebView_interceptTouch, false);
        ta.recycle();
        // Example: forceX5 true with the attribute false still gives useX5 true.
        useX5 = forceX5 || appUseX5;
        try {
            if (useX5) {
                x5WebView = new WebView(context);
            } else {
                sysWebView = new SysWebView(context);
            }
        } catch (Throwable t) {
            // fall back to the system WebView when the X5 one can't be created
            if (useX5 && x5WebView == null) {
                try {
                    sysWebView = new SysWebView(context);
                    // useX5 flips only after the system view was built. If that also throws, useX5
                    // stays true with both fields null, and every delegate below silently does
                    // nothing.
                    useX5 = false;
                } catch (Throwable tt) {
                    // no WebView available
                }
            }
        }
        View webView = useX5 ? x5WebView : sysWebView;
        // If no engine could be built, nothing is added and the container stays empty.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the inner
            // view fills the container.
            addView(webView, -1, -1);
        }
        // Decided once here. Without a rewriter, loadUrl and setWebViewClient skip their rewriting
        // steps for the whole life of this instance.
        if (UrlRewriteSwitch.isEnabled()) {
            urlRewriter = new UrlRewriter(this);
        }
        // A sonic session is only created when an inner view exists. Its callback uses the
        // protected direct methods, not the public ones, so loads it issues do not pass through
        // URL processing or sonic again.
        if (webView != null && SonicSwitch.isEnabled(getContext())) {
            sonicSession = new com.zaltatro.dorvatia.allinone.common.browser.SonicSession(new com.zaltatro.dorvatia.allinone.common.browser.SonicSession.SonicCallback() {
                @Override
                public void loadUrl(String url) {
                    loadUrlInWebView(url);
                }

                @Override
                public void loadUrl(String url, Map<String, String> headers) {
                    loadUrlWithHeaders2(url, headers);
                }

                @Override
                public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
                    loadDataInWebView(baseUrl, data, mimeType, encoding, historyUrl);
                }

                @Override
                public void destroy() {
                    // When sonic invokes this, the inner views are released exactly as in the
                    // non-sonic destroy path.
                    releaseWebViews();
                }

                @Override
                public void setWebViewClient(final WebViewClientDelegate client) {
                    applyWebViewClient(client);
                }

                @Override
                public void addJavascriptInterface(final Object bridge, final String name) {
                    addJsBridge(bridge, name);
                }

                // Errors are reported as a received error with the description "sonicError". If no
                // client has been applied yet, the error is dropped.
                @Override
                public void onError(final int code, String message) {
                    if (webViewClient != null) {
                        webViewClient.onReceivedError(FAWebView.this, code, "sonicError", message);
                    }
                }
            });
        }
        // Without the interceptor, dispatchTouchEvent takes the plain super path and
        // obtainTouchEvent returns null.
        if (useTouchIntercept) {
            touchInterceptor = new com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.touch.TouchInterceptor(this);
        }
    }

    /**
     * Warms the web engine up: the inner web view loads a blank page, so the first real page does
     * not pay for starting the engine.
     */
    public void preload() {
        if (useX5 && x5WebView != null) {
            x5WebView.loadUrl("about:blank");
        } else if (sysWebView != null) {
            sysWebView.loadUrl("about:blank");
        }
    }

    @Override
    public com.tencent.smtt.sdk.WebView getX5WebView() {
        return x5WebView;
    }

    @Override
    public void loadUrl(String url) {
        // Empty or null URLs are ignored here, before any processing or registry notification.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadUrl(url, null);
    }

    /**
     * Loads straight into the inner view with no processing, rewriting or sonic. On the system
     * view it also records a URL load for the mixed-load check.
     */
    protected void loadUrlInWebView(String url) {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.loadUrl(url);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.loadUrl(url);
            loadFlags |= loadUrlFlag;
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = BrowserUrlUtils.processUrl(getContext(), url);
        com.zaltatro.dorvatia.allinone.browser.h5.registry.H5ViewRegistry.onLoadUrl(this, url);
        if (urlRewriter != null) {
            url = urlRewriter.rewrite(url, headers);
        }
        loadUrlOrSonic(url, headers);
    }

    /**
     * The empty check is repeated because clearAndLoadUrl calls here directly with an unprocessed
     * URL. The URL is then handed to sonic when a session exists, or loaded directly otherwise.
     */
    private void loadUrlOrSonic(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) return;
        if (sonicSession != null) {
            sonicSession.loadUrl(url, headers);
        } else {
            loadUrlWithHeaders2(url, headers);
        }
    }

    /**
     * Direct load with headers, used both by the non-sonic path and by sonic's callback. Only the
     * system branch sets loadUrlFlag.
     */
    protected void loadUrlWithHeaders2(String url, Map<String, String> headers) {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.loadUrl(url, headers);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.loadUrl(url, headers);
            loadFlags |= loadUrlFlag;
        }
    }

    @Override
    public void loadDataWithBaseURL(final String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Data loads skip BrowserUrlUtils, the registry and the rewriter. Only sonic is involved.
        if (sonicSession != null) {
            sonicSession.loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
        } else {
            loadDataInWebView(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Direct data load. Only the system branch records loadDataFlag, so X5 data loads never count
     * toward a mixed load.
     */
    protected void loadDataInWebView(final String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            loadFlags |= loadDataFlag;
        }
    }

    @Override
    public String getUrl() {
        // Returns "" rather than null when the selected inner view is missing.
        if (useX5) {
            if (x5WebView == null) {
                return "";
            }
            return x5WebView.getUrl();
        } else {
            if (sysWebView == null) {
                return "";
            }
            return sysWebView.getUrl();
        }
    }

    @Override
    public WebSettings getSettings() {
        if (useX5) {
            if (x5WebView == null) {
                return new WebSettings();
            }
            return new WebSettings(x5WebView.getSettings());
        } else {
            if (sysWebView == null) {
                return new WebSettings();
            }
            return new WebSettings(sysWebView.getSettings());
        }
    }

    @Override
    public void setWebViewClient(WebViewClientDelegate webViewClient) {
        if (urlRewriter != null) {
            webViewClient = new RewritingWebViewClient(webViewClient, urlRewriter);
        }
        if (FAConstant.isFirstClientWrapperEnabled()) {
            webViewClient = new FirstClientWrapper(webViewClient);
        }
        if (FAConstant.isH5BridgeLoggerEnabled()) {
            webViewClient = new H5BridgeLogger(webViewClient);
        }
        if (sonicSession != null) {
            sonicSession.setWebViewClient(webViewClient);
        } else {
            applyWebViewClient(webViewClient);
        }
    }

    /**
     * The field is stored before the null checks, so sonic errors can still be reported when no
     * view exists. The delegate is then adapted to the engine's own client type, with this
     * container passed in.
     */
    protected void applyWebViewClient(WebViewClientDelegate webViewClient) {
        this.webViewClient = webViewClient;
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.setWebViewClient(new X5WebViewClient(this, webViewClient));
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.setWebViewClient(new SysWebViewClient(this, webViewClient));
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClientDelegate webChromeClient) {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.setWebChromeClient(new X5WebChromeClient(this, webChromeClient));
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.setWebChromeClient(new SysWebChromeClient(this, webChromeClient));
        }
    }

    @Override
    public void addJavascriptInterface(Object bridge, String name) {
        addJsBridge(bridge, name);
    }

    /**
     * Removing and then adding moves an existing name to the end instead of duplicating it; for
     * example, [a, b] plus a gives [b, a]. The name is recorded even when no inner view exists.
     */
    protected void addJsBridge(Object bridge, String name) {
        if (TextUtils.isEmpty(name)) return;
        jsInterfaceNames.remove(name);
        jsInterfaceNames.add(name);
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.addJavascriptInterface(bridge, name);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.addJavascriptInterface(bridge, name);
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        removeJsBridge(name);
    }

    /**
     * The name leaves the record before the view call, so it is forgotten even when there is no
     * inner view.
     */
    protected void removeJsBridge(String name) {
        if (TextUtils.isEmpty(name)) return;
        jsInterfaceNames.remove(name);
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.removeJavascriptInterface(name);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.removeJavascriptInterface(name);
        }
    }

    /**
     * Iterates over a copy because each removal goes through removeJsBridge, which deletes the
     * name from jsInterfaceNames. Walking the live list by index would skip every other entry.
     */
    public void removeAllJsBridges() {
        if (jsInterfaceNames.isEmpty()) return;
        ArrayList<String> copy = new ArrayList<>(jsInterfaceNames);
        for (int i = 0; i < copy.size(); i++) {
            String name = copy.get(i);
            removeJavascriptInterface(name);
        }
    }

    @Override
    public void destroy() {
        if (sonicSession != null) {
            sonicSession.destroy();
        } else {
            releaseWebViews();
        }
        if (urlRewriter != null) {
            urlRewriter.release();
            urlRewriter = null;
        }
        if (touchInterceptor != null) {
            touchInterceptor.release();
        }
        com.zaltatro.dorvatia.allinone.browser.h5.registry.H5ViewRegistry.remove(this);
    }

    /**
     * Bridges are removed while the inner views still exist. Both views are destroyed regardless
     * of useX5, and nulling sonicSession means later loads go direct and then no-op because both
     * views are null.
     */
    protected void releaseWebViews() {
        removeAllJsBridges();
        if (sonicSession != null) {
            sonicSession = null;
        }
        if (x5WebView != null) {
            x5WebView.destroy();
            x5WebView = null;
        }
        if (sysWebView != null) {
            sysWebView.destroy();
            sysWebView = null;
        }
    }

    public void goBack() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.goBack();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.goBack();
        }
    }

    public boolean canGoBack() {
        if (useX5) {
            if (x5WebView == null) {
                return false;
            }
            return x5WebView.canGoBack();
        } else {
            if (sysWebView == null) {
                return false;
            }
            return sysWebView.canGoBack();
        }
    }

    /**
     * Does not check useX5: it returns null whenever no X5 view exists, including on the system
     * engine.
     */
    public IX5WebViewExtension getX5WebViewExtension() {
        if (x5WebView != null) {
            return x5WebView.getX5WebViewExtension();
        }
        return null;
    }

    /**
     * The X5 view takes the Tencent listener as is. The system view gets an android.webkit adapter
     * that forwards all five arguments and ignores downloads when the given listener is null.
     */
    public void setDownloadListener(final DownloadListener downloadListener) {
        if (useX5) {
            if (x5WebView != null) {
                x5WebView.setDownloadListener(downloadListener);
            }
        } else if (sysWebView != null) {
            sysWebView.setDownloadListener(new android.webkit.DownloadListener() {
                @Override
                public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadStart(s, s1, s2, s3, l);
                    }
                }
            });
        }
    }

    @Override
    public void clearView() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.clearView();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.clearView();
        }
    }

    @Override
    public void destroyWebDrawingCache() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.destroyDrawingCache();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.destroyDrawingCache();
        }
    }

    @Override
    public void freeMemory() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.freeMemory();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.freeMemory();
        }
    }

    @Override
    public void onPause() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.onPause();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.onPause();
        }
    }

    public void onResume() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.onResume();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.onResume();
        }
    }

    public void reload() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.reload();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.reload();
        }
    }

    @Override
    public void stopLoading() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.stopLoading();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.stopLoading();
        }
    }

    @Override
    public void clearHistory() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.clearHistory();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.clearHistory();
        }
    }

    @Override
    public String getTitle() {
        if (useX5) {
            if (x5WebView == null) {
                return "";
            }
            return x5WebView.getTitle();
        } else {
            if (sysWebView == null) {
                return "";
            }
            return sysWebView.getTitle();
        }
    }

    @Override
    public Bitmap getFavicon() {
        if (useX5) {
            if (x5WebView == null) {
                return null;
            }
            return x5WebView.getFavicon();
        } else {
            if (sysWebView == null) {
                return null;
            }
            return sysWebView.getFavicon();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.setBackgroundColor(color);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.setBackgroundColor(color);
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        if (FAConstant.isVivoLayerDisabled(layerType)) {
            return;
        }
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            if (x5WebView.getX5WebViewExtension() == null) {
                x5WebView.setLayerType(layerType, paint);
            } else if (!FAConstant.isDisableX5LayerType() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                x5WebView.setLayerType(layerType, paint);
            }
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.setLayerType(layerType, paint);
        }
    }

    @Override
    public void removeAllViews() {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.removeAllViews();
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.removeAllViews();
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.setScrollBarStyle(style);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.setScrollBarStyle(style);
        }
    }

    @Override
    public String getOriginalUrl() {
        if (useX5) {
            return x5WebView == null ? "" : x5WebView.getOriginalUrl();
        }
        return sysWebView == null ? "" : sysWebView.getOriginalUrl();
    }

    @Override
    public void clearCache() {
        // includeDiskFiles: the cache files go too
        if (useX5) {
            if (x5WebView != null) {
                x5WebView.clearCache(true);
            }
        } else if (sysWebView != null) {
            sysWebView.clearCache(true);
        }
    }

    @Override
    public void clearFormData() {
        if (useX5) {
            if (x5WebView != null) {
                x5WebView.clearFormData();
            }
        } else if (sysWebView != null) {
            sysWebView.clearFormData();
        }
    }

    /**
     * Whether the web view itself can load url (web, file, data, about and javascript URLs).
     */
    @Override
    public boolean isSupportedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = android.net.Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "data".equals(scheme) || "about".equals(scheme) || "javascript".equals(scheme);
    }

    /**
     * False when sonic is off or after releaseWebViews nulled the session.
     */
    public boolean isSonicRunning() {
        return sonicSession != null && sonicSession.isRunning();
    }

    /**
     * On VIVO/OPPO devices, tells whether loading this url would make the system WebView
     * mix url loads and data loads.
     */
    @Override
    public boolean isMixedLoad(String url) {
        if (!isVivoOrOppo()) {
            return false;
        }
        if (isBothLoadFlagsSet()) {
            return true;
        }
        if (sonicSession != null) {
            if (sonicSession.isDataLoad(url)) {
                return (loadFlags | loadDataFlag) == reservedFlag;
            } else {
                return (loadFlags | loadUrlFlag) == reservedFlag;
            }
        }
        return false;
    }

    /**
     * True only on VIVO or OPPO devices after the system view has done both a URL load and a data
     * load.
     */
    public boolean isBothLoadFlagsSet() {
        return isVivoOrOppo() && loadFlags == reservedFlag;
    }

    /**
     * The unsynchronized lazy cache is harmless here, because racing threads compute the same
     * value from Build.MANUFACTURER.
     */
    private static boolean isVivoOrOppo() {
        if (null == sIsVivoOrOppo) {
            sIsVivoOrOppo = "VIVO".equalsIgnoreCase(Build.MANUFACTURER) || "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
        }
        return sIsVivoOrOppo;
    }

    /**
     * Returns false rather than throwing when the selected inner view is missing.
     */
    public boolean canGoBackOrForward(int steps) {
        if (useX5) {
            if (x5WebView == null) {
                return false;
            }
            return x5WebView.canGoBackOrForward(steps);
        } else {
            if (sysWebView == null) {
                return false;
            }
            return sysWebView.canGoBackOrForward(steps);
        }
    }

    public void goBackOrForward(int steps) {
        if (useX5) {
            if (x5WebView == null) {
                return;
            }
            x5WebView.goBackOrForward(steps);
        } else {
            if (sysWebView == null) {
                return;
            }
            sysWebView.goBackOrForward(steps);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (useX5) {
            if (x5WebView != null && scrollListener != null) {
                scrollListener.onScrollAtTop(x5WebView.getWebScrollY() == 0);
            }
        } else {
            if (sysWebView != null && scrollListener != null) {
                scrollListener.onScrollAtTop(sysWebView.getScrollY() == 0);
            }
        }
        return touchInterceptor != null ? touchInterceptor.handleTouchEvent(ev) && super.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null when the touchInterceptor attribute was not set.
     */
    public MotionEvent obtainTouchEvent(int actions) {
        return touchInterceptor != null ? touchInterceptor.obtainEvent(actions) : null;
    }

    @Override
    public void setPageListener(PageListener pageListener) {
        scrollListener = pageListener;
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {
        if (useX5) {
            if (x5WebView != null) {
                x5WebView.evaluateJavascript(js, callback);
            }
        } else {
            if (sysWebView != null) {
                sysWebView.evaluateJavascript(js, callback);
            }
        }
    }

    @Override
    public void clearAndLoadUrl(String baseUrl, Map<String, String> additionalHttpHeaders) {
        loadUrlInWebView("about:blank");
        // baseUrl skips BrowserUrlUtils, the registry and the rewriter. It goes only through the
        // sonic-or-direct choice, and an empty value loads nothing after the blank page.
        loadUrlOrSonic(baseUrl, additionalHttpHeaders);
    }
}
