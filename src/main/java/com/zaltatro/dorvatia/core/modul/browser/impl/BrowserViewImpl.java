/*
 * Wraps the app's FAWebView in a FrameLayout so live-module layouts can host a page as a
 * BrowserView. The constructor makes the web view the first, full-size child, and loading, history
 * and closing go through it. setCommandHandler stores the handler and the callback together. The
 * three callback methods all funnel into deliver, which builds a JSON answer and an H5Command
 * carrying the same code, then passes both to the callback.
 */
package com.zaltatro.dorvatia.core.modul.browser.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.smtt.sdk.WebView;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.browser.BrowserView;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;
import com.zaltatro.dorvatia.allinone.common.browser.h5.wrapper.FAWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A browser the live module places in its own layouts: a frame holding the app's web view. Results
 * of the page's commands go back to the command callback as an H5 command of the result's code
 * with a JSON answer.
 */
public class BrowserViewImpl extends FrameLayout implements BrowserView {

    private final FAWebView webView;
    private CommandHandler commandHandler;
    private CommandCallback commandCallback;
    private String title;

    public BrowserViewImpl(Context context) {
        super(context);
        webView = new FAWebView(context);
        // Added first, so any view added later through addView draws above the web view.
        super.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addView(View view) {
        super.addView(view);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public WebViewHost getWebViewHost() {
        return webView;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        // The title is kept only as a field and as the content description; this view draws no
        // visible title text.
        setContentDescription(title);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void close() {
        // Stops loading and hides the frame before finishing. The activity is finished only when
        // the view's context is itself an Activity; a view built with another context just stays
        // hidden.
        webView.stopLoading();
        setVisibility(View.GONE);
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void goBack() {
        // Back first walks the page history. With no inner WebView or no history left, it calls
        // close, which also ends the activity.
        WebView view = webView.getWebView();
        if (view != null && view.canGoBack()) {
            view.goBack();
        } else {
            close();
        }
    }

    @Override
    public void callbackResult(int code, String message) {
        deliver(code, message, null, null);
    }

    @Override
    public void callbackWithMessage(int code, String message, String extra) {
        deliver(code, message, extra, null);
    }

    @Override
    public void callbackWithFlag(int code, String message, boolean flag) {
        deliver(code, message, null, flag);
    }

    @Override
    public void setCommandHandler(CommandHandler handler, CommandCallback callback) {
        this.commandHandler = handler;
        this.commandCallback = callback;
    }

    public CommandHandler getCommandHandler() {
        return commandHandler;
    }

    /**
     * Example: callbackWithFlag(3, null, true) yields {"code":3,"msg":"","flag":true}. A null
     * message becomes an empty string, and extra and flag appear only when given. With no callback
     * set, the answer is dropped.
     */
    private void deliver(int code, String message, String extra, Boolean flag) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", message == null ? "" : message);
            if (extra != null) {
                json.put("extra", extra);
            }
            if (flag != null) {
                json.put("flag", flag.booleanValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        H5Command command = new H5Command();
        command.setCmd(code);
        command.setContent(json);
        if (commandCallback != null) {
            commandCallback.onCommand(command, json.toString());
        }
    }
}
