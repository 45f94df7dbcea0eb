/*
 * One-method callback for telling a listener that playback has completed.
 */
package com.zaltatro.yusheng.player;

public interface PlayerListener {
    void onPlayComplete();
}
