package com.zaltatro.common.network.netgate;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per host, the other hosts a request to it may be retried on (the network gate's ack
 * config) and answers which hosts apply to a url.
 */
public class AckHostManager {

    private static volatile AckHostManager sInstance;

    private final Map<String, HostKeyProtocolEntity> hostConfig = new HashMap<>();

    public static AckHostManager getInstance() {
        if (sInstance == null) {
            synchronized (AckHostManager.class) {
                if (sInstance == null) {
                    sInstance = new AckHostManager();
                }
            }
        }
        return sInstance;
    }

    /** Replaces the whole config; null clears it. Keys are hosts. */
    public synchronized void setHostConfig(Map<String, HostKeyProtocolEntity> config) {
        hostConfig.clear();
        if (config != null) {
            hostConfig.putAll(config);
        }
    }

    /** The entity kept for the url's host, or null. */
    public synchronized HostKeyProtocolEntity getHostEntity(String url) {
        String host = hostOf(url);
        return host == null ? null : hostConfig.get(host);
    }

    /** The hosts the url may go to; empty when its host has no entry. */
    public List<AckHostConfigEntity.UrlHostEntity> getUrlHosts(String url) {
        HostKeyProtocolEntity entity = getHostEntity(url);
        if (entity == null || entity.urlHosts == null) {
            return Collections.emptyList();
        }
        return entity.urlHosts;
    }

    public List<AckHostConfigEntity.HeaderParam> getHeaderParams(String url) {
        HostKeyProtocolEntity entity = getHostEntity(url);
        if (entity == null || entity.headerParams == null) {
            return Collections.emptyList();
        }
        return entity.headerParams;
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return TextUtils.isEmpty(host) ? null : host;
    }
}
