/*
 * Static helpers that build an MD5 request signature, cache the app version code, and turn a map
 * into a JSON string in two ways.
 */
package com.zaltatro.common.useraccount.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.Md5Encoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SignUtil {
    /**
     * Joins the timestamp, signStr, userId and appKey in that order with no separators, hashes the
     * result with MD5 and lowercases it. For example, (100, "ab", 7, key) hashes "100ab7" followed
     * by the key.
     */
    public static String encryptSign(long valueTimeStamp, String signStr, int userId, String appKey) {
        return new Md5Encoder().encode(valueTimeStamp + signStr + userId + appKey).toLowerCase();
    }

    /**
     * -1 means not yet loaded. Only a successful lookup with a value above 0 is reused, so failed
     * lookups are retried on the next call.
     */
    private static int versionCodeCache = -1;
    public static int getVersionCode(Context context)
    {
        if(versionCodeCache>0)
        {
            return versionCodeCache;
        }
        PackageManager pkMn = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pkInfo = pkMn.getPackageInfo(context.getPackageName(), 0);
            versionCode = pkInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
           // Returns 0 when the package is not found and -1 for other runtime failures, and caches
           // neither value.
           KgLog.ignoreThrowable(e);
            return 0;
        }catch (RuntimeException e)
        {
            KgLog.ignoreThrowable(e);
            return -1;
        }
        versionCodeCache = versionCode;
        return versionCodeCache;
    }

    // Map转换成Json格式的字符串
    @Deprecated
    public static String mapToString(HashMap map){
        // A null or empty map gives an empty string, not "{}".
        String str = "";
        if(map != null && map.size() != 0){
            str = "{";
            for(Map.Entry entry : (Set<Map.Entry>) map.entrySet()){
                str += "\"" + entry.getKey() + "\":";
                // Integer and Long values are written bare, and every other value, including null,
                // is written as quoted text.
                if(entry.getValue() instanceof Integer || entry.getValue() instanceof Long){
                    str += entry.getValue() + ",";
                }else{
                    str += "\"" + entry.getValue() + "\"" + ",";
                }
            }
            // Cuts the text at the last comma to drop the trailing separator before closing the
            // brace.
            str = str.substring(0, str.lastIndexOf(",")) + "}";
        }
        return str;
    }

    // Map转换成Json格式的字符串, 使用Gson转换
    public static String toJson2(Map map) {
        Gson gson = new Gson();
        String json = gson.toJson(map);
        return json;
    }
}
