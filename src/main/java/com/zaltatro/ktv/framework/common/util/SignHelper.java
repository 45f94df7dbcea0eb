package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class SignHelper {
    public static String signSalt = "";

    public static String signParams(Map<String, Object > params) {

        String query = buildQueryString(params);

        return computeSign(query);
    }

    public static String signParamsCopy(Map<String, Object> params) {

        String query = buildQueryString(params);

        return computeSign(query);
    }

    public static String computeSign(String query) {
        if (TextUtils.isEmpty(query)) query = "";
        try {
            // logged before the salt is appended so the salt stays out of the log
            if (ErrorLogger.enabled) {
                ErrorLogger.log(query + "");
            }

            query += signSalt;

            Md5Encoder md5 = new Md5Encoder();

            String md5Result = md5.encode(query, "");

            if (!TextUtils.isEmpty(md5Result)) {
                md5Result = md5Result.substring(8, 24).toLowerCase();

                if (ErrorLogger.enabled) {
                    ErrorLogger.log(md5Result + "");
                }

                return md5Result;
            }
        } catch (Exception e) {
        }

        return "";
    }

    public static String buildQueryString(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();

        Set<String> keys = params.keySet();

        String[] queryKeys = keys.toArray(new String[keys.size()]);

        Arrays.sort(queryKeys, new Comparator<String>() {
            @Override
            public int compare(String s, String s2) {
                return compareKeys(s, s2);
            }

            private int compareKeys(String s, String s2) {
                return s.compareTo(s2);
            }
        });

        for (String key : queryKeys) {
            builder.append(key).append("").append(params.get(key)).append("");
        }

        String query = builder.toString();

        if (!TextUtils.isEmpty(query)) {
            query = query.substring(0, query.length() - 1);
        } else {
            query = "";
        }
        return query;
    }
}
