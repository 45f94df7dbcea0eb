package com.zaltatro.dorvatia.allinone.provider.browser;

import com.zaltatro.dorvatia.allinone.browser.BrowserConfig;

/**
 * The app's own BrowserConfig, as FAAppProvider hands it out.
 */
public class BrowserConfigProvider implements BrowserConfig {
}
