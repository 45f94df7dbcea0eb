package com.zaltatro.dorvatia.modul.mainframe.download;

import android.text.TextUtils;

import com.zaltatro.common.player.EncodeConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONObject;

public class LiveShareCheckProcessor extends BaseProcessor {

    LiveShareCheckProcessor(OpenLiveHandler handler) {
        super(handler);
    }

    @Override
    public void start(final Object userData) {
        super.start(userData);

        HttpClientFactory.newDefaultClient()
                .url("https://api.example/general/config/setting").configKey(HttpRequestType.configSetting)
                .param("functionKey", "program_room_1080p_list")
                .param("configKey", SessionState.getUserInfo().getRoomId())
                .method("GET").request(new JsonObjectCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    return;
                }
                EncodeConfig.setHighQualityEnabled(TextUtils.equals(json.optString("value"), "1"));
            }

            @Override
            public void onFail(Integer id, String msg) {
                EncodeConfig.setHighQualityEnabled(false);
            }

            @Override
            public void onNetworkError() {
                EncodeConfig.setHighQualityEnabled(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isActivityFinishing() || isCanceled()) {
                    return;
                }
                proceed(userData);
            }
        });
    }

    @Override
    protected String getProcessorName() {
        return "CheckHighFpsProcessor";
    }

}
