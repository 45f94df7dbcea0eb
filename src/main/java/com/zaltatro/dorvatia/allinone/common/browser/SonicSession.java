package com.zaltatro.dorvatia.allinone.common.browser;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands between a web view and its loads: a page whose HTML the session already holds is loaded
 * as data with its URL as base, any other page is loaded from its URL. All loads go out through
 * the callback, which talks to the web view directly.
 */
public class SonicSession {

    public interface SonicCallback {
        void loadUrl(String url);

        void loadUrl(String url, Map<String, String> headers);

        void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

        void destroy();

        void setWebViewClient(WebViewClientDelegate client);

        void addJavascriptInterface(Object bridge, String name);

        void onError(int code, String message);
    }

    private static final class PageData {
        final String data;
        final String mimeType;
        final String encoding;

        PageData(String data, String mimeType, String encoding) {
            this.data = data;
            this.mimeType = mimeType;
            this.encoding = encoding;
        }
    }

    private SonicCallback callback;
    private final Map<String, PageData> pages = new HashMap<>();
    private volatile boolean running;

    public SonicSession(SonicCallback callback) {
        this.callback = callback;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (callback == null) {
            return;
        }
        running = true;
        PageData page;
        synchronized (pages) {
            page = pages.get(url);
        }
        if (page != null) {
            callback.loadDataWithBaseUrl(url, page.data, page.mimeType, page.encoding, url);
        } else if (headers != null) {
            callback.loadUrl(url, headers);
        } else {
            callback.loadUrl(url);
        }
    }

    /**
     * Loads data and keeps it as the page of baseUrl, so a later load of that URL is served from it.
     */
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (callback == null) {
            return;
        }
        running = true;
        if (!TextUtils.isEmpty(baseUrl) && data != null) {
            synchronized (pages) {
                pages.put(baseUrl, new PageData(data, mimeType, encoding));
            }
        }
        callback.loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Whether loading url would be a data load.
     */
    public boolean isDataLoad(String url) {
        synchronized (pages) {
            return url != null && pages.containsKey(url);
        }
    }

    public void setWebViewClient(WebViewClientDelegate client) {
        if (callback != null) {
            callback.setWebViewClient(client);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void destroy() {
        running = false;
        synchronized (pages) {
            pages.clear();
        }
        SonicCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.destroy();
        }
    }
}
