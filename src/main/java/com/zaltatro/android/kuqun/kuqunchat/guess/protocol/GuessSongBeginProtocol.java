/*
 * Starts a guess-song game in a room, either directly or from an existing application. beginGame
 * sends type 1 with total, needs and coins, and confirmApply sends type 2 with the application id.
 * Both share one flow: a parameter table plus shared parameters, a synchronous GET through
 * SyncHttpClient, then BeginResponseParser. That parser fills status, error fields and the new
 * game id from the response's data object.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.apm.auto.ApmResponseParser;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.RequestCallback;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 猜歌开始游戏
 */

public class GuessSongBeginProtocol {
    /**
     * gameId stays null unless the response carries a data object. It is "" when data is present
     * but has no gameid.
     */
    public static class BeginResult {
        public int statusCode;
        public int errorCode;
        public String errorMessage;
        public ApmNetResult netResult;
        public String gameId;
    }

    // 开始游戏
    public BeginResult beginGame(long memberId, int roomId, int total, int needs, int coins) {
        BeginResult result = new BeginResult();
        BeginRequest request = new BeginRequest();
        BeginResponseParser parser = new BeginResponseParser();
        Hashtable<String, Object> params = new Hashtable<String, Object>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("total", total);
        params.put("needs", needs);
        params.put("coins", coins);
        // Type 1 marks a direct start with the stake values above. confirmApply sends type 2
        // instead.
        params.put("type", 1);
        // These shared-parameter flags differ from those in GuessSongApplyProtocol in the fourth
        // argument.
        params.putAll(KuqunUtilsCommon.buildRequestParams(false, true, false, false, true));
        RequestParamsBuilder.toQueryString(params);
        request.setParams(params);
        try {
            SyncHttpClient.create().execute(request, (RequestCallback) parser);
            parser.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        result.netResult = parser.result;
        return result;
    }

    // 根据报名 id 开始游戏
    public BeginResult confirmApply(long memberId, long openId, int roomId) {
        BeginResult result = new BeginResult();
        BeginRequest request = new BeginRequest();
        BeginResponseParser parser = new BeginResponseParser();
        Hashtable<String, Object> params = new Hashtable<String, Object>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        // Together with type 2 below, apply_id selects the application-based start.
        params.put("apply_id", openId);
        params.put("type", 2);
        params.putAll(KuqunUtilsCommon.buildRequestParams(false, true, false, false, true));
        RequestParamsBuilder.toQueryString(params);
        request.setParams(params);
        try {
            SyncHttpClient.create().execute(request, (RequestCallback) parser);
            parser.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.netResult = parser.result;
        return result;
    }

    private static class BeginResponseParser extends ApmResponseParser<BeginResult> {

        private ApmNetResult result;

        @Override
        public void parseResponse(BeginResult result) {
            // Empty response text or a null target leaves the result untouched.
            if (TextUtils.isEmpty(responseStr)) return;
            if (result == null) return;
            try {
                JSONObject json = new JSONObject(responseStr);
                result.statusCode = json.optInt("status");
                result.errorCode = json.optInt("errcode");
                result.errorMessage = json.optString("error", "");
                // optJSONObject returns null when data is missing or is not an object, so gameId
                // is then left unset.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    result.gameId = data.optString("gameid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * GET request with no body, so the parameters go in the query string. The endpoint comes from
     * the GUESS_SONG_BEGIN key and the fixed path, and the request is marked cacheable.
     */
    private static class BeginRequest extends BaseKuqunRequest implements CacheableRequest {

        @Override
        public boolean isCacheable() {
            return true;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.GUESS_SONG_BEGIN;
        }

        @Override
        protected String getPath() {
            return "https://api.musicroom.example/api/v3/game/caige_begin";
        }

        @Override
        public HttpEntity getPostEntity() {
            return null;
        }

        @Override
        public String getRequestMethod() {
            return "GET";
        }

        @Override
        public String getRequestName() {
            return "GuessSongModule";
        }
    }
}
