/*
 * Sends one GET for a page of the room's song orders. The parameters are the room id, the page
 * number, a fixed page size, the signed-in user's token and id, the app id and the device's Wi-Fi
 * address. The request is tagged with the calling Activity's class and a config key, and the
 * caller's callback receives the parsed SongOrderList or the failure directly.
 */
package com.zaltatro.dorvatia.allinone.watch.song.protocol;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderList;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of the song orders in the room; the parsed page goes to the callback.
 */
public class SongOrderListProtocol {

    /**
     * Every request sends this as pageSize; callers cannot ask for another size.
     */
    public static final int PAGE_SIZE = 20;

    public static void request(Context context, int roomId, int page,
                               ObjectCallback<SongOrderList> callback) {
        JSONObject pm = new JSONObject();
        // If a put throws, the trace is printed and the request still goes out with only the keys
        // added before the failure.
        try {
            pm.put("roomId", roomId);
            pm.put("page", page);
            pm.put("pageSize", PAGE_SIZE);
            pm.put("token", GlobalUser.getToken());
            pm.put("pid", GlobalUser.getKugouId());
            pm.put("appid", AppConstants.APP_ID);
            // The address is read through the router's context, not through the context passed in.
            pm.put("clientip", UrlRouter.getWifiIpAddress(DorvatiaRouter.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/vodcenter/songorder/songOrderList";
        // The page class is null when context is not an Activity, such as an application context.
        HttpClientFactory.newDefaultClient().setUrl(url).get()
                .setParams(pm).setPageClass(
                ((context instanceof Activity) ? ((Activity) context).getClass() : null))
                .setConfigKey(HttpRequestType.SONG_ORDER_LIST).execute(callback);
    }
}
