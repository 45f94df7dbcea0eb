/*
 * Builds and sends the party-room HTTP requests for relations, wishes, user data, play check and
 * switch, fellow-star info, reward end and keyword search. Every method is static and keeps no
 * state between calls. Each one sets a URL, adds its own params, merges buildCommonParams or
 * buildPlatformParams, sets a config key, picks GET or POST, and hands the response to the
 * caller's callback. The play methods build a JSON body from the caller's map and the team id held
 * by GroupStatusManager.
 */
package com.zaltatro.yusheng.pr.network;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.drawable.NetAgentHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.useraccount.util.SignUtil;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields besides the constant URLs, so the request methods can be called in any order and
 * from any caller without setup, apart from the team id some of them read.
 */
public class PartyRelationRequest {
    /**
     * Endpoint constants: the api host serves the party services, and the search host serves only
     * searchVisitors and searchUsers.
     */
    private static final String URL_getRelationTip = "https://api.example/kugroup/multiparty/partyService/relation/getRelationTip";//查询关系室提示
    private static final String URL_getRelationGiftList = "https://api.example/kugroup/multiparty/partyService/relation/getRelationGiftList";//查询关系室礼物列表
    private static final String URL_inviteRelation = "https://api.example/kugroup/multiparty/partyService/relation/inviteRelation";//发起关系邀请
    private static final String URL_changeRelation = "https://api.example/kugroup/multiparty/partyService/relation/changeRelation";
    private static final String URL_getMyselfRelationList = "https://api.example/kugroup/multiparty/partyService/relation/getMyselfRelationList";//查询自身关系列表
    private static final String URL_answerInvit = "https://api.example/kugroup/multiparty/partyService/relation/answerInvite";//回复关系邀请
    private static final String URL_wishRelation = "https://api.example/kugroup/multiparty/partyService/relation/wishRelation";
    private static final String URL_getWish = "https://api.example/kugroup/multiparty/partyService/relation/getWish";//获取祝福信息
    private static final String URL_getUserData = "https://api.example/kugroup/multiparty/partyService/user/getUserData";//用户信息
    private static final String URL_getRelationGrayInfo = "https://api.example/kugroup/multiparty/partyService/relation/getRelationGrayInfo";//查询关系室灰度信息
    private static final String URL_play_switch = "https://api.example/kugroup/multiparty/partyService/play/switch";//切换玩法
    private static final String URL_play_check = "https://api.example/kugroup/multiparty/partyService/play/check";//检查玩法
    private static final String URL_getFellowStarInfo = "https://api.example/fxgroup/room/business/fellow/getFellowStarInfo";
    private static final String URL_search_visitor_user = "https://search.example/kugroup/search/visitor/keyword";//游客搜索
    private static final String URL_search_user = "https://search.example/kugroup/search/user/keyword";//用户搜索接口
    private static final String URL_getShowStatus = "https://api.example/kugroup/multiparty/partyService/relation/getShowStatus";//查询关系室展示状态

    /**
     * 获取关系室礼物列表
     */
    public static void getRelationGiftList(int roomId,long toKugouId,NetworkCallbacks.BaseStringCallback baseStringCallback){
        // GET with roomId and toKugouId boxed explicitly, sent alongside the full common set
        // (identity, token, platform, version and a millisecond timestamp).
        HttpClientFactory.newDefaultClient().url(URL_getRelationGiftList)
                .param("roomId", Integer.valueOf(roomId))   
                .param("toKugouId", Long.valueOf(toKugouId))
                .params(buildCommonParams())
                .configKey(new FxConfigKey("", "show.kuqun.url.getRelationGiftList"))
                .get()
                .execute(baseStringCallback);
    }


    /**
     * 发起关系邀请
     */
    public static void inviteRelation(int roomId,int relationFirstId,long toKugouId,NetworkCallbacks.BaseStringCallback baseStringCallback){
        // Sent as POST with the full common parameter set; the three ids are passed through
        // unchanged, with no range checks here.
        HttpClientFactory.newDefaultClient().url(URL_inviteRelation)
                .param("relationFirstId", relationFirstId)
                .param("toKugouId", toKugouId)
                .param("roomId", roomId)
                .params(buildCommonParams())
                .configKey(new FxConfigKey("", "show.kuqun.url.inviteRelation"))
                .post()
                .execute(baseStringCallback);
    }
    /**
     * 切换关系
     */
    public static void changeRelation(int changeType,long toKugouId,NetworkCallbacks.BaseStringCallback baseStringCallback){
        // Only buildPlatformParams is merged here, so kugouId, token and the other common fields
        // are not added by this method.
        HttpClientFactory.newDefaultClient().url(URL_changeRelation)
                .post()
                .configKey(new FxConfigKey("", "show.kuqun.url.changeRelation"))
                .param("changeType", Integer.valueOf(changeType))
                .param("toKugouId", toKugouId)
                .params(buildPlatformParams())
                .execute(baseStringCallback);
    }

