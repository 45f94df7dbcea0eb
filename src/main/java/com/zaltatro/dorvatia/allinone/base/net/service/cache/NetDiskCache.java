package com.zaltatro.dorvatia.allinone.base.net.service.cache;

import java.io.File;

import okhttp3.Cache;

/**
 * The disk cache the request builders share: responses are kept in dir up to maxSize bytes.
 */
public class NetDiskCache {
    private final Cache cache;

    public NetDiskCache(File dir, long maxSize) {
        this.cache = new Cache(dir, maxSize);
    }

    public Cache getCache() {
        return cache;
    }
}
