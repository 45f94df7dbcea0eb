/*
 * Builds one parameterised query on playlist_music and maps each row into a KGMusic wrapped in a
 * KGPlaylistMusic. The database comes from PlaylistDbHelper's singleton. Errors are logged, not
 * thrown, so a caller gets the rows read before a failure, or an empty list.
 */
package com.zaltatro.framework.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGPlaylistMusic;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the songs of a local playlist from table playlist_music.
 */
public class PlaylistMusicDao {

    /**
     * The songs of playlist playlistId, newest added first when newestFirst is set (else in the
     * order added); a non-empty keyword keeps only songs whose track or artist name contains it.
     */
    public static List<KGPlaylistMusic> getPlaylistMusics(long playlistId, boolean newestFirst, String keyword) {
        List<KGPlaylistMusic> result = new ArrayList<>();
        // Values are bound as ? arguments in placeholder order: the playlist id first, then the
        // pattern twice, once for track_name and once for artist_name.
        String selection = "playlist_id = ?";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(playlistId));
        if (!TextUtils.isEmpty(keyword)) {
            selection += " AND (track_name LIKE ? OR artist_name LIKE ?)";
            // For example, the keyword "love" becomes "%love%", a substring match that SQLite's
            // LIKE applies without case for ASCII letters. Any % or _ inside the keyword keeps its
            // LIKE meaning.
            args.add("%" + keyword + "%");
            args.add("%" + keyword + "%");
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = PlaylistDbHelper.getInstance().getReadableDatabase();
            // The cursor reads below go by this projection's order: 0 playlist_id, 1 hash, 2
            // mix_id, 3 sid, 4 track_name, 5 artist_name, 6 add_time.
            cursor = db.query(PlaylistDbHelper.TABLE_PLAYLIST_MUSIC,
                    new String[]{"playlist_id", "hash", "mix_id", "sid", "track_name", "artist_name", "add_time"},
                    selection, args.toArray(new String[0]), null, null,
                    newestFirst ? "add_time DESC" : "add_time ASC");
            while (cursor.moveToNext()) {
                KGMusic music = new KGMusic();
                music.setHashValue(cursor.getString(1));
                music.setMixId(cursor.getLong(2));
                music.setSid(cursor.getLong(3));
                music.setTrackName(cursor.getString(4));
                music.setArtistName(cursor.getString(5));
                KGPlaylistMusic playlistMusic = new KGPlaylistMusic();
                playlistMusic.setPlaylistId(cursor.getInt(0));
                playlistMusic.setKgMusic(music);
                // The mix id is set on the wrapper as well as on the song.
                playlistMusic.setMixId(music.getMixId());
                playlistMusic.setFileAddTime(cursor.getLong(6));
                result.add(playlistMusic);
            }
        } catch (Exception e) {
            KgLog.logException(e);
        } finally {
            // The cursor is closed on both the normal and the failing path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
