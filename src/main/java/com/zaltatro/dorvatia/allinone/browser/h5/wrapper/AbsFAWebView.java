package com.zaltatro.dorvatia.allinone.browser.h5.wrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.base.fawebview.widget.core.FAWebViewWidget;

import java.util.Map;

/**
 * WebView抽象类
 */
public abstract class AbsFAWebView extends FrameLayout implements FAWebViewWidget, WebViewHost {
    public AbsFAWebView(Context context) {
        super(context);
    }

    public AbsFAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFAWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The host names below are the engine-level calls under the names callers use.

    @Override
    public void setCommandListener(WebViewClientDelegate delegate) {
        setWebViewClient(delegate);
    }

    @Override
    public void applyJsCompat(WebChromeClientDelegate delegate) {
        setWebChromeClient(delegate);
    }

    @Override
    public void loadUrlWithHeaders(String url, Map<String, String> header) {
        loadUrl(url, header);
    }

    @Override
    public com.tencent.smtt.sdk.WebView getWebView() {
        return getX5WebView();
    }

    public com.tencent.smtt.sdk.WebView getTbsWebView() {
        return getX5WebView();
    }

    /**
     * The Referer the page was opened from.
     */
    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Offers the page to the system share sheet: the title, then the content and the URL.
     * imageUrl and callbackCode are not part of a plain text share.
     */
    @Override
    public void share(String title, String content, String imageUrl, String url, String callbackCode) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            text.append(content);
        }
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
    }

    /**
     * Draws this view as it is now; null while it has no size.
     */
    @Override
    public Bitmap captureScreenshot() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private String referer;
}
