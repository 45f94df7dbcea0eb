/*
 * Tells the server that a real-name check for a user in a group has finished, through a
 * synchronous Retrofit POST. sendRealNameCallback builds the client and a form body holding the
 * group, the user, the source and an auth_type flag. It then makes a query map from that body and
 * returns the decoded KuqunNetResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import com.zaltatro.android.kuqun.RetrofitHelper;

public class KuqunRealNameCallbackProtocol {

    /**
     * With source-only retention, the annotation marks the int source parameter for tools and is
     * gone at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthSource {
    }

    public static KuqunNetResult sendRealNameCallback(int groupId, long memId, @AuthSource int source) {
        RealNameCallbackApi protocol = RetrofitHelper.createBuilder().setModuleName("KuqunRealNameAuthCallback")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create()).setUrls(ServerHostUtils.getHostsOrDefault(ConfigKeys.REALNAME_AUTH_CALLBACK_URL, "https://m1fxgroup.zaltatro.com/api/v3/group/realname_auth_callback"))
                .prepare()
                .build().create(RealNameCallbackApi.class);
        RequestBody body = RequestParams2.create()
                .putToken()
                .putObject("groupid", groupId)
                .putObject("userid", memId)
                .putObject("source", source)
                .putObject("auth_type", AppRuntime.isDorvatiaApp() ? "1" : "0")
                .toFormBody();
        Map<String, String> params = RequestParams2.create().putRequestBody(body).getParams();

        try {
            // Returns null when the call throws, and also when Retrofit gives no body for a
            // non-2xx response, so callers must check for null.
            return protocol.sendCallback(params, body).execute().body();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return null;
    }

    public interface RealNameCallbackApi {
        @POST(".")
        retrofit2.Call<KuqunNetResult> sendCallback(@QueryMap Map<String, String> params, @Body RequestBody body);
    }
}
