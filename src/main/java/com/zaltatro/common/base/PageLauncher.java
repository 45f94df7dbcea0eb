package com.zaltatro.common.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Opens the group-room pages: a fragment page by class, or a web page described by a bundle
 * ("ys_web_url", or "web_url", and "ys_web_title").
 */
public class PageLauncher {

    public static void startPage(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        FragmentLauncher.start(fragmentClass, bundle);
    }

    /**
     * Opens the web page in the host's browser page, with back navigation and the more button; a
     * bundle without a url opens nothing.
     */
    public static void startWithBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String url = bundle.getString("ys_web_url");
        if (TextUtils.isEmpty(url)) {
            url = bundle.getString("web_url");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ApplicationController.openWebPage(AppContext.getContext(), url, bundle.getString("ys_web_title", ""), true, true, true);
    }
}
