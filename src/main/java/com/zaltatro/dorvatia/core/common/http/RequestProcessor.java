package com.zaltatro.dorvatia.core.common.http;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Prepares requests of the app's own services: the standard parameters go into the query of
 * RequestSender's requests (values already in the URL are kept), and JSON bodies are built here.
 */
public final class RequestProcessor {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RequestProcessor() {
    }

    public static RequestHolder process(boolean isGet, RequestHolder holder) {
        if (holder == null || TextUtils.isEmpty(holder.url)) {
            return holder;
        }
        Map<String, Object> params = StandardParams.fillStandardParams(holder.url, false, new LinkedHashMap<String, Object>());
        if (params.isEmpty()) {
            return holder;
        }
        Uri uri = Uri.parse(holder.url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null && uri.getQueryParameter(e.getKey()) == null) {
                builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        holder.url = builder.build().toString();
        return holder;
    }

    /** The JSON as a request body, unchanged. */
    public static RequestBody createJsonBody(JSONObject json) {
        return RequestBody.create(JSON, (json == null ? new JSONObject() : json).toString());
    }

    /** The JSON with the standard parameters added, as a request body. */
    public static RequestBody encode(JSONObject json) {
        JSONObject body = json == null ? new JSONObject() : json;
        StandardParams.putStandardParams(body);
        return createJsonBody(body);
    }
}
