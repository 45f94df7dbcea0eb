/*
 * Collects request parameters into a string map through chained put calls that take values from
 * KuqunFacade, UserInfoHelper and the clock, and signs them. putSignedCommon and putRequestBody
 * add the common fields plus an MD5 signature over the sorted query and a serialized body.
 * putSignedCommonWith also adds device fields and lets KuqunDfidHelper and LurkSigner edit the
 * map, then signs the query plus another instance's form body. The signature key is written after
 * the query is built, so it is not part of its own input. signMap with md5Hex/toHex is a separate
 * salted digest.
 */
package com.zaltatro.common.network;

import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunDfidHelper;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * 请求参数构造器
 */
public final class RequestParams2 {
    /**
     * Appended after the joined pairs in signMap before hashing.
     */
    public static String signSalt = "YOUR_SIGN_SALT";

    /**
     * HashMap iteration order is arbitrary, so toFormBody, buildQuery and signMap each sort the
     * keys first.
     */
    private Map<String, String> params;

    private RequestParams2() {
        params = new HashMap<>();
    }

    public static RequestParams2 create() {return new RequestParams2();}

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Keys are sorted so equal maps encode to the same body, which matters because
     * putSignedCommonWith signs this encoding.
     */
    public RequestBody toFormBody() {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        FormBody.Builder builder = new FormBody.Builder();
        for (String k : keys) {
            builder.add(k, params.get(k));
        }
        return builder.build();
    }

    /**
     * Only the first vararg is used as the key: putUid("userid") stores under userid, putUid()
     * under uid.
     */
    private String valueOrDefault(String defaultKey, String... ifNull) {
        return (ifNull == null || ifNull.length == 0) ? defaultKey : ifNull[0];
    }

    /**
     * Returns the override at the given position, or the default key when there is none.
     */
    private String valueAt(String defaultKey, int index, String... keys) {
        // Positional variant for multi-key puts: putTokenInfo("t") yields the keys t, version and
        // pid.
        return (keys == null || keys.length <= index) ? defaultKey : keys[index];
    }


    /**
     * 添加后台appid
     */
    public RequestParams2 putAppId(String... kes) {
        params.put(valueOrDefault("appid", kes), String.valueOf(KuqunFacade.getAppVersionCode()));
        return this;
    }

    /**
     * 添加token
     */
    public RequestParams2 putToken(String... kes) {
        params.put(valueOrDefault("token", kes), UserInfoHelper.getUserName());
        return this;
    }

    /**
     * 添加三件套:
     * token
     * version
     * pid（用户id）
     */
    public RequestParams2 putTokenInfo(String... kes) {
        params.put(valueAt("token", 0, kes), UserInfoHelper.getUserName());
        params.put(valueAt("version", 1, kes), String.valueOf(KuqunFacade.getSdkVersion()));
        params.put(valueAt("pid", 2, kes), String.valueOf(UserInfoHelper.getUserId()));
        return this;
    }

    /**
     * 添加版本号
     */
    public RequestParams2 putClientVer(String... kes) {
        int sdkVer = KuqunFacade.getSdkVersion();
        params.put(valueOrDefault("clientver", kes), String.valueOf(sdkVer));
        return this;
    }

    /**
     * 添加版本号
     */
    public RequestParams2 putVersion(String... kes) {
        params.put(valueOrDefault("version", kes), String.valueOf(KuqunFacade.getSdkVersion()));
        return this;
    }

    /**
     * 添加mid
     */
    public RequestParams2 putMid(String... kes) {
        params.put(valueOrDefault("mid", kes), KuqunFacade.getLoginKey());
        return this;
    }

    /**
     * 添加客户端时间戳(seconds)
     */
    public RequestParams2 putClientTime(String... kes) {
        // Seconds come from integer division, so 12999 ms gives 12.
        params.put(valueOrDefault("clienttime", kes), String.valueOf(System.currentTimeMillis() / 1000));
        return this;
    }

    /**
     * 添加uid(用户id)
     */
    public RequestParams2 putUid(String... kes) {
        params.put(valueOrDefault("uid", kes), String.valueOf(UserInfoHelper.getUserId()));
        return this;
    }

    /**
     * 添加platform
     */
    public RequestParams2 putPlatform(String... kes) {
        params.put(valueOrDefault("platform", kes), KuqunFacade.getAppIdText());
        return this;
    }

    /**
     * 添加基础参数
     *
     * @clienttime
     * @dfid
     * @uuid
     */
    public RequestParams2 putCommonParams() {
        String dfid = KuqunFacade.getAccountId();
        // Chained puts overwrite existing keys, and an empty account id is sent as "-".
        put("clienttime", String.valueOf(SystemUtils.getCurrentTimeSeconds()))
                .put("mid", KuqunFacade.getLoginKey())
                .put("dfid", TextUtils.isEmpty(dfid) ? "-" : dfid)
                .put("uuid", KuqunFacade.getAndroidId())
                .put("appid", String.valueOf(KuqunFacade.getAppVersionCode()))
                .putObject("clientver", KuqunFacade.getSdkVersion());
        return this;
    }

    public RequestParams2 put(String k, String v) {
        params.put(k, v);
        return this;
    }

    public RequestParams2 putObject(String k, Object v) {
        // null is stored as an empty string rather than the text null.
        params.put(k, v == null ? "" : String.valueOf(v));
        return this;
    }


