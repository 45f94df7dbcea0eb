/*
 * Appends key=value pairs to a URL as its query string, in the map's key order.
 */
package com.zaltatro.yusheng.pr.util;

import android.text.TextUtils;

import com.zaltatro.dorvatia.common.helper.CollectionUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 拼接URL查询参数
 */

public class GameUrlBuilder {
    public static String buildUrl(String originalUrl, TreeMap<String, Object> params){
        // A null URL or no params gives an empty string, not the URL unchanged.
        if(originalUrl == null || CollectionUtils.isEmpty(params)){
            return "";
        }
        String paramsStr= joinParams(params);

        if(originalUrl.contains("?")){
            if(originalUrl.endsWith("&")){
                originalUrl = originalUrl + paramsStr;
            }else {
                originalUrl = originalUrl + "&" +paramsStr;
            }
        }else {
            originalUrl = originalUrl +"?"+paramsStr;
        }
        return originalUrl;
    }
    public static String joinParams(Map<String,Object> params){
        StringBuilder stringBuilder= new StringBuilder();
        for (String key: params.keySet()){
            stringBuilder.append(key+"=");
            // Each value goes in as its string form, so a null value reads "null".
            stringBuilder.append(params.get(key));
            stringBuilder.append("&");
        }
        String url= stringBuilder.toString();
        // Drops the trailing "&"; an empty map gives "" and skips this step.
        if (!TextUtils.isEmpty(url)){
            url = url.substring(0,url.length()-1);
        }
        return url;
    }

}
