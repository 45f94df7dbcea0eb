/*
 * Reports whether ack rewriting is on: false until a provider is set on UrlRewriteGate, and
 * otherwise whatever that provider's isAckEnabled returns.
 */
package com.zaltatro.dorvatia.allinone.base.fawebview.widget.rewrite;

import com.zaltatro.dorvatia.allinone.base.fawebview.widget.ack.AckConfigProvider;
import com.zaltatro.dorvatia.allinone.base.fawebview.widget.ack.UrlRewriteGate;

/**
 * Whether page URLs are rewritten to ack hosts.
 */
public final class UrlRewriteSwitch {
    private UrlRewriteSwitch() {
    }

    public static boolean isEnabled() {
        AckConfigProvider provider = UrlRewriteGate.getProvider();
        return provider != null && provider.isAckEnabled();
    }
}
