package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.mic;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the Zego mic settings that the server sends in a stream's extraData JSON.
 */
public class ZegoApiManager {

    /**
     * The audio mix mode of the stream ("audioMixMode" in extraData); 0 when the config is
     * empty, not JSON or has no such key.
     */
    public static int getAudioMixModeByConfig(String extraData) {
        if (TextUtils.isEmpty(extraData)) {
            return 0;
        }
        try {
            return new JSONObject(extraData).optInt("audioMixMode", 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
