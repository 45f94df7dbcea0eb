/*
 * Builds JSON bodies for creating and publishing a song list from the signed-in user's kugouId and
 * token, and sends both through post, which turns each outcome into one Callback call. Tags are
 * fetched by GET and parsed into TagEntity items for TagsCallback. Each call builds a fresh client
 * and the class keeps no state, so calls may run in any order.
 */
package com.zaltatro.dorvatia.modul.mobilelive.songlist.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.SongListCreateParaEntity;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.SongListPublishParaEntity;
import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.TagEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The song list service of the signed-in user: creating a list, contributing (publishing) it, and
 * the tags a list can carry. Answers come back as the data JSON of the reply.
 */
public class SongListApi {

    /**
     * Fixed full URLs, used as they are rather than looked up from a config key.
     */
    private static final String CREATE_URL = "https://api.service.example/songlist/create";
    private static final String PUBLISH_URL = "https://api.service.example/songlist/publish";
    private static final String TAGS_URL = "https://api.service.example/songlist/tags";

    /**
     * post calls exactly one of these for each request.
     */
    public interface Callback {
        void onSuccess(JSONObject data);

        /** data is null when the reply carried none. */
        void onFail(int code, String err, JSONObject data);
    }

    /**
     * err is null on a network error.
     */
    public interface TagsCallback {
        void onTags(List<TagEntity> tags);

        void onFail(String err);
    }

    public void createSongList(SongListCreateParaEntity param, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("kugouId", GlobalUser.getKugouId());
            body.put("token", GlobalUser.getToken());
            body.put("name", param.getName());
            body.put("intro", param.getIntro());
            body.put("tags", param.getTags());
            body.put("pic", param.getPic());
            // The song list is turned into JSON text and parsed back into a JSONArray, so the body
            // nests it as an array, not a string; if the JSONArray cannot be built, the stack
            // trace prints and the body goes out without songs.
            body.put("songs", new JSONArray(JsonUtils.toJson(param.getSongData())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(CREATE_URL, body, callback);
    }

    public void publishSongList(SongListPublishParaEntity param, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("kugouId", GlobalUser.getKugouId());
            body.put("token", GlobalUser.getToken());
            body.put("totalVer", param.getTotalVer());
            body.put("listId", param.getListId());
            // Only the name and tags of the created list go with a publish; with no created
            // entity, both are left out.
            SongListCreateParaEntity created = param.getCreateParaEntity();
            if (created != null) {
                body.put("name", created.getName());
                body.put("tags", created.getTags());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(PUBLISH_URL, body, callback);
    }

    public void requestTags(final TagsCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl(TAGS_URL)
                .useGetMethod()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The reply string is parsed straight into TagEntity items; TagPicker
                        // treats a null or empty list as nothing to show.
                        callback.onTags(JsonUtils.parseList(data, TagEntity.class));
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        callback.onFail(errorMessage);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onFail(null);
                    }
                });
    }

    private void post(String url, JSONObject body, final Callback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl(url)
                .post()
                .setJsonBody(body)
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject json;
                        try {
                            // A null or empty reply counts as success with an empty object, so
                            // callers never get null data on success.
                            json = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
                        } catch (JSONException e) {
                            // A reply that is not a JSON object fails with code -1 and the
                            // parser's message.
                            callback.onFail(-1, e.getMessage(), null);
                            return;
                        }
                        callback.onSuccess(json);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // A missing server code becomes -1, the same code used for parse and
                        // network failures, so -1 alone cannot tell them apart.
                        callback.onFail(errorCode == null ? -1 : errorCode, errorMessage, null);
                    }

                    @Override
                    public void onNetworkError() {
                        // No message and no data on a network error.
                        callback.onFail(-1, null, null);
                    }
                });
    }
}
