/*
 * Posts a form request for the base configuration and returns an RxJava Observable of the parsed
 * result. fetchBaseConfig adds only parameters with meaningful values and sends them both as a
 * form body and as query parameters derived from that body. Each call builds a fresh Retrofit
 * service whose converter parses the JSON by hand into KuqunBaseConfigResult.
 */
package com.zaltatro.common.kuqunapp.config;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 基础数据请求
 */
public class KuqunConfigApi {

    /**
     * 获取基础配置
     * @return 配置
     */
    public static Observable<KuqunBaseConfigResult> fetchBaseConfig(long userId, int extra, String guide,
            int modelId, int power) {
        // Takes element 0 of the host array returned for the key, with the literal URL passed as
        // the default.
        String url = ServerHostUtils.getHostsOrDefault(ConfigKeys.KUQUN_BASE_CONFIG, "https://config.example/api/v2/config/base")[0];
        ConfigService service = createService(url);
        RequestParams2 req = RequestParams2.create();
        // User id and token are added only for a positive user id, so an id of 0 or less sends no
        // credentials.
        if (userId > 0) {
            req.putObject("userid", userId);
            req.putToken("token");
        }
        // An extra of 0 is left out, as are modelId and power when they are 0 or less. modelId
        // travels under the name switch.
        if (extra != 0) {
            req.put("extra", String.valueOf(extra));
        }
        if (!TextUtils.isEmpty(guide)) {
            req.put("guide_args", guide);
        }
        if (modelId > 0) {
            req.put("switch", String.valueOf(modelId));
        }
        if (power > 0) {
            req.put("youth", String.valueOf(power));
        }

        final RequestBody body = req.toFormBody();
        // A second RequestParams2 derives the query map from the finished body, and that same body
        // is then posted.
        Map<String, String> params = RequestParams2.create().putRequestBody(body).getParams();
        return service.getConfig(url, params, body);
    }

    /**
     * Builds a new service on every call, for the first host configured for the key, or the
     * default.
     */
    private static ConfigService createService(String url) {
        // The base URL is the host with its path resolved to /, for example /api/v2/config/base
        // becomes /. The full URL goes in per call through @Url.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(HttpUrl.get(url).resolve("/"))
                .addConverterFactory(new ConfigResultConverterFactory().create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(ConfigService.class);
    }

    public interface ConfigService {
        @POST
        Observable<KuqunBaseConfigResult> getConfig(@Url String url, @QueryMap Map<String, String> params,
                                                          @Body RequestBody body);
    }

    public static class ConfigResultConverterFactory extends Converter.Factory {

        public ConfigResultConverterFactory create() {
            return new ConfigResultConverterFactory();
        }

        @Override
        public Converter<ResponseBody, KuqunBaseConfigResult> responseBodyConverter(Type type,
                Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, KuqunBaseConfigResult>() {
                @Override
                public KuqunBaseConfigResult convert(ResponseBody value) throws IOException {
                    String json = value.string();
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    KuqunBaseConfigResult result = new KuqunBaseConfigResult();
                    // Missing top-level fields default to 0 or an empty string through the opt
                    // calls. A malformed body is logged, and the partly filled result is still
                    // returned.
                    try {
                        JSONObject object = new JSONObject(json);
                        result.status = object.optInt("status");
                        result.errcode = object.optInt("errcode");
                        result.error = object.optString("error");
                        JSONObject objData = object.optJSONObject("data");
                        // Without a data object no payload is set, so isNetSucceed reports failure
                        // even when status is 1.
                        if (objData == null) {
                            return result;
                        }
                        KuqunBaseConfigResult.ConfigData data = new KuqunBaseConfigResult.ConfigData();
                        JSONObject objCurency = objData.optJSONObject("currency");
                        JSONObject objGuide = objData.optJSONObject("guide");
                        JSONObject objStarCurrency = objData.optJSONObject("starCurrency");
                        // Each of these is kept as its JSON object text, or as an empty string
                        // when it is absent or not an object.
                        data.currency = objCurency == null ? "" : objCurency.toString();
                        data.guide = objGuide == null ? "" : objGuide.toString();
                        data.starCurrency = objStarCurrency == null ? "" : objStarCurrency.toString();
                        data.switchVal = objData.optInt("switch");
                        data.model = objData.optInt("model");
                        data.richEnable = objData.optInt("richEnable");
                        data.nobelEnable = objData.optInt("nobelEnable");
                        result.setData(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }
            };
        }
    }
}
