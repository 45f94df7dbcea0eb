package com.zaltatro.dorvatia.allinone.base.fawebview.widget.ack;

/**
 * Holds the ack configuration that the application hands to the web view layer.
 */
public final class UrlRewriteGate {
    private static volatile AckConfigProvider provider;

    private UrlRewriteGate() {
    }

    public static void setProvider(AckConfigProvider provider) {
        UrlRewriteGate.provider = provider;
    }

    public static AckConfigProvider getProvider() {
        return provider;
    }
}
