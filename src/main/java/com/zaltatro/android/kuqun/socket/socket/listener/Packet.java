/*
 * Marker type; Registry stores only values that implement it.
 */
package com.zaltatro.android.kuqun.socket.socket.listener;

public interface Packet {
}
