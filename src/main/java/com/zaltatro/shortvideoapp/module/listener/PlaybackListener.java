/*
 * Playback control contract: bind typed data with a play type, add or remove event listeners, set
 * a position, start, stop and release.
 */
package com.zaltatro.shortvideoapp.module.listener;

import com.zaltatro.event.PlayEventListener;

public interface PlaybackListener {

    void release();

    <T> void setData(T data, int playType);

    void setListener(PlayEventListener listener);

    void removeListener(PlayEventListener listener);

    void setPosition(int position);

    void start();

    void stop();
}
