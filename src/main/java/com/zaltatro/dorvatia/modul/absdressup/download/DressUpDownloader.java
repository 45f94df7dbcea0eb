/*
 * Supplies the dress-up config downloader (config type 2) as a lazily created singleton and
 * fetches its config from the server. The reply is a JSON object whose "data" string must parse as
 * DressConfigResponse; that string is then kept in DressUpPrefs under the config's pref key. The
 * ConfigCallback hears success only after the string is stored. A missing reply, empty data, a
 * failed parse or any exception all end in failure with code 0.
 */
package com.zaltatro.dorvatia.modul.absdressup.download;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.absdressup.entity.DressConfigResponse;
import com.zaltatro.dorvatia.modul.absdressup.entity.DressUpConfigEntity;
import com.zaltatro.dorvatia.modul.absdressup.prefs.DressUpPrefs;

import org.json.JSONObject;

/**
 * Singleton for config type 2, the dress-up resources. It stores the response's "data" text as
 * the cached config, which loadCachedConfig parses as DressConfigResponse.
 */
public class DressUpDownloader extends DressConfigDownloader {
    private DressUpDownloader() {
        super(DressUpConfigEntity.forType(2));
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final DressUpDownloader instance = new DressUpDownloader();
    }

    public static DressUpDownloader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Asks the server for the current config, then downloads and unpacks the zip it names when it
     * differs from the one already unpacked.
     */
    public void start() {
        fetchConfig();
    }

    @Override
    protected void requestConfigFromServer(final ConfigCallback callback) {
        HttpClientFactory.newProtocolClient()
                .url("https://gift.service.example/revenue/dressUp/config/zipFile")
                .request(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> netResponse) {
                        if (netResponse == null || netResponse.data == null) {
                            AppLog.debug("requestConfig response null");
                            // This calls the anonymous callback's own onFailure, so the
                            // ConfigCallback gets code 0, the same as for a network failure.
                            onFailure(null);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(netResponse.data);
                            final String content = jsonObject.optString("data");
                            // optString returns "" when "data" is absent, so a missing field and
                            // an empty one both fail here.
                            if (TextUtils.isEmpty(content)) {
                                AppLog.debug("requestConfig data null");
                                onFailure(null);
                                return;
                            }
                            // The parse only validates the content; the raw string is stored.
                            DressConfigResponse response = new Gson().fromJson(content, DressConfigResponse.class);
                            // Gson returns null for the text "null"; malformed text throws instead
                            // and is caught below.
                            if (response == null) {
                                AppLog.debug("data illegal");
                                onFailure(null);
                                return;
                            }
                            // The write happens only after every check passes, so a rejected reply
                            // leaves the previously stored config in place.
                            DressUpPrefs.put(AppContextHolder.getContext(), DressUpDownloader.this.config.configPrefKey, content);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(null);
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<String> netResponse) {
                        if (callback != null) {
                            // Every failure reports 0; the response's own code is not passed on.
                            callback.onFailure(0);
                        }
                    }
                });
    }
}
