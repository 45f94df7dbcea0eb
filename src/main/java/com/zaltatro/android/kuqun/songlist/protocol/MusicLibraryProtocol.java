/*
 * Fetches a group's song library with a POST request and turns the JSON body into a SongQueue.
 * fetchMusicLibrary builds the parameters and runs the request with a LibraryCallback. It then
 * calls that callback's onSuccess itself with a new SongQueue, and onSuccess passes the stored
 * response text to parseLibraryResult, which fills status, error code, song list and count. Any
 * exception in fetchMusicLibrary turns the result into null, while parse errors are only logged
 * and can leave the queue partly filled.
 */
package com.zaltatro.android.kuqun.songlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.player.bean.SongQueue;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MusicLibraryProtocol {

    /**
     * Source label given to every KGMusic built from the response.
     */
    private static String sourceName = "酷群";

    public SongQueue fetchMusicLibrary(int groupId, String lastSongHash) {

        SongQueue musicLibrary = new SongQueue();
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.putAll(KuqunUtilsCommon.buildBaseParams());
            params.put("groupid", groupId);
            // songid is sent only when a non-empty last song hash is given.
            if (!TextUtils.isEmpty(lastSongHash)) {
                params.put("songid", lastSongHash);
            }
            params.put("appid", KuqunFacade.getAppVersionCode());

            KuqunUtilsCommon.appendCommonParams(params);

            LibraryRequest protocol = new LibraryRequest();
            protocol.setParams(params);
            RequestCallback callback = new LibraryCallback();
            SyncHttpClient requestHelper = SyncHttpClient.create();
            requestHelper.execute(protocol, callback);
            // Parses into musicLibrary from the response text the callback kept; with no text
            // kept, the queue stays as created.
            callback.onSuccess(musicLibrary);

        } catch (Exception e) {
            // Callers get null on any exception, which is distinct from an empty queue or one with
            // a failed status.
            musicLibrary = null;
            KgLog.ignoreThrowable(e);
        }

        return musicLibrary;
    }

    private static void parseLibraryResult(String response, SongQueue library) {

        if (library == null || TextUtils.isEmpty(response)) {
            return;
        }

        try {

            JSONObject parent = new JSONObject(response);
            // status defaults to 0 when absent and only 1 goes on to parse songs. errcode is
            // stored in index either way.
            library.status = parent.optInt("status", 0);
            library.index = parent.optInt("errcode");

            if (library.status != 1) {
                return;
            }

            JSONObject pJsonObject = parent.optJSONObject("data");
            if (pJsonObject == null) {
                return;
            }

            JSONArray array = pJsonObject.optJSONArray("song_info");
            JSONObject jsonObj = null;

            // songList is created only when song_info has entries. With a missing or empty array
            // it is left as it was, but count is still read.
            if (array != null && array.length() > 0) {

                KGMusicFavWrapper wrapper = null;
                library.songList = new ArrayList<KGMusicFavWrapper>();
                KGMusic kgMusic = null;
                for (int i = 0; i < array.length(); i++) {
                    jsonObj = array.optJSONObject(i);

                    // Entries without a hash key are skipped.
                    if (jsonObj != null && jsonObj.has("hash")) {
                        wrapper = new KGMusicFavWrapper();

                        kgMusic = new KGMusic(sourceName);
                        kgMusic.setTrackName(jsonObj.optString("songname", ""));
                        kgMusic.setDisplayName(jsonObj.optString("filename", ""));
                        kgMusic.setSize(jsonObj.optInt("filesize", 0));
                        // The response gives seconds, so a duration of 245 becomes 245000.
                        kgMusic.setDuration(jsonObj.optLong("duration", 0) * 1000L);
                        kgMusic.setBitrate(jsonObj.optInt("bitrate", 0));
                        kgMusic.setHashValue(jsonObj.optString("hash", ""));
                        kgMusic.setMvHashValue(jsonObj.optString("mvhash", ""));
                        kgMusic.setFullName(jsonObj.optString("filename", ""));
                        kgMusic.setArtistName(jsonObj.optString("singername", ""));
                        kgMusic.setMixId(jsonObj.optLong("album_audio_id", 0));
                        kgMusic.setHashType(300);
                        kgMusic.setSongSource(8);

                        JSONObject extra = jsonObj.optJSONObject("extra");
                        if (extra != null) {

                            String hash128 = extra.optString("128hash", "");
                            int filesize128 = extra.optInt("128filesize", 0);
                            // The 128 hash and size are used only when the main hash is empty or
                            // the main size is not positive. The 320 and sq values are always
                            // taken from extra.
                            if (TextUtils.isEmpty(kgMusic.getHashValue()) && !TextUtils.isEmpty(hash128)) {
                                kgMusic.setHashValue(hash128);
                            }

                            if (kgMusic.getSize() <= 0 && filesize128 > 0) {
                                kgMusic.setSize(filesize128);
                            }

                            kgMusic.setHash320(extra.optString("320hash", ""));
                            kgMusic.setSize320(extra.optInt("320filesize", 0));
                            kgMusic.setSqHash(extra.optString("sqhash", ""));
                            kgMusic.setSqSize(extra.optInt("sqfilesize", 0));
                        }

                        wrapper.kgMusic = kgMusic;
                        wrapper.setProp(jsonObj.optInt("prop", -1));
                        wrapper.setBuy(jsonObj.optInt("buy"));

                        // A song is kept only if it has a hash after the fallback, so one whose
                        // hash and 128hash are both empty is dropped.
                        if (!TextUtils.isEmpty(kgMusic.getHashValue())) {
                            library.songList.add(wrapper);
                        }

                    }
                }
            }
            library.count = pJsonObject.optInt("song_count", 0);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /**
     * A POST request with no body entity; its parameters come from setParams in fetchMusicLibrary.
     */
    private static class LibraryRequest extends BaseKuqunRequest {

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.RADIO_QUKU;
        }

        @Override
        protected String getPath() {
            return "https://api.example/api/v3/radio/quku";
        }

        @Override
        public String getRequestName() {
            return "KuqunMusicLibrary";
        }

        @Override
        public HttpEntity getPostEntity() {
            return null;
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

    }

    /**
     * Empty response text leaves the queue untouched.
     */
    private static class LibraryCallback extends ProtocolCallback<SongQueue> {
        @Override
        public void onSuccess(SongQueue library) {
            // responseText is the raw body kept by ProtocolCallback
            if (TextUtils.isEmpty(responseText)) {
                return;
            }
            parseLibraryResult(responseText, library);
        }
    }

}
