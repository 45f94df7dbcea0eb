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

    /**
     * Whether the request is about a user other than the signed-in one.
     */
    default boolean isNotSelf() {
        return false;
    }

    default int getCacheType() {
        return isCacheable() ? CACHE_ALLOWED : CACHE_NONE;
    }
}
