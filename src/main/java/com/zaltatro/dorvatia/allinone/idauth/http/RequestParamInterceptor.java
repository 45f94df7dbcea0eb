package com.zaltatro.dorvatia.allinone.idauth.http;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adds the parameters every authentication request carries: the session token and the client
 * time in seconds. With sign set, a "signature" follows: the MD5 of the params sorted by name
 * (name=value joined with &) with the session secret appended.
 */
public class RequestParamInterceptor extends BaseInterceptor {
    private final boolean sign;

    public RequestParamInterceptor(boolean sign) {
        this.sign = sign;
    }

    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        RequestInfo info = handle.getRequestInfo();
        if (info.params == null) {
            info.params = new LinkedHashMap<>();
        }
        String token = AuthSubmitter.getToken();
        if (!TextUtils.isEmpty(token)) {
            info.params.put("token", token);
        }
        info.params.put("clienttime", System.currentTimeMillis() / 1000);
        if (sign) {
            info.params.put("signature", signature(info.params, AuthSubmitter.getSecret()));
        }
        super.intercept(request, handle);
    }

    static String signature(Map<String, Object> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        if (secret != null) {
            sb.append(secret);
        }
        return md5(sb.toString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
