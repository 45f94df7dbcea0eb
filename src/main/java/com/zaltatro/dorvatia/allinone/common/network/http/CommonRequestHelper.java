/*
 * Adds the shared query parameters and a signature to outgoing requests, and picks upload and
 * multipart URLs. FAConstant.isCloudStorageV3Enabled() chooses between two schemes throughout: v3
 * signs the whole parameter map and reads URLs from remote config through FxConfigManager, while
 * v2 puts a hashed "key" and uses the given or RemoteConfig URLs. addCommonParams must run after
 * the caller has put its own parameters, because the signature only covers what is in the map at
 * that point.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SignUtils;

import java.util.Map;

/**
 * 公共请求参数帮助类
 *
 */
public class CommonRequestHelper {
    
    /**
     * Both values are read once, when the class is initialised, and then reused for every request.
     */
    private static final int appId = AppConfig.getPortNumber();
    private static final String signKey = AppConfig.getEncryptKeyA();

    /**
     * 为请求添加公共参数
     * 
     * @param params 请求参数对象
     */
    public static void addCommonParams(RequestParams params) {
        int clientVersion = AppFacade.getVersionCode();
        // Seconds since the epoch, cast to int; "clienttime" and the v2 hash both use this same
        // value.
        int clientTime = (int) (System.currentTimeMillis() / 1000L);
        params.put("clientver", clientVersion);
        params.put("clienttime", clientTime);
        params.put("appid", appId);
        params.put("mid", AppFacade.getMID());
        params.put("dfid", AppFacade.getDeviceFingerprint());

        if (FAConstant.isCloudStorageV3Enabled()) {
            // v3: 参数名 signature
            String baseString = SignUtils.sign(signKey, SignUtils.buildSignContent((Map) params), "");
            // The signature is worked out before "signature" is put, so it covers the caller's
            // parameters plus the five common ones above, but not itself.
            params.put("signature", baseString);
        } else {
            // v2: 参数名 key
            StringBuilder baseString = new StringBuilder();
            // Example: with appId 1000, clientVersion 5 and clientTime 1700000000, the digest
            // input is "1000", then signKey, then "5" and "1700000000", all joined with no
            // separators.
            baseString.append(appId).append(signKey)
                    .append(clientVersion).append(clientTime);
            params.put("key", HashUtils.digest(baseString.toString()));
        }
    }

    /** Direct uploads get the same common parameters as the chunk steps. */
    public static void addUploadParams(RequestParams params) {
        // The parameters and signing are exactly those of addCommonParams, so either scheme
        // applies.
        addCommonParams(params);
    }

    public static String getUploadUrl() {

        if (FAConstant.isCloudStorageV3Enabled()) {
            String remote = FxConfigManager.getInstance().getConfigValue(
                    new FxConfigKey("api.fx.image.v3_upload", ""));
            // An empty or missing remote value falls back to the built-in v3 address.
            return TextUtils.isEmpty(remote) ? "http://image.upload.example/v3/upload" : remote;
        } else {
            return RemoteConfig.getPictureCloudUploadUrl();
        }
    }


    /**
     * 获取 v3 分片上传 initiate URL。
     * 远程配置为空时返回默认地址。
     */
    public static String getMultipartInitiateUrl() {
        // Unlike the other getters, this one does not check the v3 flag, so it always reads remote
        // config.
        String remote = FxConfigManager.getInstance().getConfigValue(
                new FxConfigKey("api.fx.bssulbig.v3_multipart_initiate", ""));
        if (TextUtils.isEmpty(remote)) {
            return "http://bssulbig.example/v3/multipart/initiate";
        }
        return remote;
    }

    /**
     * It has no logic of its own and returns the same URL as getMultipartInitiateUrl.
     */
    public static String getChunkInitUrl() {
        return getMultipartInitiateUrl();
    }

    /**
     * v3: 添加 body_empty 标记并对参数签名。
     */
    public static void addBodyEmptyParam(RequestParams params) {
        // When v3 is off, the params are left unchanged.
        if (FAConstant.isCloudStorageV3Enabled()) {
            params.put("body_empty", "1");
            // Signing comes after "body_empty" is put so that the flag is covered by the
            // signature.
            SignUtils.signParams(params);
        }
    }

    /**
     * 获取 bssul 上传 URL。
     * v3 模式下从远程配置读取，为空时返回默认地址；否则返回传入的地址。
     */
    public static String getBssulUploadUrl(String defaultUrl) {
        // In v3 mode the caller's defaultUrl is ignored, even when the remote value is empty.
        if (FAConstant.isCloudStorageV3Enabled()) {
            String remote = FxConfigManager.getInstance().getConfigValue(
                    new FxConfigKey("api.fx.bssul.v3_upload", ""));
            return TextUtils.isEmpty(remote) ? "http://bssul.example/v3/upload" : remote;
        }
        return defaultUrl;
    }

    /**
     * 获取 bssulbig 上传 URL。
     * v3 模式下从远程配置读取，为空时返回默认地址；否则返回传入的地址。
     */
    public static String getBssulBigUploadUrl(String defaultUrl) {
        if (FAConstant.isCloudStorageV3Enabled()) {
            String remote = FxConfigManager.getInstance().getConfigValue(
                    new FxConfigKey("api.fx.bssulbig.v3_upload", ""));
            // This fallback address is separate from the one returned by getMultipartInitiateUrl.
            return TextUtils.isEmpty(remote) ? "http://bssulbig.example/v3/upload" : remote;
        }
        return defaultUrl;
    }
}
