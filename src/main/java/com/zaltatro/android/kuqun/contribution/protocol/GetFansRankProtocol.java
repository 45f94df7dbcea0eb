/*
 * Fetches one fans ranking page over HTTP and turns the JSON reply into a FansRankResponse.
 * fetchFansRankWithHours builds and signs the query, then runs FansRankRequest synchronously on
 * the calling thread. FansRankResponseCallback keeps the raw body from setContext until
 * getResponseData parses it into the response, so those two steps run in that order on the same
 * callback. Exceptions inside the request and parse steps are caught, so the caller gets a
 * response object with default or partly filled fields rather than a throw.
 */
package com.zaltatro.android.kuqun.contribution.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.common.apm.auto.BaseProtocol;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.zaltatro.android.kuqun.request.BaseKuqunRequest;

public class GetFansRankProtocol {
    /**
     * Carries the already encoded form entity and points the shared kuqun request code at the fans
     * rank config key and path.
     */
    private static class FansRankRequest extends BaseKuqunRequest {

        private HttpEntity entity;

        public FansRankRequest(HttpEntity entity) {
            this.entity = entity;
        }

        public ConfigKey getUrlConfigKey() {
            return KuqunConfigKeys.FANS_RANK_URL;
        }

        public HttpEntity getPostRequestEntity() {
            return entity;
        }

        @Override
        protected String getPath() {
            return "https://rank.example/api/v3/rank/fans";
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "GetFansRankProtocol";
        }
    }

    /**
     * Receives the raw reply for one request; top is the member limit that is later passed to
     * parseMembers.
     */
    private static class FansRankResponseCallback extends BaseProtocol<FansRankResponse> {
        private String body;
        private int top;
        private ApmNetResult apmInfo;

        public FansRankResponseCallback(int top) {
            this.top = top;
        }

