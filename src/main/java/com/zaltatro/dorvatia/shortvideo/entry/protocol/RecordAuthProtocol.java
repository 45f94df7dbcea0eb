package com.zaltatro.dorvatia.shortvideo.entry.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ConfigKeys;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.AppVersion;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制权限：当前用户能否录制/发布短视频
 */
public class RecordAuthProtocol extends BaseConfigProtocol {

    private static final String URL = "https://api.example/mfx-shortvideo/video/record-auth";

    public RecordAuthProtocol(Context mContext) {
        super(mContext);
    }

    public void requestRecordAuth(NetworkCallbacks.BaseStringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kugouId", SessionState.getKugouId());
            jsonObject.put("token", SessionState.getUserToken());
            jsonObject.put("version", AppVersion.getVersion());
            jsonObject.put("platform", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setCacheEnabled(false);
        super.requestPost(false, URL, jsonObject, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ConfigKeys.SHORT_VIDEO_RECORD_AUTH;
    }
}
