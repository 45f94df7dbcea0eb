package com.zaltatro.common.network.protocol;

/**
 * A request whose reply the network layer may answer from its cache.
 */
public interface CacheableRequest {

    int CACHE_NONE = 0;
    int CACHE_ALLOWED = 1;

    default boolean isCacheable() {
        return !isNoCache();
    }

    default boolean isNoCache() {
        return false;
    }

    default int getCacheType() {
        return isCacheable() ? CACHE_ALLOWED : CACHE_NONE;
    }
}