        @Override
        public void setContext(byte[] bytes) {
            // Keeps the body as UTF-8 text; null or empty bytes leave body null, and
            // getResponseData then returns without touching the response.
            if (bytes != null && bytes.length > 0) {
                try {
                    body = new String(bytes, "UTF-8");
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        }

        /**
         * Header and content errors are ignored, so a failed request leaves the response with its
         * default fields.
         */
        @Override
        public void onHeaderException(int status, String message, int hcode, Header[] headers) {

        }

        @Override
        public void onContentException(int status, String message, int hcode, byte[] content) {

        }

        /**
         * Copies status, errcode and error from the top level, parses the member list, then builds
         * the caller's own entry from data.mine; any exception is logged and dropped, and fields
         * set before it stay set.
         */
        @Override
        public void getResponseData(FansRankResponse toObj) {

            if (TextUtils.isEmpty(body)) {
                return;
            }
            if (toObj == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                toObj.setStatus(json.optInt("status"));
                toObj.setErrorCode(json.optInt("errcode"));
                toObj.setErrorMessage(json.optString("error", ""));
                // data is passed as JSON text so parseMembers can read it with Gson and cut it to
                // top members.
                toObj.parseMembers(json.optString("data", ""), top);
                JSONObject data = json.optJSONObject("data");
                toObj.setRemains(data.optLong("remains"));
                toObj.setShowValue(data.optInt("show_value", 1));

                if (data != null) {
                    JSONObject memberJson = data.optJSONObject("mine");
                    // The own entry is built only when mine has a coins key; a missing or
                    // nonpositive member_id falls back to the logged-in user's id.
                    if (memberJson != null && memberJson.has("coins")) {
                        Member member = new Member();
                        member.setMember_id(memberJson.optLong("member_id", 0L) > 0 ? memberJson.optLong("member_id") : UserInfoHelper.getUserId());
                        member.setNums(memberJson.optLong("nums", 0));
                        member.setCoins(memberJson.optLong("coins", 0));
                        String name = memberJson.optString("name", "");
                        if (TextUtils.isEmpty(name))
                            name = KuQunConfig.getBaseUrl();
                        member.setName(TextUtils.isEmpty(name) ? KuQunConfig.getApiUrl() : name);
                        String img = memberJson.optString("img", "");
                        member.setImg(TextUtils.isEmpty(img) ? KuQunConfig.getThumbnailUrl() : img);
                        member.setPromotion(memberJson.optInt("promotion", 0));
                        member.setChanges(memberJson.optInt("changes", 0));
                        member.setRich_medal(memberJson.optInt("rich_medal", 0));
                        member.setMedalImg(memberJson.optString("activity_medal_img"));
                        member.setWealthLevel(memberJson.optInt("wealth_level"));
                        member.setRichLevelBean( YSRichStarLevel.parseFromJson(memberJson) );
                        member.setNobleLevelBean(YSNobleLevel.parseFromJson(memberJson));
                        // Flags this entry as the caller's own; addMember then places it at index
                        // 0, ahead of the ranked members.
                        member.setMine(true);
                        //自己排在第一位
                        toObj.addMember(member);
                    }
                }

            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }
    }

    /**
     * Same request with hours 0, which is never added to the query.
     */
    public FansRankResponse fetchFansRank(int groupId, int adcode, int days, int type, int top) {
        return fetchFansRankWithHours(groupId, adcode, days, type, top, 0);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RANG_TYPE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DAYS {
    }

    /**
     * @param hours 仅当 days 为 7 且 hours 大于 0 时传递
     */
    public FansRankResponse fetchFansRankWithHours(int groupId, int adcode, int days, int type, int top, int hours) {
        // groupid, adcode, type and top are added only when positive, and days when 0 or more.
        // With group 88, adcode -1, days 30, type 1 and top 50, the query carries groupid 88, days
        // 30, type 1 and top 50, plus memberid, more and the shared base params.
        FansRankResponse response = new FansRankResponse();
        ApmNetResult apmInfo = null;
        FansRankResponseCallback callBack = null;
        try {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.putAll(KuqunUtilsCommon.buildRequestParams(true, true, true, true, true));
            if (groupId > 0) {
                params.put("groupid", groupId);
            }
            if (adcode > 0) {
                params.put("adcode", adcode);
            }
            if (days >= 0) {
                params.put("days", days);//天数
            }
            if (type > 0) {
                params.put("type", type);//类型
            }
            if (top > 0) {
                params.put("top", top);
            }
            if (days == 7 && hours > 0)
                params.put("hours", hours);
            long userId = UserInfoHelper.getUserId();
            params.put("memberid", userId);
            // more is 1 only for a logged-in user with top above 3; top 50 with user id 0 still
            // sends more 0.
            boolean more = false;
            if (userId > 0 && top > 3) {
                more = true;
            }
            params.put("more", more ? 1 : 0);
            // Signs the whole parameter table with the current time; the signed table, not params,
            // feeds both the form entity and setParams.
            Hashtable<String, Object> signParams = SecureSignShareUtils.sign(params, "YOUR_SIGN_KEY",
                    System.currentTimeMillis());
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, Object> set : signParams.entrySet()) {
                paramsList.add(new BasicNameValuePair(set.getKey(), String.valueOf(set.getValue())));
            }
            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(paramsList, "UTF-8");
            BaseKuqunRequest request = new FansRankRequest(urlEntity);
            // processSignParams runs after the form entity has been encoded from signParams, so
            // the entity keeps the values as they were signed.
            KuqunUtilsCommon.processSignParams(signParams);
            request.setParams(signParams);
            callBack = new FansRankResponseCallback(top);
            // Blocks until the reply arrives; the presenters call this from an io thread.
            SyncHttpClient.create().execute(request, callBack);
            // Fills the response from the body stored by setContext; if nothing was stored, the
            // response keeps its defaults.
            callBack.getResponseData(response);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            // Any exception while building or sending the request sets status 0 and copies the
            // exception message.
            response.setStatus(0);
            response.setErrorMessage(e.getMessage());
        }
        apmInfo = callBack != null ? callBack.apmInfo : apmInfo;
        response.apmInfo = apmInfo;
        return response;
    }
}
