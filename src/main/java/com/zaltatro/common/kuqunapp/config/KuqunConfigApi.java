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

import retrofit2.adapter.rxjava.g;
import retrofit2.f;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.s;

/**
 * 基础数据请求
 */
public class KuqunConfigApi {

    /**
     * 获取基础配置
     * @return 配置
     */
    public static rx.d<KuqunBaseConfigResult> fetchBaseConfig(long userId, int extra, String guide,
            int modelId, int power) {
        // Each optional field is sent only when set. userid and token go only for a positive
        // userId, extra only when non-zero, guide_args only when non-empty, and switch and youth
        // only when positive.
        ConfigService service = createService(ConfigKeys.KUQUN_BASE_CONFIG);
        RequestParams2 req = RequestParams2.create();
        if (userId > 0) {
            req.putObject("userid", userId);
            req.putToken("token");
        }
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

        // The body is built after all fields are added, and this same instance is posted, so
        // fields added after this line are not sent.
        final RequestBody body = req.toFormBody();
        Map<String, String> params = RequestParams2.create().putRequestBody(body).getParams();
        return service.getConfig(params, body);
    }

    /**
     * Builds a new service on every call. The base address is the host configured for key, or the
     * given default.
     */
    private static ConfigService createService(ConfigKey key) {
        s.a_2 builder = new s.a_2();
        s retrofit = builder.a("KuqunBaseConfig").a(new ConfigResultConverterFactory().create())
                .a(g.a())
                .a(ServerHostUtils.getHostsOrDefault(key, "https://config.example/api/v2/config/base"))
                .a().b();
        return retrofit.a(ConfigService.class);
    }

    public interface ConfigService {
        @POST
        rx.d<KuqunBaseConfigResult> getConfig(@QueryMap Map<String, String> params,
                                                          @Body RequestBody body);
    }

    /**
     * Every response body is parsed into KuqunBaseConfigResult, whatever type is requested.
     */
    public static class ConfigResultConverterFactory extends f.a_2 {

        public ConfigResultConverterFactory create() {
            return new ConfigResultConverterFactory();
        }

        @Override
        public f<ResponseBody, KuqunBaseConfigResult> a(Type type,
                Annotation[] annotations, s retrofit) {
            return new f<ResponseBody, KuqunBaseConfigResult>() {
                @Override
                public KuqunBaseConfigResult a(ResponseBody value) throws IOException {
                    // An empty body yields null, which isNetSuceed treats as failure.
                    String json = value.string();
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    KuqunBaseConfigResult result = new KuqunBaseConfigResult();
                    try {
                        JSONObject object = new JSONObject(json);
                        result.status = object.optInt("status");
                        result.errcode = object.optInt("errcode");
                        result.error = object.optString("error");
                        // Without a data object the status is kept but getData() stays null, so
                        // isNetSucceed is false even when status is 1.
                        JSONObject objData = object.optJSONObject("data");
                        if (objData == null) {
                            return result;
                        }
                        KuqunBaseConfigResult.ConfigData data = new KuqunBaseConfigResult.ConfigData();
                        JSONObject objCurency = objData.optJSONObject("currency");
                        JSONObject objGuide = objData.optJSONObject("guide");
                        JSONObject objStarCurrency = objData.optJSONObject("starCurrency");
                        // Missing sub-objects become "" so callers can test them with
                        // TextUtils.isEmpty. Present ones are kept as raw JSON text.
                        data.currency = objCurency == null ? "" : objCurency.toString();
                        data.guide = objGuide == null ? "" : objGuide.toString();
                        data.starCurrency = objStarCurrency == null ? "" : objStarCurrency.toString();
                        // The JSON key "switch" fills switchVal. optInt gives 0 when it is absent,
                        // which turns every flag off.
                        data.switchVal = objData.optInt("switch");
                        data.model = objData.optInt("model");
                        result.setData(data);
                    } catch (Exception e) {
                        // A parse failure returns the partly filled result. Invalid JSON leaves
                        // status at 0, so it counts as failure.
                        e.printStackTrace();
                    }
                    return result;
                }
            };
        }
    }
}
