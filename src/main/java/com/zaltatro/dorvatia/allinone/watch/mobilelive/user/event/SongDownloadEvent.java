package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event;

/**
 * Names the song whose accompaniment download starts (hash, song and singer name); an empty hash
 * means no song is being downloaded any more.
 */
public class SongDownloadEvent {
    public String hash;
    public String songName;
    public String singerName;

    public SongDownloadEvent(String hash, String songName, String singerName) {
        this.hash = hash;
        this.songName = songName;
        this.singerName = singerName;
    }

    public String getSongName() {
        return songName;
    }
}
