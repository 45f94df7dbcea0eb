/*
 * Builds status reports for a live room and POSTs them as form data to a host taken from
 * configuration. The reports come back as RxJava Observables that the caller subscribes to. Each
 * public method picks a stats code and its extra fields. appendAdCode then adds the adcode field,
 * and postStats adds userid, roomid, stats and the token. postStats copies every parameter into a
 * form body and sends that body through a Retrofit service that is built anew for each request.
 */
package com.zaltatro.android.kuqun.kuqunchat.roompool;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 直播服务器请求
 */
public class StatsReporter {
    /**
     * The stats code is 3 when the user is the live owner and 2 otherwise. The stats argument
     * becomes dt and is sent only when it is positive. For example, an owner passing 60 sends
     * stats=3 and dt=60, while passing 0 sends no dt.
     */
    public static Observable<KuqunNetResult> reportLiveStats(int roomId, int stats) {
        int bt;
        if (GroupStatusManager.getInstance().isLiveOwner()) {
            bt = 3;
        } else {
            bt = 2;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("notifyPing", "stats:" + bt);
        }

        return buildStatsRequest(roomId, bt, stats);
    }

    public static Observable<KuqunNetResult> reportStatsByRoom(int roomId) {
        // Stats code 1 always carries a fixed dt of "1".
        return buildStatsRequest(roomId, 1, 1);
    }

    public static Observable<KuqunNetResult> reportStatsWithData(int roomId, String statsJson) {

        // Stats code 4 carries the caller's JSON in the data field and has no dt.
        RequestParams2 params = RequestParams2.create().put("data", statsJson);

        appendAdCode(params);

        return postStats(4, roomId, params);
    }

    private static Observable<KuqunNetResult> buildStatsRequest(int roomId, int scene, int segmentSeconds) {
        RequestParams2 params = RequestParams2.create();
        // Only scene 1 and positive segments of scenes 2 and 3 get a dt. Any other scene sends
        // none.
        if (scene == 1) {
            params.put("dt", "1");
        } else if ((scene == 2 || scene == 3) && segmentSeconds > 0) {
            params.putObject("dt", Integer.valueOf(segmentSeconds));
        }

        appendAdCode(params);

        return postStats(scene, roomId, params);
    }

    private static Observable<KuqunNetResult> postStats(int stats, int roomId, RequestParams2 params) {
        // The common fields are added after the scene-specific ones, on the same parameter set.
        Map<String, String> map = params.put("userid", String.valueOf(UserInfoHelper.getUserId()))
                .put("roomid", String.valueOf(roomId))
                .put("stats", String.valueOf(stats))
                .putToken("token").getParams();
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        // String.valueOf turns a null key or value into the text "null" instead of failing.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }
            builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        FormBody body = builder.build();
        // The same body is handed to a fresh RequestParams2 through putRequestBody, and the
        // resulting params become the query map. The body is then sent as the POST body.
        return createStatsService().postStats(RequestParams2.create().putRequestBody(body).getParams(), body);
    }

    private static StatsService createStatsService() {
        // The host comes from the VOICE_NULL_REPORT_HOST configuration key, with a built-in
        // default, and is used both as the base and as the URL list. The Gson converter and RxJava
        // adapter let postStats return Observable<KuqunNetResult>.
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.VOICE_NULL_REPORT_HOST, "https://live.example/api/v1/liveroom/rpt_stats")).setModuleName("VoiceNullProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.VOICE_NULL_REPORT_HOST, "https://live.example/api/v1/liveroom/rpt_stats")).prepare().build().create(StatsService.class);
    }

    private static void appendAdCode(RequestParams2 params) {
        if (params != null) {
            // adcode is the group session id. When that is empty it falls back to
            // getYushengUserId, and the field is left out when both are empty. A null params does
            // nothing.
            String code = GroupStatusManager.getInstance().getSessionId();
            if (TextUtils.isEmpty(code)) {
                code = KuqunUtilsCommon.getYushengUserId();
            }
            if (!TextUtils.isEmpty(code)) {
                params.put("adcode", code);
            }
        }
    }

    interface StatsService {
        /**
         * 上报直播间状态
         */
        @POST(".")
        Observable<KuqunNetResult> postStats(@QueryMap Map<String, String> params, @Body RequestBody body);
    }
}
