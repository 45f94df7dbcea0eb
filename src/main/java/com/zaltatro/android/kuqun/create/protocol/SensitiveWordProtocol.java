/*
 * Checks a keyword against a remote sensitive-word service and returns the reply as an RxJava
 * Observable of SensitiveCheckResult. checkSensitiveWord builds a form body and passes query
 * parameters derived from it. It then calls the Retrofit interface built by buildService, whose
 * converter factory parses the JSON reply. Through the RxJava call adapter, the request runs only
 * when the Observable is subscribed.
 */
package com.zaltatro.android.kuqun.create.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 校验敏感词
 */
public class SensitiveWordProtocol {


    public static rx.Observable<SensitiveCheckResult> checkSensitiveWord(String keyword) {
        // The host comes from the config key, falling back to the default URL.
        SensitiveWordApi wordApi = buildService(ConfigKeys.filterKeywordCheck,"http://filter.mobile.musicapp.example/keyword/check_v2");
        // Form fields are the keyword, the user id as a string, from=client and the token.
        RequestBody body = RequestParams2.create().put("keyword", keyword)
                .put("uid", String.valueOf(UserInfoHelper.getUserId()))
                .put("from", "client")
                .putToken("token")
                .toFormBody();
        // The query map is taken from a new RequestParams2 holding the same body, and that body is
        // also sent as the POST payload.
        return wordApi.checkKeyword(
                RequestParams2.create().putRequestBody(body).getParams(),
                body);
    }


    /**
     * A new Retrofit service is built on every call; nothing is cached between checks.
     */
    private static SensitiveWordApi buildService(ConfigKey configKey, String defaultUrl) {
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(configKey, defaultUrl))
                .setModuleName("CheckSensitiveWordProtocol")
                .addConverterFactory(new SensitiveWordConverterFactory().create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(configKey, defaultUrl))
                .prepare()
                .build()
                .create(SensitiveWordApi.class);
    }


    interface SensitiveWordApi {
        /**
         * 校验是否含有敏感词
         */
        @POST(".")
        rx.Observable<SensitiveCheckResult> checkKeyword(@QueryMap Map<String, String> keys,
                                                @Body RequestBody requestBody);

    }


    public static class SensitiveWordConverterFactory extends Converter.Factory {

        /**
         * Returns a new factory instance rather than this one.
         */
        public SensitiveWordConverterFactory create() {
            return new SensitiveWordConverterFactory();
        }

        @Override
        public Converter<ResponseBody, SensitiveCheckResult> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, SensitiveCheckResult>() {
                @Override
                public SensitiveCheckResult convert(ResponseBody value) throws IOException {
                    // Reads the whole body as a string; an empty body yields null instead of a
                    // result.
                    String json = value.string();
                    if (TextUtils.isEmpty(json))
                        return null;
                    SensitiveCheckResult result = new SensitiveCheckResult();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if(KgLog.isLogEnabled()){
                            KgLog.logDebugWithTag("CheckSensitiveWordProtocol","json:" + jsonObject.toString());
                        }
                        // Missing fields default to 0 or an empty string.
                        result.setStatus(jsonObject.optInt("status"));
                        result.setErrcode(jsonObject.optInt("errcode"));
                        result.setError(jsonObject.optString("error"));
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Without a data object the result carries only the status fields, with
                        // timestamp 0 and result false.
                        if (data == null)
                            return result;
                        result.setTimestamp(data.optInt("timestamp"));
                        JSONObject info = data.optJSONObject("info");
                        if (info != null) {
                            result.setResult(info.optBoolean("result"));
                        }

                    } catch (JSONException e) {
                        // On malformed JSON the partly filled result is still returned; if parsing
                        // failed at once, status stays 0 and isSuccess is false.
                        e.printStackTrace();
                    }

                    return result;
                }
            };
        }
    }
}
