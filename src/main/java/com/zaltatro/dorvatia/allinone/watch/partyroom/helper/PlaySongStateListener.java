package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

/**
 * Told when playing songs becomes available in the party room, so a listener can open the song
 * player or, while a game holds it back, close it again.
 */
public interface PlaySongStateListener {

    void onPlaySongEnabled();
}
