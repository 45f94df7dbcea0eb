/*
 * Reads host lists from AppConfig, with a one-element default when none are set, and builds salted
 * MD5 signatures over sorted parameters. signParamsMap copies a String map and hands it to
 * signParams.
 */
package com.zaltatro.common.network;

import android.text.TextUtils;

import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.Md5Encoder;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ServerHostUtils {
    public static String[] getHostsOrDefault(ConfigKey configKey, String orDefault) {
        String[] hosts = getHosts(configKey);
        // A null or empty list falls back to a single-element array holding orDefault.
        if(hosts==null||hosts.length==0){
            return new String[]{orDefault};
        }
        return hosts;
    }

    @Deprecated
    public static String[] getHosts(ConfigKey key) {
        return AppConfig.getInstance().getValues(key);
    }

    public static String signParamsMap(String salt, Map<String, String> map, String other) {
        Map<String, Object> params = new HashMap<>();
        // Copying into an Object map lets signParams accept it and leaves the caller's map
        // unchanged.
        params.putAll(map);
        return signParams(salt, params, other);
    }

    public static String signParams(String salt, Map<String, Object> params, String other) {
        if (params == null || params.size()< 0) {
            return "";
        }
        StringBuilder parameterToSign = new StringBuilder();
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
        // Pairs are concatenated without separators, then other if non-empty, then the salt wraps
        // both ends: salt S, {b=2, a=1} and other x give SA=1b=2xS before hashing.
        for (String k : keyArray) {
            parameterToSign.append(k).append("=").append(params.get(k));
        }
        if (!TextUtils.isEmpty(other)) {
            parameterToSign.append(other);
        }
        parameterToSign.insert(0, salt);
        parameterToSign.append(salt);
        Md5Encoder md5Encoder = new Md5Encoder();
        return md5Encoder.encode(parameterToSign.toString());
    }
}
