package com.zaltatro.dorvatia.liveapi.shortvideo;

/**
 * Selects material (photos, videos) for the short video module.
 */
public interface MaterialSelectHelper {
}
