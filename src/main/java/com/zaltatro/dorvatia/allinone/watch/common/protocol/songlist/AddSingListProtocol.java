/*
 * Sends the given songs to the "can sing" list service in one POST. Each song becomes a JSON
 * object in an array, and the array's text travels as the "songs" form field, together with the
 * app id and the signed-in user's id and token. The callback receives the raw answer.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.songlist;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.SongListBaseEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Adds songs to the star's "can sing" list (会唱歌单); the songs go as a JSON array.
 */
public class AddSingListProtocol {

    /**
     * Kept from construction; request works on the context passed to it instead.
     */
    private final Context context;

    public AddSingListProtocol(Context context) {
        this.context = context;
    }

    public void request(Context context, List<SongListBaseEntity> songs, NetworkCallbacks.BaseStringCallback callback) {
        JSONArray array = new JSONArray();
        try {
            // Each entity maps to one object with seven keys; an empty list sends "[]".
            for (SongListBaseEntity song : songs) {
                JSONObject item = new JSONObject();
                item.put("songName", song.songName);
                item.put("singerName", song.singerName);
                item.put("hash", song.hash);
                item.put("mixSongId", song.mixSongId);
                item.put("duration", song.duration);
                item.put("sourceType", song.sourceType);
                item.put("sourceId", song.sourceId);
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The url is given in full and setConfigKey also names the config entry, while the user's
        // id and token are read from GlobalUser at call time, so the request runs under whoever is
        // signed in when it is sent.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/singlist/add")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("songs", array.toString())
                .usePost()
                .setConfigKey(new FxConfigKey("api.fx.singlist.add"))
                .requestEntity(callback);
    }
}
