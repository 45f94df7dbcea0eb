/*
 * Fetches one group's online contribution rank over HTTP as an RxJava Observable and parses the
 * JSON reply by hand into a KuqunOnlineRankResult. fetchOnlineRank builds the signed query map and
 * calls the service that createRankApi makes, whose base URL comes from a config key with a
 * built-in fallback. OnlineRankConverterFactory is the only converter registered on that service,
 * so every response body goes through its hand parser. The parsed result carries the status
 * fields, the heat value, a show flag, the caller's own entry and the member list.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.utils.KgLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class KuqunOnlineRankProtocol {

    /**
     * Only group_id is always sent; with userId 0 or negative, the user id and token are left out,
     * so the request goes without user identity.
     */
    public static rx.Observable<KuqunOnlineRankResult> fetchOnlineRank(int groupId,
                                                              long userId) {
        KuqunOnlineRankProtocol.RankApi rankApi = createRankApi(
                KuqunConfigKeys.LIVE_CONTRIB_RANK_URL,
                "https://api.example/v2/rank/live_contrib");

        RequestParams2 builder = RequestParams2.create().putObject("group_id", groupId);
        if (userId > 0) {
            builder.putObject("userid", userId);
            builder.putToken(new String[]{"token"});
        }

        // The common signed parameters are added last, after every other parameter is already in
        // the builder.
        return rankApi.fetchLiveContrib(builder
                .putSignedCommon("")
                .getParams());
    }

    /**
     * Because the GET path is ".", each call resolves to the configured base URL itself, and the
     * map's entries become its query string.
     */
    interface RankApi {
        @GET(".")
        rx.Observable<KuqunOnlineRankResult> fetchLiveContrib(@QueryMap Map<String, String> params);
    }

    /**
     * The host list is read from configKey, or defVal when it is not configured, and the same
     * value is passed to both the builder and setUrls.
     */
    private static RankApi createRankApi(ConfigKey configKey, String defVal) {

        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(configKey, defVal))
                .setModuleName("KuqunOnlineRankProtocol")
                .addConverterFactory(OnlineRankConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(configKey, defVal))
                .prepare()
                .build()
                .create(KuqunOnlineRankProtocol.RankApi.class);
    }

    public static class OnlineRankConverterFactory extends Converter.Factory {

        public static OnlineRankConverterFactory create() {
            return new OnlineRankConverterFactory();
        }

        /**
         * Type and annotations are ignored, so this converter is returned for every body type,
         * always producing a KuqunOnlineRankResult.
         */
        @Override
        public Converter<ResponseBody, KuqunOnlineRankResult> responseBodyConverter(Type type,
                                                                                   Annotation[] annotations,
                                                                                   Retrofit retrofit) {

            return new Converter<ResponseBody, KuqunOnlineRankResult>() {
                @Override
                public KuqunOnlineRankResult convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory as one string.
                    String json = value.string();

                    // An empty body yields null, not a result object with default fields.
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    KuqunOnlineRankResult result = new KuqunOnlineRankResult();
                    // A JSONException is caught and the result is still returned with whatever
                    // fields were set before the failure; for example, a body that is not JSON
                    // gives a result whose status and errcode are 0.
                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("KuqunOnlineRankProtocol",
                                    "json:" + jsonObject.toString());
                        }

                        // optInt and optString fall back to 0 and "" when a key is missing.
                        result.status = jsonObject.optInt("status");
                        result.errcode = jsonObject.optInt("errcode");
                        result.error = jsonObject.optString("error");

                        JSONObject data = jsonObject.optJSONObject("data");
                        // Without a data object, only status, errcode and error are filled.
                        if (data == null) {
                            return result;
                        }

                        result.setHotValue(data.optInt("heat"));
                        // show_value defaults to 1 when absent, so showValue is true unless the
                        // server sends another number; for example, 0 gives false.
                        result.setShowValue(data.optInt("show_value", 1) == 1);

                        JSONObject mine = data.optJSONObject("user");
                        // The caller's own entry is built only when member_id is present and not
                        // JSON null. Unlike list entries, it reads ranking and is flagged as mine.
                        if (mine != null && !mine.isNull("member_id")) {
                            OnlineMember me = new OnlineMember();
                            me.setMember_id(mine.optLong("member_id"));
                            me.setName(mine.optString("name"));
                            me.setImg(mine.optString("img"));
                            me.setCoins(mine.optInt("coins"));
                            me.setMedalImg(mine.optString("activity_medal_img"));
                            me.setRichPoint(mine.optInt("rich_point"));
                            me.setEnterTime(mine.optInt("time"));
                            me.setLocation(mine.optString("location"));
                            me.setWealthLevel(mine.optInt("wealth_level"));
                            me.setRank(mine.optInt("ranking"));
                            me.setRichLevelBean(YSRichStarLevel.parseFromJson(mine));
                            me.setNobleLevelBean(YSNobleLevel.parseFromJson(mine));
                            me.setMine(true);

                            result.setMine(me);
                        }

                        // List members keep the server's order; they read no ranking, and entries
                        // that are not JSON objects are skipped.
                        JSONArray jsonArray = data.optJSONArray("members");
                        if (jsonArray != null) {
                            ArrayList<OnlineMember> members = new ArrayList();

                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                if (object != null) {
                                    OnlineMember m = new OnlineMember();
                                    m.setEnterTime(object.optInt("time"));
                                    m.setLocation(object.optString("location"));
                                    m.setRichPoint(object.optInt("rich_point"));
                                    m.setName(object.optString("name"));
                                    m.setMember_id(object.optLong("member_id"));
                                    m.setCoins(object.optInt("coins"));
                                    m.setImg(object.optString("img"));
                                    m.setMedalImg(object.optString("activity_medal_img"));
                                    m.setWealthLevel(object.optInt("wealth_level"));
                                    m.setRichLevelBean(YSRichStarLevel.parseFromJson(object));
                                    m.setNobleLevelBean(YSNobleLevel.parseFromJson(object));
                                    members.add(m);
                                }
                            }
                            // setMembers is only called when a members array exists, so a reply
                            // without one leaves the result's member list unset.
                            result.setMembers(members);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return result;
                }
            };
        }
    }
}
