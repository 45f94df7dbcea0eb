package com.zaltatro.dorvatia.allinone.browser.h5.wrapper;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.PromptResult;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit.WebStorage;

/**
 * 页面界面回调，屏蔽系统WebView与X5的差异
 */
public class WebChromeClientDelegate {

    /**
     * Returns true when the prompt was answered through result; false lets the web view show it.
     */
    public boolean onJsPrompt(WebViewHost view, String url, String message, String defaultValue, PromptResult result) {
        return false;
    }

    public void onReceivedTitle(WebViewHost view, String title) {
    }

    /**
     * Called when the page's storage needs more than quota; the quota is kept unless raised.
     */
    @Deprecated
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        if (quotaUpdater != null) {
            quotaUpdater.updateQuota(quota);
        }
    }
}
