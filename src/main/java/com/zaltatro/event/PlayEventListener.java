package com.zaltatro.event;

/**
 * A listener of one playback's events; only declared as the listener type of
 * com.zaltatro.shortvideoapp.module.listener.PlaybackListener (setListener/removeListener).
 */
public interface PlayEventListener {
}
