package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SlideBarDiversionToFxEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner of the room's sidebar that leads the user over to the full app (its texts, images
 * and link), for the given place (1: the room's sidebar).
 */
public class SlideBarDiversionProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the sidebar's diversion banner. */
    public static final FxConfigKey SIDEBAR_DIVERSION = new FxConfigKey("SIDEBAR_DIVERSION");

    public SlideBarDiversionProtocol() {
        super(DorvatiaRouter.getAppContext());
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SIDEBAR_DIVERSION;
    }

    public void request(int position, EntityCallback<SlideBarDiversionToFxEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