    /**
     * 获取自身关系列表
     */
    public static void getMyselfRelationList(NetworkCallbacks.BaseStringCallback baseStringCallback){
        // Takes no ids: the caller is identified only through the kugouId and token in the common
        // params.
        HttpClientFactory.newDefaultClient().url(URL_getMyselfRelationList)
                .params(buildCommonParams())
                .configKey(new FxConfigKey("", "show.kuqun.url.getMyselfRelationList"))
                .get()
                .execute(baseStringCallback);
    }    /**
     * 回复关系邀请
     */
    public static void answerInvite(long fromKugouId,int type,NetworkCallbacks.BaseStringCallback baseStringCallback){
        // POST with only the platform param merged; type is forwarded as given, so its allowed
        // values are whatever the server accepts.
        HttpClientFactory.newDefaultClient().url(URL_answerInvit)
                .post()
                .param("fromKugouId", Long.valueOf(fromKugouId))
                .param("type", Integer.valueOf(type))
                .params(buildPlatformParams())
                .configKey(new FxConfigKey("", "show.kuqun.url.answerInvit"))
                .execute(baseStringCallback);
    }

    /**
     * 上报祝福语
     */
    public static void wishRelation(long relationId, String wishTips, NetworkCallbacks.BaseStringCallback baseStringCallback, Class<? extends Activity> clzz){
        // The body goes as JSON rather than query params; a failed put is only printed, and the
        // request is still sent with whatever keys were added.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("relationId", relationId);
            jSONObject.put("wishTips", wishTips);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder requestBuilder = HttpClientFactory.newDefaultClient().url(URL_wishRelation)
                .post()
                .params(buildCommonParams())
                .configKey(new FxConfigKey("", "show.kuqun.relation_wish"))
                .jsonParams(jSONObject);
        // Binding is optional; with a null class the request is not tied to any Activity.
        if (clzz != null){
            requestBuilder.bindActivity(clzz);
        }
        requestBuilder.execute(baseStringCallback);
    }

