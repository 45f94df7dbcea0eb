/*
 * Fetches one page of song sheets of a given type. getSongSheetList combines the page, page size
 * and type with the session's user id and token, the app id and version, and three device
 * identifiers. It then GETs the URL stored in ConfigManager under SONG_SHEET_LIST, and the raw
 * response goes to the callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.fingerprint.DeviceFingerprint;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SongSheetListProtocol extends BaseHttpRequest {
    public SongSheetListProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void getSongSheetList(final int page, final int pageSize, final int type, final NetworkCallbacks.BaseStringCallback callback) {
        final JSONObject params = new JSONObject();
        try {
            params.put("pid", SessionState.getKugouId());
            params.put("token", SessionState.getToken());
            params.put("appid", AppFacade.getAppId());
            params.put("page", page);
            params.put("type", type);
            params.put("pageSize", pageSize);
            // A null or empty device fingerprint is replaced with "-", so "dfid" never goes out
            // empty or missing.
            String fingerprint = DeviceFingerprint.getDfid();
            if (TextUtils.isEmpty(fingerprint)) {
                fingerprint = "-";
            }
            // getFxDeviceId is inherited from BaseHttpRequest. "mid", "uuid" and "dfid" are three
            // separate device values.
            params.put("mid", getFxDeviceId());
            params.put("uuid", AppFacade.getUuid());
            params.put("dfid", fingerprint);
            params.put("clientver", AppFacade.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // There is no fallback address, so the configured value is used even when it is empty.
        final String url = ConfigManager.getInstance().getValue(HttpRequestType.SONG_SHEET_LIST);
        requestGet(url, params, callback);
    }
}
