/*
 * Downloads the question bank for a guess-song room. getQuestionList builds a parameter table,
 * runs a GET through SyncHttpClient, and hands the response to QuestionListResponseParser. The
 * parser fills status and error fields on the GuessQuestionList and passes the data object to
 * GuessParser for the questions themselves.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessParser;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessQuestionList;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜歌题库获取
 */

public class GuessSongQuestionListProtocol {

    /**
     * The shared parameters go in first, so memberid and roomid put afterwards win over any shared
     * key of the same name. The apply and begin protocols use the opposite order.
     */
    public GuessQuestionList getQuestionList(long memberId, int roomId) {
        GuessQuestionList result = new GuessQuestionList();
        QuestionListRequest request = new QuestionListRequest();
        QuestionListResponseParser parser = new QuestionListResponseParser();
        Hashtable<String, Object> params = new Hashtable<String, Object>(2);
        params.putAll(KuqunUtilsCommon.buildRequestParams(false, true, false, false, true));
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        RequestParamsBuilder.toQueryString(params);
        request.setParams(params);
        try {
            SyncHttpClient.create().execute(request, (RequestCallback) parser);
            // Parsing reads the text stored by execute, so it must follow the call. Exceptions
            // leave the result with its default values.
            parser.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static class QuestionListResponseParser extends ProtocolCallback<GuessQuestionList> {

        @Override
        public void parseResponse(GuessQuestionList result) {
            // This parser extends ProtocolCallback and reads responseText, unlike the
            // ApmResponseParser-based parsers that read responseStr.
            if (TextUtils.isEmpty(responseText)) return;
            if (result == null) return;
            try {
                JSONObject json = new JSONObject(responseText);
                result.status = json.optInt("status");
                result.errorCode = json.optInt("errcode");
                // Without a default argument, optString still yields "" for a missing error key.
                result.errorMessage = json.optString("error");
                JSONObject dataObj = json.optJSONObject("data");
                // Questions are filled into result by GuessParser only when data is a JSON
                // object.
                if (dataObj != null) {
                    GuessParser.parseQuestions(dataObj, result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * GET request with no body, so the parameters travel in the query string. Unlike the apply and
     * begin requests, it does not implement CacheableRequest.
     */
    private static class QuestionListRequest extends BaseKuqunRequest {

        @Override
        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.GUESS_SONG_QUESTION_LIST;
        }

        @Override
        protected String getPath() {
            return "https://api.musicroom.example/api/v3/game/caige_list";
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
            return "GuessSongQuestionList";
        }
    }
}
