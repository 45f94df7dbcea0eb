package com.zaltatro.dorvatia.allinone.base.fawebview.widget.rewrite;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fawebview.widget.ack.AckConfigProvider;
import com.zaltatro.dorvatia.allinone.base.fawebview.widget.ack.UrlRewriteGate;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rewrites the page URLs of one web view to the first ack host of their host, and remembers the
 * original of each rewritten URL so that callbacks can report the URL the caller loaded.
 */
public class UrlRewriter {
    private WebViewHost webView;
    private final Map<String, String> originals = new HashMap<>();

    public UrlRewriter(WebViewHost webView) {
        this.webView = webView;
    }

    /**
     * Returns the URL to load in place of url. The original host goes into headers as Host when
     * headers are given.
     */
    public String rewrite(String url, Map<String, String> headers) {
        AckConfigProvider provider = UrlRewriteGate.getProvider();
        if (webView == null || provider == null || !provider.isAckEnabled() || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        List<String> blacklist = provider.getAckBlacklist();
        if (blacklist != null && blacklist.contains(host)) {
            return url;
        }
        List<String> ackHosts = provider.getAckHosts(url);
        if (ackHosts == null || ackHosts.isEmpty() || TextUtils.isEmpty(ackHosts.get(0)) || host.equals(ackHosts.get(0))) {
            return url;
        }
        String authority = uri.getPort() == -1 ? ackHosts.get(0) : ackHosts.get(0) + ":" + uri.getPort();
        String rewritten = uri.buildUpon().encodedAuthority(authority).build().toString();
        if (headers != null) {
            headers.put("Host", host);
        }
        synchronized (originals) {
            originals.put(rewritten, url);
        }
        return rewritten;
    }

    /**
     * The URL that was rewritten to url, or url itself.
     */
    public String restore(String url) {
        if (url == null) {
            return null;
        }
        synchronized (originals) {
            String original = originals.get(url);
            return original != null ? original : url;
        }
    }

    public void release() {
        synchronized (originals) {
            originals.clear();
        }
        webView = null;
    }
}
