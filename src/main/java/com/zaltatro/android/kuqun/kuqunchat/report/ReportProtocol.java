/*
 * Builds Retrofit clients for two report endpoints and returns RxJava Observables. reportIllegal
 * posts a form with the group, the target user, the reporting user, a token, a type and an id.
 * getReportCategories fetches the categories with the user id, token and signed common parameters
 * in the query. Each call builds a new ReportApi through createApi, which looks up the host by
 * config key and falls back to the given URL. The request runs when the Observable is subscribed,
 * not when these methods return.
 */
package com.zaltatro.android.kuqun.kuqunchat.report;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class ReportProtocol {
    public static rx.Observable<KuqunNetResult> reportIllegal(int groupId, long userId, int type, int id) {
        ReportApi api = createApi(KuqunConfigKeys.reportIllegal, "https://chat-api.example/v2/report/illegal");
        RequestParams2 requestParams = RequestParams2.create();
        requestParams.putObject("group_id", groupId);
        requestParams.putObject("target_userid", userId);
        requestParams.putObject("userid", UserInfoHelper.getUserId());
        requestParams.putToken(new String[]{"token"});
        requestParams.putObject("type", type);
        requestParams.putObject("id", id);
        // The same form body goes to a fresh RequestParams2 through putRequestBody, whose map
        // becomes the query string, and is also sent as the POST body.
        RequestBody body = requestParams.toFormBody();
        return api.postReport(RequestParams2.create().putRequestBody(body).getParams(), body);
    }

    public static rx.Observable<KuqunReportCategoryResult> getReportCategories() {
        ReportApi api = createApi(KuqunConfigKeys.reportCategory, "https://chat-api.example/v2/report/category");
        RequestParams2 requestParams = RequestParams2.create()
                .putObject("userid", UserInfoHelper.getUserId())
                .putToken(new String[0])
                .putSignedCommon("");
        return api.getCategories(requestParams.getParams());
    }

    private static ReportApi createApi(ConfigKey srcUrl, String defaultUrl) {
        // The host lookup is done twice with the same arguments, once for the builder and once for
        // setUrls.
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(srcUrl, defaultUrl))
                .setModuleName("KuqunReportProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(srcUrl, defaultUrl))
                .prepare().build()
                .create(ReportApi.class);
    }


    public interface ReportApi {
        /**
         * The relative path "." sends each request to the base URL chosen in createApi instead of
         * to a sub-path.
         */
        @POST(".")
        rx.Observable<KuqunNetResult> postReport(@QueryMap Map<String, String> map, @Body RequestBody requestBody);

        @GET(".")
        rx.Observable<KuqunReportCategoryResult> getCategories(@QueryMap Map<String, String> map);
    }

}
