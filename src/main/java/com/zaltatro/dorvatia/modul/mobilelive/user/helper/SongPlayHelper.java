package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.StarSongPlayEvent;

/**
 * The star's songs in the live room: added songs are downloaded (DownloadManager, by hash); a song
 * to play is downloaded when it is not on the device yet, and the star's song player
 * (SongLyricHelper) is asked through a StarSongPlayEvent to play it, at once or when its download
 * is done.
 */
public class SongPlayHelper {

    private SongPlayHelper() {
    }

    /** Adds a song from a list or a search to the star's songs: it is downloaded, not played. */
    public static void addSong(Context context, String songName, String hash, String singerName, int bitRate, long songId,
            long albumId, boolean multiTrack, long mixSongId, long createTime) {
        download(context, songName, hash, singerName, songId, albumId, multiTrack, mixSongId, createTime);
    }

    /**
     * Adds a song whose file the server has made ready (the download request of a song sheet): it
     * is downloaded, not played.
     */
    public static void addDownloadedSong(Context context, String songName, String hash, String singerName, int bitRate,
            long songId, long mixSongId, long createTime, boolean isChargeSong, boolean isAiSong, String path, long fileSize) {
        download(context, songName, hash, singerName, songId, 0L, false, mixSongId, createTime);
    }

    /** Plays a song of the star's song sheet. */
    public static void play(Context context, String songName, String hash, String singerName, int bitRate, long songId,
            int albumId, boolean force, long mixSongId, long createTime, boolean isChargeSong, boolean multiTrack,
            boolean isAiSong) {
        if (!isAiSong && !isChargeSong) {
            download(context, songName, hash, singerName, songId, albumId, multiTrack, mixSongId, createTime);
        }
        post(songName, hash, singerName, bitRate, songId, mixSongId, createTime, force, isChargeSong, isAiSong, "", 0L);
    }

    /** Plays a song whose play url is known. */
    public static void playWithUrl(Context context, String songName, String hash, String singerName, int bitRate,
            long songId, long mixSongId, long createTime, boolean isChargeSong, boolean isAiSong, String url, long fileSize) {
        playSong(context, songName, hash, singerName, bitRate, songId, mixSongId, createTime, isChargeSong, isAiSong, url, fileSize);
    }

    public static void playSong(Context context, String songName, String hash, String singerName, int bitRate,
            long songId, long mixSongId, long createTime, boolean isChargeSong, boolean isAiSong, String url, long fileSize) {
        if (!isAiSong && !isChargeSong) {
            download(context, songName, hash, singerName, songId, 0L, false, mixSongId, createTime);
        }
        post(songName, hash, singerName, bitRate, songId, mixSongId, createTime, false, isChargeSong, isAiSong, url, fileSize);
    }

    private static void download(Context context, String songName, String hash, String singerName, long songId,
            long albumId, boolean multiTrack, long mixSongId, long createTime) {
        if (context == null || TextUtils.isEmpty(hash)) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance(context);
        DownloadItem item = manager.getDownloadItem(hash);
        if (item == null || item.getStatus() != DownloadManager.STATUS_DONE) {
            manager.download(hash, singerName, songName, songId, albumId, multiTrack, mixSongId, createTime, 0);
        }
    }

    private static void post(String songName, String hash, String singerName, int bitRate, long songId, long mixSongId,
            long createTime, boolean force, boolean isChargeSong, boolean isAiSong, String path, long fileSize) {
        EventBus2.getDefault().post(new StarSongPlayEvent(songName, hash, singerName, bitRate, songId, mixSongId,
                createTime, force, isChargeSong, isAiSong, path, fileSize));
    }
}
