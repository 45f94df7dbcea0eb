/*
 * Posts the device model, app version and a fixed platform value to the record-entry endpoint,
 * tagged with the SHORT_VIDEO_RECORD_ENTRY config key. The response goes to the caller's callback.
 */
package com.zaltatro.dorvatia.shortvideo.entry.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ConfigKeys;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.core.protocol.AppVersion;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制入口协议开关
 */
public class RecordEntryProtocol extends BaseConfigProtocol{

    private static final String URL = "http://api.example/mfx-shortvideo/video/record-entry";

    public RecordEntryProtocol(Context mContext) {
        super(mContext);
    }

    public void requestRecordEntry(NetworkCallbacks.BaseStringCallback callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("model", DeviceUtils.getModel());
            jsonObject.put("version", AppVersion.getVersion());
            // The platform value is put as a number, not a string.
            jsonObject.put("platform", 5);
        } catch (JSONException e) {
            // If a put throws, the stack trace is printed and the object is still sent with the
            // fields added before the failure.
            e.printStackTrace();
        }

        // Caching is switched off on every call, just before the POST.
        setCacheEnabled(false);
        super.requestPost(false, URL, jsonObject, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ConfigKeys.SHORT_VIDEO_RECORD_ENTRY;
    }
}
