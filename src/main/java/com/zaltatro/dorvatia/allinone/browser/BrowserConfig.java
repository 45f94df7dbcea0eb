package com.zaltatro.dorvatia.allinone.browser;

/**
 * The browser's config, as FactoryAdapter.getBrowserConfig hands it out.
 */
public interface BrowserConfig {
}
