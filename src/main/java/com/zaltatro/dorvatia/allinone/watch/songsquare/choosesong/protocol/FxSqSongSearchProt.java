/*
 * Runs song searches for the choose-song page and turns the search reply into SongEntity objects.
 * search builds the query, stores the keyword in lastKeyword and sends a GET whose raw reply goes
 * to a SoaCallback; the caller then passes that reply text to parseSongs. The two calls share
 * lastKeyword, which parseSongs stamps on every entity, so each parse should follow its own search
 * on this instance, since a later search call changes the keyword given to results.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.songsquare.network.BaseSongSquareRequest;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.entity.SongEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see "歌单广场-点歌页"
 */
public class FxSqSongSearchProt extends BaseSongSquareRequest {
    /**
     * Null until the first search; read by parseSongs for every entity it builds.
     */
    private String lastKeyword;

    /**
     * SOURCE retention means the annotation only checks arguments at build time; the chosen int is
     * sent as "inputtype".
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
        int STANDARD_AHEAD_20 = 0;
        int STANDARD = 1;
        int P2P = 2;
        int MIX = 3;
    }

    public FxSqSongSearchProt(Context context) {
        super(context);
        // Set once for the whole instance, because every URL used by search is absolute.
        setNeedBaseUrl(false);
    }

    public void search(String keyword, int page, int pagesize, NetworkCallbacks.SoaCallback callback) {
        // Defaults to no correction (0) and the MIX type.
        search(keyword, page, pagesize, 0, SearchType.MIX, callback);
    }

    public void search(String keyword, int page, int pagesize, int iscorrection, @SearchType int type, NetworkCallbacks.SoaCallback callback) {
        JSONObject jobject = new JSONObject();
        // If a put fails, the request is still sent with the keys added so far.
        try {
            jobject.put("keyword", keyword);
            jobject.put("page", page);
            jobject.put("pagesize", pagesize);
            jobject.put("nofeedback", 1);
            jobject.put("PrivilegeFilter", AppConfig.getZeroFlagF());
            jobject.put("platform", "WebFilter");
            jobject.put("iscorrection", iscorrection);
            jobject.put("inputtype", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored before the request is sent, so it changes even if the search later fails.
        lastKeyword = keyword;

        // The configured URL wins; the fixed address is used only when the config value is null or
        // empty.
        String url = FxConfigManager.getInstance().getConfigValue(ApiUrls.SONG_SEARCH_V3);
        if (TextUtils.isEmpty(url)) {
            url = "https://service.liveapp.example/soaaccompanysearch/search/song_search_v3";
        }
        // The reply goes to callback unparsed; parseSongs turns it into entities.
        super.requestGet(false, url, jobject, callback);
    }

    public void parseSongs(String json, List<SongEntity> songs) {
        // A null list returns at once and the reply is not read.
        if (songs == null) return;

        try {
            JSONObject body = new JSONObject(json);
            // getJSONArray throws when "lists" is missing, and the catch below then leaves songs
            // as they were, because clearing comes after this line.
            JSONArray arr = body.getJSONArray("lists");
            // Once cleared, an element that is not an object stops the loop, leaving songs with
            // only the entries before it.
            songs.clear();
            SongEntity entity;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String name = obj.optString("SongName"); //歌名
                String singer = obj.optString("SingerName"); //歌手名
                // isNull is true for both an absent key and a JSON null. An empty-string FileHash
                // also falls back to HQFileHash.
                String hash = obj.isNull("FileHash") || TextUtils.isEmpty(obj.optString("FileHash")) ? obj.optString("HQFileHash") : obj.optString("FileHash"); //Hash，FileHash 为空时用 HQFileHash
                // optInt gives 0 when the key is absent or not a number.
                int canSingOnLiveStars = obj.optInt("canSingOnLiveStars");
                entity = new SongEntity(name, singer, hash, 0, 0, 0, lastKeyword);
                entity.canSingOnLiveStars = canSingOnLiveStars;
                songs.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // No config key is needed, since search looks up its URL itself.
        return null;
    }
}
