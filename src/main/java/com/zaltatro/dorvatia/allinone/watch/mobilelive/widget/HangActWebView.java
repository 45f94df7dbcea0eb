package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.dorvatia.allinone.provider.browser.FxWidgetWebView;

/**
 * The web view of the room's hanging activity widget: a widget web view whose page may ask to
 * keep the gestures it starts, and which exposes the engine view inside it.
 */
public class HangActWebView extends FxWidgetWebView {

    public HangActWebView(Context context) {
        super(context);
    }

    public HangActWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HangActWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The engine's own view (X5 or system), or null before one was created. */
    public View getInnerWebView() {
        return useX5 ? x5WebView : sysWebView;
    }

    /** True keeps the page's gestures from being taken over by the views around it. */
    public void setDisallowIntercept(boolean disallowIntercept) {
        setInterceptDisallowed(disallowIntercept);
    }

    /** Releases the engine; the view is not used again afterwards. */
    public void recycle() {
        destroy();
    }
}
