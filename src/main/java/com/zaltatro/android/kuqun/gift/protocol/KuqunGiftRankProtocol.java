/*
 * Fetches gift ranking lists from a ranking endpoint and turns the JSON reply into a
 * GiftRankResult. Both public fetch paths do the same steps. buildParams assembles the query map,
 * a RankRequest carries that map, and NetworkManager runs the request with a RankResponseHandler.
 * After the call returns, the handler fills the result from the text it stored. fetchGroupRank
 * asks for one-day or seven-day group ranks, and fetchHourlyRank asks for a given hour. Any
 * exception thrown during the request or parsing is logged and swallowed, so callers always get a
 * result object back, with at least its type set.
 */
package com.zaltatro.android.kuqun.gift.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.android.kuqun.gift.model.GiftRankResult;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.common.apm.auto.ApmResponseHandler;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserData;
import com.zaltatro.common.utils.KgLog;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class KuqunGiftRankProtocol {

    /**
     * Uses image type 1; see the five-argument overload.
     */
    public GiftRankResult fetchGroupRank(String adCode, int rankPeriod, int rankType, int top) {
        return fetchGroupRank(adCode, rankPeriod, rankType, top, 1);
    }

    /**
     * rankPeriod 0 requests a one-day window and any other value requests seven days. The hours
     * argument is -1, so buildParams adds no hours entry. rankPeriod is copied unchanged into
     * result.type. buildParams runs before the try block, so an exception it throws reaches the
     * caller.
     */
    public GiftRankResult fetchGroupRank(String adCode, int rankPeriod, int rankType, int top, int imgType) {
        GiftRankResult giftRankResult = new GiftRankResult();
        giftRankResult.type = rankPeriod;
        Hashtable<String, Object> buildParams = buildParams(adCode, rankPeriod == 0 ? 1 : 7, -1, rankType, top, imgType);
        RankRequest rankRequest = new RankRequest();
        rankRequest.setParams(buildParams);
        RankResponseHandler rankResponseHandler = new RankResponseHandler();
        try {
            NetworkManager client = NetworkManager.getInstance();
            client.request(rankRequest, (ResponsePackage) rankResponseHandler);
            // Reads whatever setResponseData stored during the request. If no body arrived,
            // mResponse is still null and the result keeps only its type.
            rankResponseHandler.fillResponseData(giftRankResult);
        } catch (Exception e) {
            KgLog.printException(e);
        }
        return giftRankResult;
    }

    public GiftRankResult fetchHourlyRank(int hour, int top) {
        return fetchHourlyRank(hour, top, 1);
    }

    /**
     * Uses days 3 and rank type 2, which is the only combination for which buildParams sends an
     * hours value. The result type is fixed at 2, so callers can tell hourly results from the
     * group periods 0 and 1.
     */
    public GiftRankResult fetchHourlyRank(int hour, int top, int imgType) {
        GiftRankResult giftRankResult = new GiftRankResult();
        giftRankResult.type = 2;

        Hashtable<String, Object> buildParams = buildParams("", 3, hour, 2, top, imgType);
        RankRequest rankRequest = new RankRequest();
        rankRequest.setParams(buildParams);
        RankResponseHandler rankResponseHandler = new RankResponseHandler();
        try {
            NetworkManager client = NetworkManager.getInstance();
            client.request(rankRequest, (ResponsePackage) rankResponseHandler);
            rankResponseHandler.fillResponseData(giftRankResult);
        } catch (Exception e) {
            KgLog.printException(e);
        }
        return giftRankResult;
    }

    /**
     * Holds the response only as text. setResponseData runs during the request and stores the
     * bytes decoded as UTF-8. fillResponseData parses that text afterwards, so one handler
     * instance serves one request.
     */
    private class RankResponseHandler extends ApmResponseHandler<GiftRankResult> {
        private String mResponse;
        /**
         * Its length of 19 digits is the cutoff used in the score check below.
         */
        private String mMaxScore = String.valueOf(Long.MAX_VALUE);

        @Override
        public void setResponseData(byte[] bArr) {
            try {
                this.mResponse = new String(bArr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                KgLog.printException(e);
            }
        }

        @Override
        public void fillResponseData(GiftRankResult giftRankResult) {
            // A null result or empty text leaves the result untouched. A parse error part-way
            // through keeps every field and item assigned before the error.
            if (giftRankResult != null) {
                if (!TextUtils.isEmpty(this.mResponse)) {
                    try {
                        JSONObject root = new JSONObject(this.mResponse);
                        giftRankResult.status = root.optInt("status", 0);
                        // The errcode value is stored in total, and the error string is stored in
                        // title.
                        giftRankResult.total = root.optInt("errcode", 0);
                        giftRankResult.title = root.optString("error", "");
                        giftRankResult.pinned = true;
                        // Rank data is read only when status is non-zero. A missing status
                        // defaults to 0, so such a reply gets only the header fields.
                        if (giftRankResult.status != 0) {
                            JSONObject data = root.optJSONObject("data");
                            if (data != null) {
                                // These stay 0 when there is no "mine" object, so the self-match
                                // below can never fire in that case.
                                int selfPromotion = 0;
                                int selfGroupId = 0;
                                giftRankResult.nickname = data.optString("remains");
                                JSONObject mine = data.optJSONObject("mine");
                                if (mine != null) {
                                    giftRankResult.selfItem = parseGroup(mine);
                                    selfGroupId = giftRankResult.selfItem.groupId;
                                    selfPromotion = giftRankResult.selfItem.promotion;
                                }
                                JSONArray groups = data.optJSONArray("groups");
                                if (groups != null && groups.length() > 0) {
                                    boolean selfFound = false;
                                    for (int index = 0; index < groups.length(); ++index) {
                                        JSONObject json = groups.optJSONObject(index);
                                        // A missing score defaults to "0". That text is short, so
                                        // optLong gives 0 and the entry is skipped. For example,
                                        // "150" is 3 characters, below 19, so it parses to 150 and
                                        // is kept.
                                        String scoreText = json.optString("score", "0");
                                        long scoreValue;
                                        // Scores too long to fit a long are clamped to Long.MAX_VALUE.
                                        if (scoreText.length() >= this.mMaxScore.length()) {
                                            scoreValue = Long.MAX_VALUE;
                                        } else {
                                            scoreValue = json.optLong("score");
                                            if (scoreValue <= 0L) {
                                                continue;
                                            }
                                        }
                                        GiftInfo info = parseGroup(json);
                                        // Entries with no positive group_id are dropped. They do
                                        // not count toward the cap.
                                        if (info.groupId > 0) {
                                            info.score = scoreValue;
                                            info.coins = scoreValue;
                                            giftRankResult.items.add(info);
                                            // rankIndex is the zero-based position in items. Only
                                            // the first matching group sets it, and only when the
                                            // user's own entry had a non-zero promotion. For
                                            // example, if the match is the third kept item,
                                            // rankIndex is 2.
                                            if (giftRankResult.selfItem != null && selfPromotion != 0
                                                    && info.groupId == selfGroupId && !selfFound) {
                                                giftRankResult.selfItem.rankIndex = giftRankResult.items.size() - 1;
                                                selfFound = true;
                                            }
                                            // Stops parsing once 100 items are kept. Later groups
                                            // in the array are ignored.
                                            if (giftRankResult.items.size() >= 100) {
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        KgLog.printException(e);
                    }
                }
            }
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }

        @Override
        public void onHeaderError(int i, String str, int i2, Header[] headerArr) {
        }

        @Override
        public void onContentError(int i, String str, int i2, byte[] bArr) {
        }
    }

    private class RankRequest extends BaseKuqunRequest {
        private RankRequest() {
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.GIFT_RANK_GROUPS_URL;
        }

        @Override
        protected String getPath() {
            return "https://rank.example/api/v3/rank/groups";
        }

        @Override
        public HttpEntity getRequestEntity() {
            return null;
        }

        @Override
        public String getModuleName() {
            return "kuqungift";
        }

        @Override
        public String getRequestMethod() {
            return "GET";
        }
    }

    /**
     * Missing keys fall back to defaults: 0, empty text, or -1 for live_mode. If anything throws,
     * the partly filled object is still returned and is never null. The caller overwrites score
     * with its own clamped value.
     */
    private GiftInfo parseGroup(JSONObject json) {
        GiftInfo info = new GiftInfo();
        try {
            info.groupId = json.optInt("group_id", 0);
            info.name = json.optString("name", "");
            info.setImg(json.optString("img", ""));
            info.score = json.optLong("score", 0);
            info.promotion = json.optInt("promotion", 0);
            info.changes = json.optInt("changes", 0);
            info.onlineCount = json.optInt("online_count", 0);
            info.capacity = json.optInt("capacity", 0);
            info.liveStatus = json.optInt("live_status", 0);
            info.liveMode = json.optInt("live_mode", -1);
            info.playMode = json.optInt("play_mode");
            info.starGrade = json.optInt("star_grade");
            // The podium reads the entry's name, coins and room state under these names.
            info.nickName = info.name;
            info.coins = info.score;
            info.status = info.liveStatus;
            return info;
        } catch (Exception e) {
            KgLog.printException(e);
            return info;
        }
    }


    /**
     * adCode and the user's token must be non-null, because Hashtable rejects null values with a
     * NullPointerException. The common parameters are added first, so the explicit keys below
     * replace any entries with the same name.
     */
    private Hashtable<String, Object> buildParams(String adCode, int days, int hours, int type, int top, int imgType) {
        int isSupportMinRank = 1;
        Hashtable<String, Object> params = new Hashtable<String, Object>(1);
        long time = System.currentTimeMillis() / 1000;
        UserData userInfo = UserInfoHelper.getUserData();
        params.putAll(KuqunUtilsCommon.getCommonParams());
        CommonParams.addCommonParams(params);
        long versionCode = KuqunFacade.getAppVersionCode();
        params.put("token", userInfo.token);
        // The app version code is sent under the appid key.
        params.put("appid", versionCode);
        params.put("adcode", adCode);
        params.put("days", days);
        params.put("type", type);
        params.put("img_t", imgType);
        // hours is sent only for the three-day (hourly) request, and -1 means it is left out. Any
        // other negative value is sent as 0; for example, -5 becomes 0.
        if (days == 3) {
            if (hours != -1) {
                String str = "hours";
                if (hours < 0) {
                    hours = 0;
                }
                params.put(str, hours);
            }
        }
        params.put("top", top);
        params.put("memberid", userInfo.userId);
        // more is 1 only for a logged-in user (userId > 0) asking for more than three entries. For
        // example, top 10 sends 1 and top 3 sends 0.
        params.put("more", userInfo.userId <= 0 || top <= 3 ? 0 : isSupportMinRank);
        // Runs last, so it receives the map with every other entry already in place.
        KuqunUtilsCommon.appendSignParams(params);
        return params;
    }


    /**
     * Source retention means the annotation exists only at compile time and is not stored in class
     * files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RANG_TYPE {
    }

}
