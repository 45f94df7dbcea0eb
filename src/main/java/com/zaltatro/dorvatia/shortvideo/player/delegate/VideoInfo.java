/*
 * Read-only access to a video's title, count and enabled flag.
 */
package com.zaltatro.dorvatia.shortvideo.player.delegate;

public interface VideoInfo {
    String getTitle();
    int getCount();
    boolean isEnabled();
}
