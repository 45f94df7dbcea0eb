/*
 * Submits or cancels a member's application for a guess-song round in a room. Both methods build a
 * parameter table with a cancel flag of 0 or 1, merge in the shared request parameters, and run a
 * GET through SyncHttpClient. They then parse status, errcode and error from the response text
 * into ApplyResult2. Parsing starts only after execute returns, because the parser reads the
 * response text stored during the call.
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
 * 猜歌报名协议
 */

public class GuessSongApplyProtocol {
    /**
     * When the request throws or the response is empty, these fields keep their defaults of 0 and
     * null, so callers must check statusCode rather than assume success.
     */
    public static class ApplyResult2 {
        public int statusCode;
        public String errorMessage;
        public int errorCode;   // 错误码
        public ApmNetResult netResult;
    }

    // 报名
    public ApplyResult2 submitApply(long memberId, int roomId, int total, int needs, int coins) {
        ApplyResult2 result = new ApplyResult2();
        ApplyRequest request = new ApplyRequest();
        ApplyResponseParser parser = new ApplyResponseParser();
        Hashtable<String, Object> params = new Hashtable<String, Object>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("total", total);
        params.put("needs", needs);
        params.put("coins", coins);
        params.put("cancel", 0);
        // The shared parameters are merged last, so any shared key with the same name as one above
        // replaces that value.
        params.putAll(KuqunUtilsCommon.buildRequestParams(false, true, false, true, true));
        RequestParamsBuilder.toQueryString(params);
        request.setParams(params);
        try {
            // An exception from either the request or the parse is printed and swallowed, and the
            // caller still gets the partly filled result.
            SyncHttpClient.create().execute(request, (RequestCallback) parser);
            parser.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The parser's ApmNetResult is copied onto the result for the caller.
        result.netResult = parser.result;
        return result;
    }

    // 取消报名
    public ApplyResult2 cancelApply(long memberId, int roomId){
        ApplyResult2 result = new ApplyResult2();
        ApplyRequest request = new ApplyRequest();
        ApplyResponseParser parser = new ApplyResponseParser();
        Hashtable<String, Object> params = new Hashtable<String, Object>(2);
        params.put("memberid", memberId);
        params.put("roomid", roomId);
        params.put("cancel", 1);
        params.putAll(KuqunUtilsCommon.buildRequestParams(false, true, false, true, true));
        RequestParamsBuilder.toQueryString(params);
        request.setParams(params);
        try {
            SyncHttpClient.create().execute(request, (RequestCallback) parser);
            parser.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Nothing is written when the response text is empty or the target is null. Missing status and
     * errcode read as 0, and a missing error reads as "".
     */
    private static class ApplyResponseParser extends ApmResponseParser<ApplyResult2> {

        private ApmNetResult result;

        @Override
        public void parseResponse(ApplyResult2 result) {
            if (TextUtils.isEmpty(responseStr)) return;
            if (result == null) return;
            try {
                JSONObject json = new JSONObject(responseStr);
                result.statusCode = json.optInt("status");
                result.errorCode = json.optInt("errcode");
                result.errorMessage = json.optString("error", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * GET with no post entity, so every parameter travels in the query string. The endpoint comes
     * from the GUESS_SONG_APPLY key plus the fixed path, and the request is marked cacheable.
     */
    private static class ApplyRequest extends BaseKuqunRequest implements CacheableRequest {

        @Override
        public boolean isCacheable() {
            return true;
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.GUESS_SONG_APPLY;
        }

        @Override
        protected String getPath() {
            return "https://api.musicroom.example/api/v3/game/caige_apply";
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
            return "GuessSongApply";
        }
    }
}
