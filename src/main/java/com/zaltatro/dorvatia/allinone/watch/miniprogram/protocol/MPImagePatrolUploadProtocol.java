/*
 * Uploads a JPEG screenshot for patrol through a direct HTTP client instead of requestInnerAsync.
 * The bytes are posted as the request entity, with appId, uploadKey and a millisecond timestamp
 * sent as headers.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 小程序巡查截图上传：JPEG 原始字节作请求体，带上小程序 appId 与上传许可的 uploadKey；
 * 答复（图片地址）原文交给回调。
 */
public class MPImagePatrolUploadProtocol extends BaseMiniProgramProtocol {

    private static final String UPLOAD_PATH = "/fxservice/miniprogram/inner/patrol/uploadImage";
    private static final FxConfigKey UPLOAD_KEY = new FxConfigKey("MP_PATROL_IMAGE_UPLOAD");

    @Override
    public FxConfigKey getConfigKey() {
        return UPLOAD_KEY;
    }

    public void upload(String appId, String uploadKey, byte[] data, NetworkCallbacks.BaseStringCallback callback) {
        // A non-empty value configured under the same key replaces the whole URL; otherwise the
        // base URL plus path is used.
        String configured = FxConfigManager.getInstance().getConfigValue(UPLOAD_KEY);
        String url = TextUtils.isEmpty(configured) ? getBaseUrl() + UPLOAD_PATH : configured;
        HttpClientFactory.newDefaultClient()
                .setUrl(url)
                .addHeader("appId", TextUtils.isEmpty(appId) ? getDefaultAppId() : appId)
                .addHeader("uploadKey", uploadKey)
                .addHeader("time", String.valueOf(System.currentTimeMillis()))
                .post()
                .setContentType("image/jpeg")
                .setEntity(data)
                .execute(callback);
    }
}
