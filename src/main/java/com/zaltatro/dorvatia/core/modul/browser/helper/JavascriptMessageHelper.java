package com.zaltatro.dorvatia.core.modul.browser.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Dispatcher;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Feature;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The H5 bridge of a web page: the page sends {"cmd", "jsonStr", "callback"} messages (through
 * the prompt scheme dorvatia2://send.message/? or window.external.callDorvatia); each command
 * goes to the features the page's owner registered for its code, and the answers go back to the
 * page's callbacks as javascript.
 */
public class JavascriptMessageHelper implements H5Controller {
    private static final String TAG = "JavascriptMessageHelper";
    private static final String SCHEME_PREFIX = "dorvatia2://send.message/?";
    private static final int CMD_OPEN_EXTERNAL_BROWSER = 123;

    private BrowserHost host;
    private AbsFAWebView webView;
    private final Map<Integer, List<String>> callbacks = new ConcurrentHashMap<>();
    private final H5Dispatcher h5Dispatcher = new H5Dispatcher();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last command that left a callback; setProgress answers it. */
    private int pendingCmd = 0;

    /** The activity of a bridge that has no browser host (handleMessage). */
    private WeakReference<Activity> activityRef;

    public JavascriptMessageHelper(BrowserHost host, AbsFAWebView webView) {
        this.host = host;
        this.webView = webView;
        if (webView != null) {
            webView.addJavascriptInterface(new JavaWebExternal(this), "external");
        }
        registerUnknownCmdHandler();
    }

    /**
     * Handles one bridge message that did not come from a page's bridge (a
     * dorvatia2://send.message/? link opened from outside): the message runs through a bridge
     * bound to the activity and, unless fromOutside, to the given web view, if any.
     */
    public static void handleMessage(Activity activity, boolean fromOutside, AbsFAWebView webView, String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        AppLog.info(TAG, "handleMessage fromOutside:" + fromOutside + " message:" + message);
        JavascriptMessageHelper helper = new JavascriptMessageHelper(null, null);
        helper.webView = fromOutside ? null : webView;
        helper.activityRef = new WeakReference<>(activity);
        helper.loadUrl(message);
    }

    private Activity getActivity() {
        if (host != null) {
            return host.getActivity7();
        }
        return activityRef != null ? activityRef.get() : null;
    }

    private void registerUnknownCmdHandler() {
        h5Dispatcher.registerFallback(new H5Feature() {
            @Override
            public void onCommand(H5Command command) {
                sendNoCmdFound(command.getCmd());
            }
        });
    }

    private void sendNoCmdFound(int cmd) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("msg", "NO_CMD_FOUND");
            jo.put("errcode", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showMessage(cmd, jo.toString());
    }

    /** Takes one message of the page (the scheme prefix may still be on it) and dispatches it. */
    @Override
    public void loadUrl(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        int index = message.indexOf(SCHEME_PREFIX);
        if (index != -1) {
            message = message.substring(index + SCHEME_PREFIX.length());
        }
        try {
            JSONObject json = new JSONObject(message);
            int cmd = json.getInt("cmd");
            String callback = json.optString("callback");
            JSONObject content = json.optJSONObject("jsonStr");
            if (content == null && !TextUtils.isEmpty(json.optString("jsonStr"))) {
                try {
                    content = new JSONObject(json.optString("jsonStr"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            dispatchCommand(cmd, content, callback);
        } catch (Exception e) {
            AppLog.errorWithThrowable(e.toString(), e);
        }
    }

    private void dispatchCommand(int cmd, JSONObject content, String callback) {
        if (!TextUtils.isEmpty(callback)) {
            addCallback(cmd, callback);
            pendingCmd = cmd;
        }
        if (cmd == CMD_OPEN_EXTERNAL_BROWSER) {
            openExternalBrowser(content);
            return;
        }
        H5Command command = new H5Command();
        command.setCmd(cmd);
        command.setCallback(callback);
        command.setContent(content);
        h5Dispatcher.dispatch(command);
    }

    private void openExternalBrowser(JSONObject json) {
        Activity activity = getActivity();
        if (json == null || activity == null || json.optInt("browser", 0) != 1) {
            return;
        }
        String url = json.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            AppLog.errorWithThrowable(e.toString(), e);
        }
    }

    private synchronized void addCallback(int cmd, String callback) {
        List<String> list = callbacks.get(cmd);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callbacks.put(cmd, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    private void removeCallback(int cmd, String callback) {
        List<String> list = callbacks.get(cmd);
        if (list != null) {
            list.remove(callback);
        }
    }

    @Override
    public void reload() {
        h5Dispatcher.cancelPending();
        callbacks.clear();
        if (webView != null) {
            webView.removeJavascriptInterface("external");
            webView = null;
        }
        host = null;
    }

    @Override
    public void registerPlugins(H5Feature feature, int... cmds) {
        h5Dispatcher.register(feature, cmds);
    }

    @Override
    public void sendEvents(int... cmds) {
        h5Dispatcher.unregister(cmds);
    }

    /** Answers the page's callbacks of cmd with {"jsonStr": msg, "cmd": cmd}; each callback once. */
    @Override
    public void showError(int cmd, String msg) {
        showErrorWithFlag(cmd, msg, false);
    }

    /** As showError; with keep the callbacks stay for later answers. */
    @Override
    public void showErrorWithFlag(int cmd, String msg, boolean keep) {
        List<String> list = callbacks.get(cmd);
        if (list == null) {
            return;
        }
        for (String callback : list) {
            if (!TextUtils.isEmpty(callback)) {
                evaluateScript(buildCallScript(callback, cmd, msg), cmd, callback, keep);
            }
        }
    }

    /** Answers the page's callbacks of cmd with the bare msg; each callback once. */
    @Override
    public void showMessage(int cmd, String msg) {
        showMessageWithFlag(cmd, msg, false);
    }

    @Override
    public void showMessageWithFlag(int cmd, String msg, boolean keep) {
        List<String> list = callbacks.get(cmd);
        if (list == null) {
            return;
        }
        for (String callback : list) {
            if (!TextUtils.isEmpty(callback)) {
                evaluateScript(callback + "(" + msg + ")", cmd, callback, keep);
            }
        }
    }

    /** Drops the callbacks that wait on cmd. */
    @Override
    public void setVisibility(int cmd) {
        callbacks.remove(cmd);
    }

    /** Drops every waiting callback. */
    @Override
    public void goBack() {
        callbacks.clear();
    }

    /** Answers the last command that left a callback with {"result": result}. */
    @Override
    public void setProgress(int result) {
        if (pendingCmd == 0) {
            return;
        }
        JSONObject inner = new JSONObject();
        try {
            inner.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int cmd = pendingCmd;
        pendingCmd = 0;
        showError(cmd, inner.toString());
    }

    public static String buildCallScript(String callback, int cmd, String jsonStr) {
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put("jsonStr", jsonStr);
            wrapper.put("cmd", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callback + "(" + wrapper.toString() + ")";
    }

    private void evaluateScript(final String script, final int cmd, final String callback, final boolean keep) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:window." + script);
                    if (!keep) {
                        removeCallback(cmd, callback);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    public static class JavaWebExternal implements Serializable {
        private final WeakReference<JavascriptMessageHelper> helperRef;

        public JavaWebExternal(JavascriptMessageHelper helper) {
            helperRef = new WeakReference<>(helper);
        }

        /** Page script calls this off the UI thread; the message is dispatched like a prompt message. */
        @JavascriptInterface
        public void callDorvatia(String json) {
            JavascriptMessageHelper helper = helperRef.get();
            if (helper != null) {
                helper.loadUrl(json);
            }
        }
    }
}
