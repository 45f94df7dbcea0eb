package com.zaltatro.dorvatia.allinone.base.famp.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.MPViewDelegate;
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPViewConfig;
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MiniAppViewOptions;

/**
 * A mini program opened as a view inside a host page (e.g. a float in the live room), on the
 * engine stand-in MPViewDelegate: attached to a container, its page loads; show and refresh bring
 * it to the foreground and reload it; release tears it down.
 */
public class MiniAppView {
    private final String appId;
    private final MiniAppViewOptions options;
    private final MPViewDelegate delegate;
    private final ReleaseListener releaseListener;

    interface ReleaseListener {
        void onReleased(MiniAppView view);
    }

    MiniAppView(Context context, String appId, MiniAppViewOptions options, ReleaseListener releaseListener) {
        this.appId = appId;
        this.options = options != null ? options : new MiniAppViewOptions();
        this.releaseListener = releaseListener;
        MPViewConfig config = new MPViewConfig();
        config.mode = this.options.mode;
        config.embedded = true;
        this.delegate = new MPViewDelegate(context, appId, true, config);
    }

    public String getAppId() {
        return appId;
    }

    /** Puts the program's page into container (once); shown at once when the options say so. */
    public void attachTo(ViewGroup container) {
        delegate.attach(container);
        WebView webView = delegate.getWebView();
        if (webView != null && options.transparent) {
            webView.setBackgroundColor(0);
        }
        if (options.visible) {
            show();
        }
    }

    public WebView getWebView() {
        return delegate.getWebView();
    }

    public void show() {
        delegate.onForeground();
    }

    public void refresh() {
        delegate.load();
    }

    public void release() {
        delegate.onBackground();
        delegate.onDestroy();
        if (releaseListener != null) {
            releaseListener.onReleased(this);
        }
    }
}
