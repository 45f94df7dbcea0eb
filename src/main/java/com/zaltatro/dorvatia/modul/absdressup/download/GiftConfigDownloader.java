/*
 * Supplies the config for type 1 by requesting it from a fixed gift-service endpoint. It runs as a
 * single shared instance. The response body must be a JSON object whose "data" string parses as
 * DiyGiftDownConfig. That raw string is stored under configPrefKey before success is reported,
 * which is where loadCachedConfig later reads it.
 */
package com.zaltatro.dorvatia.modul.absdressup.download;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.absdressup.entity.DiyGiftDownConfig;
import com.zaltatro.dorvatia.modul.absdressup.entity.DressUpConfigEntity;
import com.zaltatro.dorvatia.modul.absdressup.prefs.DressUpPrefs;

import org.json.JSONObject;

public class GiftConfigDownloader extends DressConfigDownloader {
    /**
     * The type is fixed to 1, which makes loadCachedConfig parse the stored string as
     * DiyGiftDownConfig.
     */
    private GiftConfigDownloader() {
        super(DressUpConfigEntity.forType(1));
    }

    private static class SingletonHolder {
        private static final GiftConfigDownloader instance =
                new GiftConfigDownloader();
    }

    public static GiftConfigDownloader getInstance() {
        return GiftConfigDownloader.SingletonHolder.instance;
    }

    @Override
    protected void requestConfigFromServer(final ConfigCallback callback) {
        HttpClientFactory.newProtocolClient()
                .type(HttpRequestType.CUSTOM_ROCKET_CONFIG)
                .url("https://gift.service.example/revenue/specialGift/customRocket/config/zipFile")
                .request(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        if (netResponse == null || netResponse.data == null) {
                            AppLog.debug("requestConfig response null");
                            // Local failures call this callback's own onFailure, so every
                            // rejection reaches the caller as onFailure(0).
                            onFailure(null);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(netResponse.data);
                            // optString returns an empty string for a missing key, so a missing
                            // "data" field takes the empty branch.
                            final String content = jsonObject.optString("data");
                            if (TextUtils.isEmpty(content)) {
                                AppLog.debug("requestConfig data null");
                                onFailure(null);
                                return;
                            }
                            Gson gson = new Gson();
                            // Parsing here only validates the data. It is the raw content string
                            // that gets stored, and it is parsed again when the config is loaded.
                            DiyGiftDownConfig config = gson.fromJson(content, DiyGiftDownConfig.class);
                            if (config == null) {
                                AppLog.debug("data illegal");
                                onFailure(null);
                                return;
                            }
                            // The qualified name is needed because the local variable config hides
                            // the inherited field.
                            DressUpPrefs.put(AppContextHolder.getContext(), GiftConfigDownloader.this.config.configPrefKey, content);
                            if(callback!=null){
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(null);
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<String> netResponse) {
                        // The network layer's response is not inspected, so every failure reaches
                        // the caller with code 0.
                        callback.onFailure(0);
                    }
                });
    }
}
