package com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit;

/**
 * Storage quota types, independent of the web view engine.
 */
public final class WebStorage {
    private WebStorage() {
    }

    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
