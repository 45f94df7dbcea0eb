/*
 * Fetches a star's program schedule over HTTP and turns the JSON "data" array into
 * OcProgramListBean objects. requestProgramList builds session headers and a URL, posts from
 * sCacheExecutor, checks the body's "code", then parses and hands the list to the callback on the
 * UI handler. Transport failures, a non-zero code and a body that is not a JSON object end in
 * callback.onFail; otherwise the parsed result reaches onDataParsed, and it is null when parsing
 * hits a JSON error. The constructor turns off the base URL so the full URL built here is used as
 * it is.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.TextResponseHandler;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonValueUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean.OcProgramListBean;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目表接口
 */
public class OcProgramListProtocol extends BaseHttpRequest {

    private String baseUrl ="https://api.service.example";
    private String programListPath="biz/ChannelUServices/RoomLiveService/RoomLiveService/getPlanListForMobV2";
    private Context context;


    /**
     * setNeedBaseUrl(false) is needed because the url built in requestProgramList is already
     * absolute.
     */
    public OcProgramListProtocol(Context context) {
        super(context);
        this.context = context;
        setNeedBaseUrl(false);
    }

    public void requestProgramList(long starId,final NetworkCallbacks.ListCallback<OcProgramListBean> callback) {
        // The same four headers as the rank requests (platform, user id, login token and app id)
        // are read from global state on each call.
        Header[] header = new Header[]{
                new BasicHeader("platform", "" + DorvatiaRouter.getPlatform()),
                new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())),
                new BasicHeader("token", GlobalUser.getToken()),
                new BasicHeader("appid", String.valueOf(AppConstants.appId))};

        final String url;
        // In the first CoreProvider branch the configured url is a format pattern that must take
        // the id as %d; if no config exists, a built-in pattern is used, so starId 123 gives
        // ...getPlanListForMobV2?args=[123].
        if (CoreProvider.isKugouApp()) {
            String configUrl = getConfigUrl(HttpRequestType.OC_PROGRAM_LIST);
            url = String.format(TextUtils.isEmpty(configUrl) ?
                    "https://api.service.example/biz/ChannelUServices/RoomLiveService/RoomLiveService/getPlanListForMobV2?args=[%d]" :
                    configUrl, starId);
        } else {
            // Otherwise the configured url is a plain prefix and the args query is appended, for
            // example prefix + "?args=[123]".
            url = getConfigUrl(HttpRequestType.OC_PROGRAM_LIST)+String.format("?args=[%d]",starId);
        }
        // The post is started from the cache executor rather than from the calling thread.
        sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequestFacade.post(context, url, header, null, new TextResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (callback != null) {
                            callback.onFail(statusCode, responseString);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        AppLog.debug("hjf","GetOcLiveProgramListProtocol=>"+responseString);
                        if (callback == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // A missing code reads as -1, so any body without "code": 0 goes to
                            // onFail with the server msg; this path is not moved to the UI
                            // handler.
                            int statusCode2 = jsonObject.optInt("code", -1);
                            if (statusCode2 != 0) {
                                String errorMsg = jsonObject.optString("msg");
                                if (callback != null) {
                                    callback.onFail(statusCode2, errorMsg);
                                }
                                return;
                            }

                            // The body is parsed a second time inside parseProgramList, and a null
                            // result from it is still passed to onDataParsed.
                            final List<OcProgramListBean> programList = parseProgramList(responseString);

                            // Only the success result is moved onto the UI thread, through
                            // HttpCore.sUiHandler.
                            HttpCore.sUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDataParsed(programList);
                                }
                            });
                        } catch (JSONException e) {
                            // When the response is not JSON, onFail runs with the HTTP status.
                            e.printStackTrace();
                            callback.onFail(statusCode, responseString);
                        }
                    }
                });
            }
        });
    }

    //解析节目列表
    private List<OcProgramListBean> parseProgramList(String responseString) {

        // Returns a list, possibly empty, or null when any required JSON lookup throws.
        List<OcProgramListBean> programList = new ArrayList<>();
        OcProgramListBean program;
        try {
            JSONObject dataObject=new JSONObject(responseString);
            // getJSONArray throws when "data" is absent or not an array, which ends the parse with
            // null.
            JSONArray programJsonArray=dataObject.getJSONArray("data");
            if (programJsonArray == null) {
                return null;
            } else {
                for (int i = 0; i < programJsonArray.length(); i++) {
                    JSONObject programObject=programJsonArray.getJSONObject(i);
                    if(programObject==null) continue;
                    // getJSONObject throws for an item without a "starInfo" object, so one such
                    // item makes the whole result null instead of being skipped.
                    JSONObject starInfoObject = programObject.getJSONObject("starInfo");
                    if(starInfoObject==null) continue;

                    String starId = programObject.optString("starId");
                    // Items whose starId is empty or holds any non-digit character are skipped;
                    // "-5" and "12a" both fail isDigitsOnly.
                    if (TextUtils.isEmpty(starId) || !TextUtils.isDigitsOnly(starId)) continue;

                    String starTags = programObject.optString("starTags");
                    String starTimeStr = programObject.optString("starTimeStr");
                    // showSongs falls back to "2" when absent, while the other optString fields
                    // fall back to an empty string.
                    String showSongs = programObject.optString("showSongs","2");
                    String showDetail = programObject.optString("showDetail");
                    boolean isLive = programObject.optBoolean("isLive");
                    boolean isFollow = programObject.optBoolean("isFollow");
                    String userLogo = starInfoObject.optString("userLogo");
                    boolean isExclusive = programObject.optBoolean("isExclusive");//独家
                    // singerExt arrives as a JSON string and is decoded into SingerExtEntity by
                    // JsonUtils further down.
                    String singerExt = programObject.optString("singerExt");

                    String starNickName = starInfoObject.optString("nickName");
                    // kugouId is read from starInfo, while starRoomId is read from the item
                    // itself.
                    long kugouId =  JsonValueUtils.optLong(starInfoObject,"kugouId");
                    long starRoomId =  JsonValueUtils.optLong(programObject,"starRoomId");
                    String showType = programObject.optString("showType");
                    // The server field "existVideo" is kept in isPre and stored through
                    // setExistVideo.
                    boolean isPre=programObject.optBoolean("existVideo");
                    String planId=programObject.optString("planId");
                    String timeSlot = programObject.optString("timeSlot");

                    program = new OcProgramListBean();
                    // Parsed only after the digit check above has passed.
                    program.setStarId(Long.parseLong(starId));
                    program.setStarTags(starTags);
                    program.setShowType(showType);
                    program.setStarTimeStr(starTimeStr);
                    program.setShowSongs(showSongs);
                    program.setShowDetail(showDetail);
                    program.setLive(isLive);
                    program.setFollow(isFollow);
                    program.setUserLogo(userLogo);
                    program.setExclusive(isExclusive);
                    program.setSingerExt((SingerExtEntity) JsonUtils.fromJson(singerExt, (Type) SingerExtEntity.class));
                    program.setNickName(starNickName);
                    program.setKugouId(kugouId);
                    program.setStarRoomId(starRoomId);
                    program.setExistVideo(isPre);
                    program.setPlanId(planId);
                    program.setTimeSlot(timeSlot);

                    programList.add(program);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            programList = null;
        }
        return programList;
    }

    /**
     * No FxConfigKey is supplied; requestProgramList gets its URL from getConfigUrl instead.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return null;
    }

}
