package com.zaltatro.dorvatia.allinone.common.utils;

import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls;

/**
 * Web pages the app opens in its own browser when the caller names no page.
 */
public class WebUrls {

    /** The browser's start page, on the web host of DefaultUrls. */
    public static final String DEFAULT_PAGE_URL = DefaultUrls.WEB_BASE + "/cterm/default_page/index.html";

    public static String getDefaultPageUrl() {
        return DEFAULT_PAGE_URL;
    }
}
