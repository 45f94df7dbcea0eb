/*
 * Builds signed parameter maps for requests. Common device and account fields are added to a map,
 * a signature is computed over the sorted query of that map plus a form-encoded body string, and
 * then every value, signature included, is URL-encoded in place. Two schemes exist: signParams and
 * the LurkSigner-based buildSignedRequest. It also turns a Hashtable into a sorted form query
 * string or a StringEntity.
 */
package com.zaltatro.android.kuqun.request;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunDfidHelper;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.network.LurkSigner;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.utils.KgLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.entity.StringEntity;

public class RequestParamsBuilder {

    /**
     * The caller's map only feeds the body string for the signature; the returned map is a new one
     * holding the common fields and signature, not the caller's entries.
     */
    public static Map<String, Object> buildParams(Map<String, Object> map) {
        Map<String, Object> form = new HashMap<>();
        return buildParamsWithBody(form, map);
    }

    /**
     * Signs with an empty body and mutates and returns the caller's map, so its own entries are
     * kept and encoded.
     */
    public static Map<String, Object> buildParamsWithoutBody(Map<String, Object> map) {
        return signParams(map, null);
    }

    /**
     * Values are never null after encodeValues, which the Hashtable copy needs since it rejects
     * null values.
     */
    public static Hashtable<String, Object> toHashtable(Map<String, Object> map) {
        Map<String, Object> configuredParams = buildParams(map);
        return new Hashtable(configuredParams);
    }

    public static Map<String, Object> buildParamsWithBody(Map<String, Object> form, Map<String, Object> map) {
        RequestBody formBody = formBody(map);
        String str = "";
        if (null != formBody) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedSink sink = Okio.buffer(Okio.sink(baos));
            try {
                // If writing fails, str stays empty and the signature is computed as if there were
                // no body.
                formBody.writeTo(sink);
                sink.flush();
                str = baos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                RequestParams2.closeQuietly(sink);
                RequestParams2.closeQuietly(baos);
            }
        }
        return signParams(form, str);
    }

    public static Hashtable<String, Object> toHashtableBody(Map<String, Object> map) {
        Map<String, Object> configuredParams = buildParams(map);
        return new Hashtable(configuredParams);
    }

    // 只针对body为application/x-www-form-urlencoded 的参数
    // 构建一个和okhttp类似的参数，只是用来签名时参与计算
    private static RequestBody formBody(Map<String, Object> params) {
        // Sorted keys give a fixed body order for the signature; a null value becomes the text
        // "null". Example: {b=2, a=1} serializes as a=1&b=2.
        final List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : keys) {
            builder.add(key, "" + params.get(key));
        }
        return builder.build();
    }

    /**
     * Returns null for a null or empty table, or if the entity cannot be created.
     */
    public static StringEntity toStringEntity(final Hashtable<String, Object> params) {
        if (params == null || params.size() == 0) {
            return null;
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(toQueryString(params));
            // set header
            entity.setContentType("application/x-www-form-urlencoded");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Keys are sorted and both keys and values are encoded. Example: {b="x y", a=1} gives
     * a=1&b=x%20y.
     */
    public static final String toQueryString(final Hashtable<String, Object> params) {
        final List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder encodedParams = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // Hashtable does not support null value. Check the source in case of NPE.
            Object value = params.get(key) == null ? "" : params.get(key);
            encodedParams.append(urlEncode(key)).append("=").append(urlEncode(value.toString()));
            if (i != keys.size() - 1) {
                encodedParams.append("&");
            }
        }
        return encodedParams.toString();
    }

    private static String urlEncode(final String value) {
        if (TextUtils.isEmpty(value)) return "";
        try {
            // URLEncoder writes spaces as + and a literal + as %2B, so the replace turns only
            // spaces into %20.
            return URLEncoder.encode(value, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void encodeValues(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Values are replaced through the entry itself, which is allowed during iteration,
            // unlike put.
            entry.setValue(urlEncode(value == null ? "" : value.toString()));
        }
    }

    // 添加公共参数，用参数串和 body 计算签名，再对参数值编码
    public static Map<String, Object> signParams(Map<String, Object> params, String body) {
        if (body == null) {
            body = "";
        }
        if(KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlogh", "configCommonUrlPara --- bodyStr:" + body);
        }
        AppContext.getContext();
        params.put("dfid", KuqunFacade.getAccountId());
        params.put("appid", KuqunFacade.getAppVersionCode());
        params.put("mid", KuqunFacade.getLoginKey());
        params.put("uuid", KuqunFacade.getAndroidId());
        params.put("clientver", String.valueOf(KuqunFacade.getSdkVersion()));
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1_000L));

        // The signature covers the raw values; encoding happens only after it is added, so the
        // signature value is encoded too.
        String sign = RequestParams2.sign(RequestParams2.buildQuery(params) + body);
        params.put("signature", sign);
        encodeValues(params);

        return params;
    }

    public static Map<String, Object> buildParamsForMethod(String method, Map<String, Object> params) {
        // A fresh map receives the common fields, so only the returned map carries them, and the
        // dfp flag is off.
        return buildSignedRequest(method, false, new HashMap<String, Object>(), params);
    }

    // 添加公共参数，经 LurkSigner 处理后连同 body 一起签名
    public static Map<String, Object> buildSignedRequest(String methodName, boolean supportDfp, Map<String, Object> signCmd2, Map<String, Object> paramMap) {
        AppContext.getContext();
        signCmd2.put("dfid", KuqunFacade.getAccountId());
        signCmd2.put("appid", KuqunFacade.getAppVersionCode());
        signCmd2.put("mid", KuqunFacade.getLoginKey());
        signCmd2.put("uuid", KuqunFacade.getAndroidId());
        signCmd2.put("clientver", String.valueOf(KuqunFacade.getSdkVersion()));
        signCmd2.put("clienttime", String.valueOf(System.currentTimeMillis()/1000));
        signCmd2.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        signCmd2.put("kfd", KuqunFacade.getAndroidId());


        // The method-specific dfid entry is already in the map when LurkSigner runs and when the
        // query is built.
        KuqunDfidHelper.addDfidObject(methodName, signCmd2);

        LurkSigner.signObjectParams(methodName, supportDfp, signCmd2, paramMap);
        // The query string and the body are both read after LurkSigner runs, so they reflect the
        // maps as it leaves them.
        String s1 = RequestParams2.buildQuery(signCmd2);

        RequestBody body = formBody(paramMap);
        String bodyStr = "";
        if (null != body) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedSink sink = Okio.buffer(Okio.sink(baos));
            try {
                body.writeTo(sink);
                sink.flush();
                bodyStr = baos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                RequestParams2.closeQuietly(sink);
                RequestParams2.closeQuietly(baos);
            }
        }

        signCmd2.put("signature", RequestParams2.sign(s1 + bodyStr));
        // paramMap values are not encoded here; only the returned signCmd2 map is.
        encodeValues(signCmd2);

        return signCmd2;
    }

}
