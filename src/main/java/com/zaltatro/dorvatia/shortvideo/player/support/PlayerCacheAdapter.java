package com.zaltatro.dorvatia.shortvideo.player.support;

import com.zaltatro.dorvatia.allinone.adapter.host.UrlResolver;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.compare.ValueCompareUtils;
import com.zaltatro.dorvatia.core.videocache.VideoProxy;

/**
 * Implements UrlResolver for the players: a URL resolves to the app's video cache (VideoProxy),
 * its events go to the app log and values are compared by ValueCompareUtils.
 */
public class PlayerCacheAdapter implements UrlResolver {

    @Override
    public String resolveUrl(String url, String filePrex) {
        // Before the application has started there is no cache and the URL plays as it is.
        VideoProxy proxy = FxApplication.getProxy(FxApplication.getContext());
        return proxy != null ? proxy.getProxyUrl(url) : url;
    }

    @Override
    public void logEvent(String debugInfo) {
        AppLog.debug("PlayerCacheAdapter", debugInfo);
    }

    @Override
    public boolean isSameValue(String oldValue, String newValue) {
        return ValueCompareUtils.isSameValue(oldValue, newValue);
    }
}
