package com.zaltatro.dorvatia.shortvideo.opus.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.shortvideo.opus.entity.OpusInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The cover review states of the given short videos of the signed-in user (one entry per video
 * id).
 */
public class CoverStateProtocol extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("SHORT_VIDEO_COVER_STATE");

    public CoverStateProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    /** Nothing is requested for an empty list. */
    public void request(List<OpusInfoEntity> videos, ResponseCallback callback) {
        if (videos == null || videos.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (OpusInfoEntity video : videos) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(video.id);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
            params.put("videoIds", ids.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(getConfigUrl(getConfigKey()), params, callback);
    }
}
