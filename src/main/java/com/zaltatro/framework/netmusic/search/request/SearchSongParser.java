/*
 * Turns the reply text of a song search into SearchVersionSongInfo entries on a
 * SearchSongResponse. parseResponse reads the status and stops unless it is 1. Otherwise it builds
 * one entry per object in data.info, and parseSong makes a KGSong for the song and for each object
 * in its group array. Every KGSong built is labelled with the source given to the constructor. The
 * parser must run after the HTTP client has filled responseText.
 */
package com.zaltatro.framework.netmusic.search.request;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.framework.netmusic.search.entity.SearchSongResponse;
import com.zaltatro.framework.netmusic.search.entity.SearchVersionSongInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 歌曲搜索解析: data.info holds the songs found, each with its other versions in group.
 */
public class SearchSongParser extends ProtocolCallback<SearchSongResponse> {

    /** The source the songs are labelled with. */
    private final String source;

    public SearchSongParser(String source) {
        this.source = source;
    }

    @Override
    public void parseResponse(SearchSongResponse out) {
        // With no response or an empty reply text, the response is left untouched, so a fresh one
        // keeps status 0 and isSuccess stays false.
        if (out == null || TextUtils.isEmpty(responseText)) {
            return;
        }
        try {
            JSONObject response = new JSONObject(responseText);
            int status = response.optInt("status");
            out.setStatus(status);
            // A status other than 1 leaves the song list as it was; only a successful reply
            // replaces it.
            if (status != 1) {
                return;
            }
            ArrayList<SearchVersionSongInfo> infos = new ArrayList<>();
            JSONObject data = response.optJSONObject("data");
            // A missing data object or info array still ends with an empty list set on the
            // response.
            JSONArray songs = data != null ? data.optJSONArray("info") : null;
            if (songs != null) {
                for (int i = 0; i < songs.length(); i++) {
                    JSONObject item = songs.optJSONObject(i);
                    // Non-object entries in info are skipped, so the result can hold fewer entries
                    // than info has.
                    if (item == null) {
                        continue;
                    }
                    SearchVersionSongInfo info = new SearchVersionSongInfo();
                    info.setNetAudios(parseSong(item));
                    JSONArray group = item.optJSONArray("group");
                    // Only a non-empty group array marks the entry as having more versions;
                    // without one, those fields keep their defaults.
                    if (group != null && group.length() > 0) {
                        ArrayList<KGSong> versions = new ArrayList<>();
                        for (int j = 0; j < group.length(); j++) {
                            JSONObject version = group.optJSONObject(j);
                            if (version != null) {
                                versions.add(parseSong(version));
                            }
                        }
                        info.setNetMoreVersionAudios(versions);
                        info.setIsMoreVersion(true);
                        // The size counts only the group entries that were objects, e.g. a group
                        // of 3 with one non-object entry gives 2.
                        info.setMoreVersionSize(versions.size());
                        info.setMoreAudiosType(SearchVersionSongInfo.MORE_AUDIOS_TYPE_VERSION);
                    }
                    infos.add(info);
                }
            }
            // The list is set only after the whole loop, so an exception part way through leaves
            // the previous list in place while the catch sets status 0.
            out.setSearchVersionSongInfo(infos);
        } catch (Exception e) {
            // A reply that is not json counts as a failed search.
            out.setStatus(0);
            e.printStackTrace();
        }
    }

    /**
     * Missing fields come out as an empty string from optString and 0 from optLong or optInt, so
     * an incomplete object still yields a song.
     */
    private KGSong parseSong(JSONObject object) {
        KGSong song = new KGSong(source);
        song.setDisplayName(object.optString("filename"));
        song.setSize(object.optLong("filesize"));
        // The server sends seconds and KGSong stores milliseconds.
        song.setDuration(1000 * object.optLong("duration"));
        song.setBitrate(object.optInt("bitrate"));
        song.setHashValue(object.optString("hash"));
        song.setTrackName(object.optString("songname"));
        song.setArtistName(object.optString("singername"));
        // An absent album_audio_id gives a mix id of 0.
        song.setMixId(object.optLong("album_audio_id", 0));
        return song;
    }
}
