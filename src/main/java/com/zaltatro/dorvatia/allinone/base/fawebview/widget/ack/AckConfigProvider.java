package com.zaltatro.dorvatia.allinone.base.fawebview.widget.ack;

import java.util.List;

/**
 * The app's configuration of ack hosts: other hosts that serve the same pages as a page's own host.
 */
public interface AckConfigProvider {
    /**
     * Hosts that can serve sourceUrl in place of its own host; never null.
     */
    List<String> getAckHosts(String sourceUrl);

    /**
     * Hosts whose pages are never rewritten.
     */
    List<String> getAckBlacklist();

    boolean isAckEnabled();

    int getAckTimeoutMs();

    float getAckRetryFactor();
}