    /**
     * Sends a GET to play/check with a JSON body of playSign, std_rid (the current team id), param
     * (the whole map flattened by SignUtil.mapToString) and each map entry copied again as a
     * top-level key. Example: play "fellow_star" with map {switchStatus=2} gives playSign "fellow"
     * plus "switchStatus": 2 at the top level.
     */
    public static void checkPlay(NetworkCallbacks.BaseStringCallback baseStringCallback, String play, HashMap<String, Object> hashMap) {
        JSONObject jSONObject = new JSONObject();
        try {
            String playSign;
            // fellow_star with switchStatus 2 is sent as "fellow"
            if (null != hashMap && null != hashMap.get("switchStatus") && (hashMap.get("switchStatus") instanceof Integer)
                    && (int) hashMap.get("switchStatus") == 2
                    && "fellow_star".equals(play)) {
                playSign = "fellow";
            } else {
                playSign = play;
            }
            jSONObject.put("playSign", playSign);
            jSONObject.put("std_rid", GroupStatusManager.getInstance().getTeamId());
            jSONObject.put("param", SignUtil.mapToString(hashMap));
            // Keys are written with toString(); a map key named playSign, std_rid or param
            // replaces the value set above, because JSONObject.put overwrites.
            if (hashMap != null && hashMap.size() > 0) {
                Iterator it = hashMap.keySet().iterator();
                while (it.hasNext()) {
                    Object nextKey = it.next();
                    jSONObject.put(nextKey.toString(), hashMap.get(nextKey));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient().url(URL_play_check)
                .get()
                .params(buildCommonParams())
                .configKey(ConfigKeys.PLAY_CHECK)
                .jsonParams(jSONObject)
                .execute(baseStringCallback);
    }

    /**
     * roomId is read from GroupStatusManager's team id at call time rather than passed in, so the
     * team must be set before this is called.
     */
    public static void getFellowStarInfo(NetworkCallbacks.BaseStringCallback baseStringCallback) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("roomId", GroupStatusManager.getInstance().getTeamId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClientFactory.newDefaultClient().url(URL_getFellowStarInfo)
                .get()
                .params(buildCommonParams())
                .jsonParams(jSONObject)
                .configKey(ConfigKeys.FELLOW_STAR_INFO)
                .execute(baseStringCallback);
    }

    /**
     * Delegates with isShowFailToast false, so a failure reaches only the callback.
     */
    public static void switchPlay(NetworkCallbacks.BaseStringCallback baseStringCallback, String play, String param, HashMap<String, Object> hashMap) {
        switchPlay(baseStringCallback, play, param, hashMap, false);
    }

    /**
     * POSTs playSign, std_rid and param, where param is the string form of a JSON object parsed
     * from the caller's param and overlaid with the map. Example: param "{\"a\":1}" with map {b=2}
     * sends param "{\"a\":1,\"b\":2}"; key order inside is not guaranteed.
     */
    public static void switchPlay(NetworkCallbacks.BaseStringCallback baseStringCallback, String play, String param, HashMap<String, Object> hashMap,
                          boolean isShowFailToast) {
        JSONObject jSONObject = new JSONObject();
        try {
            String playSign;
            if ("fellow_star".equals(play) && null != hashMap && null != hashMap.get("switchStatus") && (hashMap.get("switchStatus") instanceof Integer) && (int) hashMap.get("switchStatus") == 2) {
                playSign = "fellow";
            } else {
                playSign = play;
            }
            jSONObject.put("playSign", playSign);
            // Normalizing null to "" means the raw-string fallback below puts an empty string,
            // instead of null, which JSONObject.put would treat as removing the key.
            if (android.text.TextUtils.isEmpty(param)) {
                param = "";
            }
            try {
                JSONObject jsonObject;
                if (android.text.TextUtils.isEmpty(param)) {
                    jsonObject = new JSONObject();
                } else {
                    // Throws JSONException for text that is not a JSON object, such as "abc" or
                    // "[1]", which sends control to the fallback catch.
                    jsonObject = new JSONObject(param);
                }
                if (hashMap != null && hashMap.size() > 0) {
                    Iterator it = hashMap.keySet().iterator();
                    while (it.hasNext()) {
                        Object key = it.next();
                        // Map values win over keys of the same name parsed from param.
                        jsonObject.put(key.toString(), hashMap.get(key));
                    }
                }
                jSONObject.put("param", jsonObject.toString());
            } catch (Exception e) {
                // param is not valid JSON: fall back to the raw values
                try {
                    // For fellow_star only the map is sent and the raw param string is dropped;
                    // for other plays it is the other way round.
                    if ("fellow_star".equals(play)) {
                        jSONObject.put("param", SignUtil.mapToString(hashMap));
                    } else {
                        jSONObject.put("param", param);
                    }
                } catch (Exception e1) {
                }
            }
            // Added after the param handling; the outer catch covers only JSONExceptions from the
            // puts, so a failed put skips any later puts but the request is still sent.
            jSONObject.put("std_rid", GroupStatusManager.getInstance().getTeamId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The two branches build the same request and differ only in executeWithFailToast versus
        // execute.
        if (isShowFailToast) {
            HttpClientFactory.newDefaultClient().url(URL_play_switch)
                    .post()
                    .params(PartyRelationRequest.buildCommonParams())
                    .jsonParams(jSONObject)
                    .configKey(ConfigKeys.PLAY_SWITCH)
                    .executeWithFailToast(baseStringCallback);
        } else {
            HttpClientFactory.newDefaultClient().url(URL_play_switch)
                    .post()
                    .params(PartyRelationRequest.buildCommonParams())
                    .jsonParams(jSONObject)
                    .configKey(ConfigKeys.PLAY_SWITCH)
                    .execute(baseStringCallback);
        }
    }


    /**
     * 获取祝福信息
     */
    public static void getWish(long relationId, NetworkCallbacks.BaseStringCallback baseStringCallback, Class<? extends Activity> clzz){
        // Same shape as wishRelation but a GET carrying only relationId in the JSON body.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("relationId", relationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBuilder requestBuilder = HttpClientFactory.newDefaultClient().url(URL_getWish)
                .get()
                .params(buildCommonParams())
                .configKey(new FxConfigKey("", "show.kuqun.relation_get_wish"))
                .jsonParams(jSONObject);
        if (clzz != null){
            requestBuilder.bindActivity(clzz);
        }
        requestBuilder.execute(baseStringCallback);

    }

    /**
     * 获取用户信息
     */
    public static void getUserData(long kugouId,long toKugouId,NetworkCallbacks.BaseStringCallback baseStringCallback, Class<? extends Activity> clzz){
        // Both ids are passed explicitly, only the platform param is merged, and no config key is
        // set.
        RequestBuilder requestBuilder = HttpClientFactory.newDefaultClient().url(URL_getUserData)
                .get()
                .param("kugouId", kugouId)
                .param("toKugouId", toKugouId)
                .params(buildPlatformParams());
        requestBuilder.execute(baseStringCallback);

    }

    /**
     * 查询关系室灰度信息
     */
    public static void getRelationGrayInfo(int roomId,NetworkCallbacks.BaseStringCallback baseStringCallback){
        // GET with roomId plus the common set, under the gray-info config key.
        HttpClientFactory.newDefaultClient().url(URL_getRelationGrayInfo)
                .get()
                .param("roomId", Integer.valueOf(roomId))
                .params(buildCommonParams())
                .configKey(new FxConfigKey("", "show.kuqun.party.url.getRelationGrayInfo"))
                .execute(baseStringCallback);


    }

    /**
     * 查询关系室展示状态: the data holds "showStatus" for the room.
     */
    public static void request(int roomId, NetworkCallbacks.BaseStringCallback baseStringCallback){
        // Same shape as getRelationGrayInfo but aimed at the show-status endpoint with its own
        // config key.
        HttpClientFactory.newDefaultClient().url(URL_getShowStatus)
                .get()
                .param("roomId", Integer.valueOf(roomId))
                .params(buildCommonParams())
                .configKey(new FxConfigKey("", "show.kuqun.party.url.getShowStatus"))
                .execute(baseStringCallback);
    }

    /**
     * 获取关系室tips
     */
    public static void getRelationTip(NetworkCallbacks.BaseStringCallback baseStringCallback){
        // Takes no room or user id: only the platform param is sent.
        HttpClientFactory.newDefaultClient().url(URL_getRelationTip)
                .configKey(new FxConfigKey("", "show.kuqun.party.url.getRelationTip"))
                .get()
                .params(buildPlatformParams())
                .execute(baseStringCallback);
    }

    /**
     * A new raw map on every call, so _t is the time in milliseconds when the request is built.
     * kugouId and pid each get a separate YSFacade.refresh() call, and the app id is sent under
     * both spellings, appId and appid.
     */
    public static HashMap buildCommonParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("std_plat", AppHelper.getAppMode());
        hashMap.put("kugouId", YSFacade.refresh());
        hashMap.put("pid", YSFacade.refresh());
        hashMap.put("appId", AppHelper.getAppId());
        hashMap.put("appid", AppHelper.getAppId());
        hashMap.put("token", YSFacade.getToken());
        hashMap.put("platform", AppHelper.getPlatform());
        hashMap.put("version", AppHelper.getVersionCode());
        hashMap.put("_t", System.currentTimeMillis());
        return hashMap;
    }

    /**
     * Minimal set for the endpoints that need only the platform value.
     */
    public static HashMap buildPlatformParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("platform", AppHelper.getPlatform());
        return hashMap;
    }

    /**
     * Goes through NetAgentHelper's agent rather than HttpClientFactory, with the URL inline and
     * only taskId, so no common or platform params are added here.
     */
    public static void endRewardStar(String taskId, NetworkCallbacks.BaseStringCallback baseStringCallback){
        String url = "https://api.example/kugroup/fx/reward/star/endService";
        NetAgentHelper.getAgent().url(url).configKey(KuqunConfigKeys.REWARD_STAR_END_SERVICE).param("taskId", taskId).post().execute(baseStringCallback);
    }

    /**
     * POST to the search host; keyword and the paging values are forwarded as given, with no
     * bounds checked here.
     */
    public static void searchVisitors(String keyword, long page, long pageSize, long searchType, NetworkCallbacks.BaseStringCallback baseStringCallback){
        HttpClientFactory.newDefaultClient().url(URL_search_visitor_user)
                .configKey(KuqunConfigKeys.SEARCH_VISITOR_KEYWORD)
                .param("keyword",keyword)
                .param("page",page)
                .param("pageSize",pageSize)
                .param("searchType",searchType)
                .params(buildCommonParams())
                .post().execute(baseStringCallback);

    }

    public static void searchUsers(String keyword, long page, long pageSize, long searchType, NetworkCallbacks.BaseStringCallback baseStringCallback){

        // Identical to searchVisitors except for the endpoint and config key.
        HttpClientFactory.newDefaultClient().url(URL_search_user)
                .configKey(KuqunConfigKeys.SEARCH_USER_KEYWORD)
                .param("keyword",keyword)
                .param("page",page)
                .param("pageSize",pageSize)
                .param("searchType",searchType)
                .params(buildCommonParams())
                .post().execute(baseStringCallback);
    }
}
