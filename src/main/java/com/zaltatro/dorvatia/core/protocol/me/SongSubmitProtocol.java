package com.zaltatro.dorvatia.core.protocol.me;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an uploaded song (the file is on the server under its hash) to the star's songs, with the
 * names the star gave it and the original song's names.
 */
public class SongSubmitProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/song/upload/submit";

    public SongSubmitProtocol(Context context) {
        super(context);
    }

    public void submit(String originalSongName, String originalSingerName, String songName, String singerName,
                       String hash, long fileSize, int quality, String fileHash, ResponseCallback<?> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("originalSongName", originalSongName);
            params.put("originalSingerName", originalSingerName);
            params.put("songName", songName);
            params.put("singerName", singerName);
            params.put("hash", hash);
            params.put("fileSize", fileSize);
            params.put("quality", quality);
            params.put("fileHash", fileHash);
        } catch (JSONException e) {
            // plain values only
        }
        requestPost(false, PATH, params, callback);
    }
}
