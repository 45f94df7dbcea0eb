package com.zaltatro.dorvatia.allinone.base.net.service.core.resolver;

/**
 * Turns the config key a request was given into the URL configured for it. An empty answer means
 * the key names no URL and the request keeps the one it was given.
 */
public interface HashKeyResolver {
    String resolveKey(Object hashKey);
}
