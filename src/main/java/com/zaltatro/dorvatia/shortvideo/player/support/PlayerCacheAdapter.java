package com.zaltatro.dorvatia.shortvideo.player.support;

import com.zaltatro.common.download.DownloadProxy;
import com.zaltatro.dorvatia.allinone.adapter.host.UrlResolver;
import com.zaltatro.dorvatia.core.common.compare.ValueCompareUtils;

/**
 * Implements UrlResolver by passing every call unchanged to the DownloadProxy singleton or to
 * ValueCompareUtils.
 */
public class PlayerCacheAdapter implements UrlResolver {

    @Override
    public String resolveUrl(String url, String filePrex) {
        return DownloadProxy.getInstance().resolveUrl(url, filePrex);
    }

    @Override
    public void logEvent(String debugInfo) {
        DownloadProxy.getInstance().logEvent(debugInfo);
    }

    @Override
    public boolean isSameValue(String oldValue, String newValue) {
        return ValueCompareUtils.isSameValue(oldValue, newValue);
    }
}
