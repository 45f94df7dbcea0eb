package com.zaltatro.dorvatia.allinone.base.fawebview.widget.core;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebChromeClientDelegate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;

import java.util.Map;

/**
 * The engine level of a web view widget: what the system and the X5 web view both offer.
 */
public interface FAWebViewWidget {
    com.tencent.smtt.sdk.WebView getX5WebView();

    void loadUrl(String url, Map<String, String> headers);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void setWebViewClient(WebViewClientDelegate client);

    void setWebChromeClient(WebChromeClientDelegate client);

    void clearView();

    void destroyWebDrawingCache();

    void freeMemory();

    /**
     * Whether loading url would make the web view mix url loads and data loads.
     */
    boolean isMixedLoad(String url);

    /**
     * Blanks the page, then loads baseUrl.
     */
    void clearAndLoadUrl(String baseUrl, Map<String, String> additionalHttpHeaders);

    String getTitle();

    Bitmap getFavicon();
}