    /**
     * 准备签名公共参数
     *
     * @param body 请求体序列化后内容，json/form
     */
    public RequestParams2 putSignedCommon(String body) {
        // A null body is signed as an empty string.
        body = body == null ? "" : body;
        KuqunFacade.getContext();
        // These six keys overwrite whatever the caller put before; any other keys already in the
        // map stay and enter the signed query too.
        params.put("dfid", KuqunFacade.getAccountId());
        params.put("appid", String.valueOf(KuqunFacade.getAppVersionCode()));
        params.put("mid", KuqunFacade.getLoginKey());
        params.put("uuid", KuqunFacade.getAndroidId());
        params.put("clientver", String.valueOf(KuqunFacade.getSdkVersion()));
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000));

        String query = buildQuery(params);
        // For example, params {a=1, b=2} and body "x" sign the string a=1b=2x.
        params.put("signature", sign(query + body));
        return this;
    }


    /**
     * Serializes the body in memory and signs it through putSignedCommon. On IOException the
     * content stays empty and the request is still signed over the query alone.
     */
    public RequestParams2 putRequestBody(RequestBody body) {
        String content = "";
        if (body != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedSink sink = Okio.buffer(Okio.sink(out));
            try {
                // The sink buffers, so flush must run before out is read or the string may be
                // incomplete; out.toString decodes with the platform default charset.
                body.writeTo(sink);
                sink.flush();
                content = out.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(sink);
                closeQuietly(out);
            }
        }
        putSignedCommon(content);
        return this;
    }


    /**
     * 签名
     */
    public static String sign(String content) {
        // The secret wraps the content on both sides before Md5Encoder.encode hashes it.
        String secret = AdapterManager.getFactory().getConfig().getSecret();
        return Md5Encoder.encode(secret + content + secret);
    }

    /**
     * Pairs are joined as k=v with no separator, so {b=2, a=1} gives a=1b=2. A null value appears
     * as the text null, empty keys are skipped, and a null or empty map gives an empty string.
     */
    public static String buildQuery(Map<String, ?> params) {
        if (params == null || params.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        appendSorted(params, builder);
        return builder.toString();
    }


    private static void appendSorted(Map<String, ?> params, StringBuilder builder) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (String k : keys) {
            if (TextUtils.isEmpty(k)) continue;
            builder.append(k).append("=").append(params.get(k));
        }
    }


    /**
     * A null array and null elements are skipped; an IOException is printed and the loop goes on
     * with the rest.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable closeable : closeables)
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * 拷贝参数
     */
    public RequestParams2 putAll(Map<String, String> other) {
        // Entries from other replace existing ones with the same key.
        params.putAll(other);
        return this;
    }

    /**
     * 增加签名参数（公共参数和业务参数）
     *
     * @param url        http path
     * @param endPointer
     * @param other      业务参数
     */
    public RequestParams2 putSignedCommonWith(String url, boolean endPointer, RequestParams2 other) {
        // A null other becomes an empty instance, whose form body encodes to an empty string.
        if (other == null) {
            other = RequestParams2.create();
        }
        AppContext.ensureInitialized();
        params.put("dfid", KuqunFacade.getAccountId());
        params.put("appid", String.valueOf(KuqunFacade.getAppVersionCode()));
        params.put("mid", KuqunFacade.getLoginKey());
        params.put("uuid", KuqunFacade.getAndroidId());
        params.put("clientver", String.valueOf(KuqunFacade.getSdkVersion()));
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("sysVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("kfd", KuqunFacade.getAndroidId());
        // KuqunDfidHelper and LurkSigner receive the live map and may add or change entries before
        // the query is built. other's params go to LurkSigner but are never merged into this map.
        KuqunDfidHelper.addDfid(url, params);


        LurkSigner.signParams(url, endPointer, params, other.getParams());

        String query = buildQuery(params);
        String body = "";
        // The body part is other's sorted form encoding with pairs joined by &, so {y=2, x=1}
        // gives x=1&y=2.
        if (other != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedSink sink = Okio.buffer(Okio.sink(out));
            try {
                other.toFormBody().writeTo(sink);
                sink.flush();
                body = out.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(sink);
                closeQuietly(out);
            }
        }
        // The signature covers the query, then the body: a query a=1 and body x=1 sign a=1x=1.
        params.put("signature", sign(query + body));
        return this;
    }


    /**
     * 计算参数签名
     */
    public static String signMap(Map<String, Object> params) {
        // Unlike buildQuery, pairs are joined with & and the trailing & is removed before the salt
        // is appended, so {b=2, a=1} hashes a=1&b=2 followed by signSalt.
        StringBuilder sb = new StringBuilder();

        Set<String> keySet = params.keySet();
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        Arrays.sort(keyArray, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareStrings((String) o1, (String) o2);
            }

            public int compareStrings(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });
        for (String k : keyArray) {
            sb.append(k).append("=").append(params.get(k)).append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(RequestParams2.signSalt);
        String result = "";
        try {
            // Keeps characters 8 to 23 of the 32-character lowercase hex digest, i.e. the middle
            // 16; any exception leaves the result empty.
            result = md5Hex(sb.toString()).toLowerCase().substring(8, 24);
        } catch (Exception e) {
        }
        return result;
    }

    public static String md5Hex(String src) throws Exception {
        // getBytes uses the platform default charset.
        return toHex(md5Digest(src.getBytes()));
    }

    public static byte[] md5Digest(byte[] src) throws Exception {
        MessageDigest alg = MessageDigest.getInstance("MD5");
        return alg.digest(src);
    }

    public static String toHex(byte[] input) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (input != null && i < input.length) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes ff rather than ffffffff;
            // one-digit values get a leading 0, so 10 gives 0a.
            String hex = Integer.toHexString(input[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0").append(hex);
            } else {
                sb.append(hex);
            }
            i++;
        }
        // The result is upper case, and a null input yields an empty string.
        return sb.toString().toUpperCase();
    }

}
