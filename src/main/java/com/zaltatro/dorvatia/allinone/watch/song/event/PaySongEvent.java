package com.zaltatro.dorvatia.allinone.watch.song.event;

/**
 * A song to pay for on the song-ticket panel: its title and cover.
 */
public class PaySongEvent {
    public String title = "";
    public String coverUrl = "";
}
