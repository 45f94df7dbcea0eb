/*
 * Marker type that JsonListener and MessageListener extend and that Dispatcher accepts.
 */
package com.zaltatro.android.kuqun.socket.socket.listener;

public interface Listener {
}
