/*
 * Fetches the outcome of a finished guess-song game by its id. getGameResult builds one parameter
 * table: a map built from it by RequestParamsBuilder becomes the request parameters, and the table
 * itself is handed to ResultRequest for the POST body. ResultResponseParser then fills status,
 * error fields and the winner list into the GuessResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessResult;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜歌游戏结果返回协议
 */

public class GuessSongResultProtocol {
    /**
     * gameId must not be null, because Hashtable rejects null values and this put runs outside the
     * try. It is also copied onto the result before the request, so callers keep it even when the
     * call fails.
     */
    public GuessResult getGameResult(long memberId, int roomId, String gameId) {
        GuessResult result = new GuessResult();
        Hashtable<String, Object> params = new Hashtable<String, Object>(2);
        params.putAll(KuqunUtilsCommon.buildRequestParams(false, true, false, true, true));
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("gameid", gameId);
        result.gameId = gameId;
        // Two parameter sets leave this table. The map from buildParams is copied into a new
        // Hashtable for setParams, while the table itself feeds the POST body.
        Map map = RequestParamsBuilder.buildParams(params);
        // The constructor keeps a reference to params, not a copy, so any later change to the
        // table would reach the body.
        ResultRequest request = new ResultRequest(params);
        ResultResponseParser parser = new ResultResponseParser();
        request.setParams(new Hashtable<String, Object>(map));
        try {
            SyncHttpClient.create().execute(request, (RequestCallback) parser);
            // Runs only after execute has stored the response text. An exception from either step
            // is printed and the result keeps its defaults.
            parser.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static class ResultResponseParser extends ProtocolCallback<GuessResult> {

        @Override
        public void parseResponse(GuessResult result) {
            // Empty response text or a null target leaves the result untouched.
            if (TextUtils.isEmpty(responseText)) return;
            if (result == null) return;
            try {
                JSONObject json = new JSONObject(responseText);
                result.status = json.optInt("status");
                result.errorCode = json.optInt("errcode");
                result.errorMessage = json.optString("error");
                JSONArray jsonArray = json.optJSONArray("data");
                // items stays null when data is missing, is not an array, or is empty. Entries
                // that are not objects are skipped, and missing fields read as 0 or "".
                if (jsonArray != null && jsonArray.length() > 0) {
                    result.items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject child = jsonArray.optJSONObject(i);
                        if (child != null) {
                            GuessResult.GuessResultItem winItem = new GuessResult.GuessResultItem();
                            winItem.setUserId(child.optLong("userid"));
                            winItem.setCoins(child.optInt("coins"));
                            winItem.setImg(child.optString("img"));
                            winItem.setName(child.optString("name"));
                            result.items.add(winItem);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The only POST request in these protocols: the body is made from the table passed to the
     * constructor, and the endpoint comes from the GUESS_SONG_RESULT key and the fixed path.
     */
    private static class ResultRequest extends BaseKuqunRequest {
        private final Hashtable<String, Object> params;

        public ResultRequest(Hashtable<String, Object> params) {
            this.params = params;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.GUESS_SONG_RESULT;
        }

        @Override
        protected String getPath() {
            return "https://api.musicroom.example/api/v3/game/caige_res";
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public HttpEntity getPostEntity() {
            // Builds the body from the table captured in the constructor, not from the map given
            // to setParams.
            return RequestParamsBuilder.toStringEntity(params);
        }

        @Override
        public String getRequestName() {
            return "GuessSongResult";
        }
    }
}
