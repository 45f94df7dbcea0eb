package com.zaltatro.common.network.interceptor;

import com.zaltatro.common.network.RequestParams2;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters of the app (dfid, appid, mid, uuid, clientver, clienttime) and the
 * signature over them and the request body to the query of the request. Parameters already in the
 * url keep their value and are signed with the rest.
 */
public class YsReqParaInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        RequestParams2 params = RequestParams2.create();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        params.putRequestBody(request.body());
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            builder.setQueryParameter(entry.getKey(), entry.getValue());
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
