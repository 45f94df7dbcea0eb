package com.zaltatro.dorvatia.allinone.watch.song.event;

/**
 * Posted after the song orders of the room changed (an order paid, rewarded or cancelled), so
 * that the song order lists reload.
 */
public class SongRefreshEvent {
}
