package com.zaltatro.dorvatia.allinone.watch.shortvideo;

/**
 * The short video list shown over a live room (its float window), created by the live base for
 * a host activity and its room host.
 */
public interface ShortVideoListDelegate {
}
