// Stand-in for the captcha web SDK (com.captcha.web.CaptchaWebLoader): loads the captcha script in a WebView and forwards its bridge calls.
package com.captcha.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CaptchaWebLoader {
    public interface Callback {
        void onSuccess(String ticket, String randstr);

        void onReload();

        void onReady(int code, String msg);

        void onResize(float width, float height);
    }

    private static CaptchaWebLoader sInstance;
    private String config = "";
    private WebView webView;

    public static synchronized CaptchaWebLoader getInstance() {
        if (sInstance == null) {
            sInstance = new CaptchaWebLoader();
        }
        return sInstance;
    }

    /** Height in dp of the captcha popup of the given type for the given width in dp. */
    public static float calculateHeight(int width, int type) {
        float ratio = type == 7 ? 0.8f : 0.6f;
        return width * ratio + 40;
    }

    public void setConfig(String config) {
        this.config = config == null ? "" : config;
    }

    public String getHtml(String jsUrl) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<script src=\"" + (jsUrl == null ? "" : jsUrl) + "\"></script></head><body><script>"
                + "var captchaConfig={" + config + "};"
                + "</script></body></html>";
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebView createWebView(Context context, String jsUrl, final Callback callback) {
        release();
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        final Handler main = new Handler(Looper.getMainLooper());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onSuccess(final String ticket, final String randstr) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(ticket, randstr);
                    }
                });
            }

            @JavascriptInterface
            public void onReload() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReload();
                    }
                });
            }

            @JavascriptInterface
            public void onReady(final int code, final String msg) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReady(code, msg);
                    }
                });
            }

            @JavascriptInterface
            public void onResize(final float width, final float height) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResize(width, height);
                    }
                });
            }
        }, "captchaBridge");
        webView.loadDataWithBaseURL(null, getHtml(jsUrl), "text/html", "UTF-8", null);
        return webView;
    }

    public void release() {
        if (webView != null) {
            webView.removeJavascriptInterface("captchaBridge");
            webView = null;
        }
    }
}
