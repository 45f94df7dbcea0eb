package com.zaltatro.dorvatia.allinone.browser.h5.registry;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the H5 views that are open and the last URL any web view opened, for crash reports.
 */
public final class H5ViewRegistry {
    private static final List<WeakReference<WebViewHost>> views = new ArrayList<>();
    private static volatile String lastOpenUrl;

    private H5ViewRegistry() {
    }

    public static void register(WebViewHost view) {
        if (view == null) {
            return;
        }
        synchronized (views) {
            if (indexOf(view) < 0) {
                views.add(new WeakReference<>(view));
            }
        }
    }

    public static void remove(WebViewHost view) {
        if (view == null) {
            return;
        }
        synchronized (views) {
            int index = indexOf(view);
            if (index >= 0) {
                views.remove(index);
            }
        }
    }

    public static void onLoadUrl(WebViewHost view, String url) {
        lastOpenUrl = url;
    }

    public static String getLastOpenUrl() {
        return lastOpenUrl;
    }

    /**
     * Whether an H5 view is open and the crash message or stack names a web view.
     */
    public static boolean isRegistered(String errorMessage, String errorStack) {
        synchronized (views) {
            purge();
            if (views.isEmpty()) {
                return false;
            }
        }
        return mentionsWebView(errorMessage) || mentionsWebView(errorStack);
    }

    private static boolean mentionsWebView(String text) {
        return text != null && text.toLowerCase().contains("webview");
    }

    // Callers hold the lock.
    private static void purge() {
        Iterator<WeakReference<WebViewHost>> it = views.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    // Drops cleared references on the way; callers hold the lock.
    private static int indexOf(WebViewHost view) {
        int found = -1;
        Iterator<WeakReference<WebViewHost>> it = views.iterator();
        int i = 0;
        while (it.hasNext()) {
            WebViewHost v = it.next().get();
            if (v == null) {
                it.remove();
                continue;
            }
            if (v == view) {
                found = i;
            }
            i++;
        }
        return found;
    }
}
