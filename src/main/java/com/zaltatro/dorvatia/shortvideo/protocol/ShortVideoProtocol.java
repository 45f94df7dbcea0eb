package com.zaltatro.dorvatia.shortvideo.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.ConfigKeys;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Short-video requests of the main app: whether the followed users posted new videos (the data
 * carries "hasNew" and "count") and the page path of an encoded short-video link.
 */
public class ShortVideoProtocol extends BaseConfigProtocol {

    private static final String FOCUS_UPDATE_URL = "http://api.example/mfx-shortvideo/video/focus/update";
    private static final String PATH_URL = "http://api.example/mfx-shortvideo/video/path";

    /** The request running now; it picks the config key of its URL. */
    private FxConfigKey configKey;

    public ShortVideoProtocol(Context context) {
        super(context);
    }

    /** New videos of the users the signed-in user follows. */
    public void requestFocusUpdate(NetworkCallbacks.BaseStringCallback callback) {
        configKey = ConfigKeys.SHORT_VIDEO_FOCUS_UPDATE;
        setCacheEnabled(false);
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", SessionState.getKugouId());
        } catch (JSONException e) {
            // plain values only
        }
        super.requestGet(false, FOCUS_UPDATE_URL, params, (ResponseCallback) callback);
    }

    /** The page path that the encoded link (encodeC) stands for. */
    public void requestPath(String encodeC, NetworkCallbacks.BaseStringCallback callback) {
        configKey = ConfigKeys.SHORT_VIDEO_PATH;
        setCacheEnabled(false);
        JSONObject params = new JSONObject();
        try {
            params.put("c", encodeC);
        } catch (JSONException e) {
            // plain values only
        }
        super.requestGet(false, PATH_URL, params, (ResponseCallback) callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return configKey;
    }
}
