package com.zaltatro.dorvatia.allinone.browser.h5.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.listener.PageListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * WebView宿主接口
 */
public interface WebViewHost {
    void setPageListener(PageListener listener);

    void setCommandListener(WebViewClientDelegate delegate);

    void applyJsCompat(WebChromeClientDelegate delegate);

    void loadUrl(String url);

    void loadUrlWithHeaders(String url, Map<String, String> header);

    void share(String title, String content, String imageUrl, String url, String callbackCode);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    String getOriginalUrl();

    Bitmap captureScreenshot();

    void setVisibility(int visibility);

    void stopLoading();

    void onResume();

    void onPause();

    void destroy();

    void removeJavascriptInterface(String name);

    void clearCache();

    void clearHistory();

    void clearFormData();

    Context getContext();

    WebSettings getSettings();

    WebView getWebView();

    String getUrl();

    void addJavascriptInterface(Object object, String name);

    boolean isSupportedUrl(String url);

    /**
     * Whether url needs a fresh dialog instead of this web view: true when the web view already
     * holds another page (the two compared without query and fragment).
     */
    default boolean requiresNewDialog(String url) {
        String current = getUrl();
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri currentPage = Uri.parse(current).buildUpon().clearQuery().fragment(null).build();
        Uri page = Uri.parse(url).buildUpon().clearQuery().fragment(null).build();
        return !currentPage.equals(page);
    }
}
