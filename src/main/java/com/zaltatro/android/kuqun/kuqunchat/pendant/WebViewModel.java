/*
 * A WebView with a transparent background whose loadUrl applies WebSafeHelper settings before each
 * load outside the Dorvatia app. It records the requested URL and swallows a NullPointerException
 * or SecurityException thrown by the load. Such an exception is logged only when debug logging is
 * enabled.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.web.safe.WebSafeHelper;
import com.zaltatro.common.widget.BaseWebView;
import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * 封装 BaseWebView
 *
 */
public class WebViewModel extends BaseWebView {
    protected String tag = "WebViewModel";
    protected String currentUrl;

    private boolean loadGuard = false;

    public WebViewModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public WebViewModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void applySafeWebSettings() {
        WebSafeHelper.apply(this);
    }


    @Override
    public void loadUrl(String url) {
        // Safe settings are applied again before every load, except in the Dorvatia app.
        if (!AppRuntime.isDorvatiaApp()) {
            applySafeWebSettings();
        }
        try {
            // Set before loading, so currentUrl holds the requested URL even when the load throws.
            currentUrl = url;
            super.loadUrl(url);
        } catch (NullPointerException | SecurityException e) {
            if (KgLog.debugEnabled) {
                KgLog.logError(Log.getStackTraceString(e));
            }
        }

    }
}
