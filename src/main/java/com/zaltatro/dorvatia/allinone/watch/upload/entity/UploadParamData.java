/*
 * Collects upload request parameters through chained setters and renders them as a query string
 * appended to a base URL. create returns a fresh instance, and each setter stores one value and
 * returns this, so calls can come in any order before appendParamsAfter. authorization and
 * contentType never go into the query; they are only read back through their getters.
 */
package com.zaltatro.dorvatia.allinone.watch.upload.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonRequestHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UploadParamData implements BaseEntity {
    // 授权码
    private String authorization = "";

    // 文件扩展名
    private String extendName = "";

    private String bucket = "";

    private String contentType = "";

    /**
     * No setter changes this, so use_ext is always sent as "1".
     */
    private int useExt = 1;

    private String fileName = "";

    // 登录token
    private String token = "";

    // 登录userId
    private long userid;

    // 终端 id
    private String mid = "";

    // 设备指纹
    private String dfid = "";

    //包版本号
    private String clientver = "";

    private String type = "";

    //服务器ID
    private String serverId = "";

    // 应用ID
    private int appid;

    public static UploadParamData create() {
        return new UploadParamData();
    }

    public UploadParamData authorization(String authorization){
        this.authorization = authorization;
        return this;
    }

    public UploadParamData extendName(String extendName){
        this.extendName = extendName;
        return this;
    }

    public UploadParamData bucket(String bucket){
        this.bucket = bucket;
        return this;
    }

    public UploadParamData fileName(String fileName){
        this.fileName = fileName;
        return this;
    }
    public UploadParamData contentType(String contentType){
        this.contentType = contentType;
        return this;
    }

    public UploadParamData userId(long userid){
        this.userid = userid;
        return this;
    }

    public UploadParamData token(String token){
        this.token = token;
        return this;
    }

    public UploadParamData mid(String mid){
        this.mid = mid;
        return this;
    }

    public UploadParamData fingerId(String dfid){
        this.dfid = dfid;
        return this;
    }

    public UploadParamData clientver(String clientver){
        this.clientver = clientver;
        return this;
    }

    public UploadParamData appId(int appid){
        this.appid = appid;
        return this;
    }

    /**
     * An empty or null baseUrl yields "" instead of a URL.
     */
    public String appendParamsAfter(String baseUrl){
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        // Entries live in a HashMap, so their order in the rendered query is not fixed and may
        // differ from the order they are put here.
        Map<String, String> params = new HashMap<>();
        // fileName, token, mid, dfid and clientver are sent only when non-empty, and userid and
        // appid only when above zero, so their defaults add no keys.
        if (!TextUtils.isEmpty(fileName)) {
            params.put("filename", fileName);
        }
        // extendname, use_ext and bucket are always sent, even as empty strings, and their values
        // must not be null because every value is passed to URLEncoder.encode.
        params.put("extendname", extendName);
        params.put("use_ext", useExt + "");
        params.put("bucket", bucket);

        if (userid > 0) {
            params.put("userid", String.valueOf(userid));
        }
        if (appid > 0) {
            params.put("appid", String.valueOf(appid));
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(mid)) {
            params.put("mid", mid);
        }

        if (!TextUtils.isEmpty(dfid)) {
            params.put("dfid", dfid);
        }

        if (!TextUtils.isEmpty(clientver)) {
            params.put("clientver", clientver);
        }

        RequestParams requestParams = new RequestParams();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            // The one-argument URLEncoder.encode uses the platform default charset. For example,
            // an extendName of "a b" is stored as "a+b".
            String value = URLEncoder.encode(entry.getValue());
            requestParams.put(key, value);
        }
        // This runs after the encoding loop, so anything the helper adds to requestParams is
        // rendered into the URL without passing through URLEncoder here.
        CommonRequestHelper.addBodyEmptyParam(requestParams);
        return baseUrl + "?" + requestParams.toString();
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getContentType() {
        return this.contentType;
    }
}
