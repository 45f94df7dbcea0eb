package com.zaltatro.dorvatia.core.protocol.report;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.mainframe.ui.AdsEnterRoomInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reports the first start of the app (or the opening of an advertising link) and asks which live
 * room the advertisement that brought the user leads to. The callback gets onRoom with the parsed
 * answer when it names a room or a deeplink, and onNoRoom for an empty answer, a failure or a
 * network error.
 */
public class AppStartFirstActivateProtocol {

    private static final String URL = "https://api.example/adsystem/room/app_start_first_activate";

    private final Context context;

    public AppStartFirstActivateProtocol(Context context) {
        this.context = context;
    }

    /** The request sent on the first start of the app: no advertising link. */
    public static void request(Context context, AppStartCallback callback) {
        new AppStartFirstActivateProtocol(context).requestActivation(null, null, callback, 0);
    }

    /**
     * extraParams (may be null) go out as further parameters; url is the advertising link that
     * opened the app (null on a plain first start); source tells the two apart (0 first start,
     * 1 advertising link).
     */
    public void requestActivation(Map<String, ?> extraParams, String url, final AppStartCallback callback, int source) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .configKey(new FxConfigKey("api.fx.adsystem.app_start_first_activate"))
                .get()
                .param("kugouId", SessionState.getUserId())
                .param("oaid", AppFacade.getOaidFromCacheAndEncrypt())
                .param("deeplink", url == null ? "" : url)
                .param("source", source)
                .params(extraParams)
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        AdsEnterRoomInfo info = parse(data);
                        if (callback == null) {
                            return;
                        }
                        if (info != null && info.getStartRoom() != null) {
                            callback.onRoom(info);
                        } else {
                            callback.onNoRoom();
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onNoRoom();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNoRoom();
                        }
                    }
                });
    }

    /** The answer's data: referId and a startRoom object; null when the text is not JSON. */
    static AdsEnterRoomInfo parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            AdsEnterRoomInfo info = new AdsEnterRoomInfo();
            info.setReferId(json.optInt("referId"));
            JSONObject room = json.optJSONObject("startRoom");
            if (room != null) {
                AppStratFirstEnity startRoom = new AppStratFirstEnity();
                startRoom.kugouId = room.optLong("kugouId");
                startRoom.roomId = room.optInt("roomId");
                startRoom.deeplink = room.optString("deeplink", "");
                startRoom.source = room.optInt("source");
                if (startRoom.kugouId > 0 && startRoom.roomId > 0 || !TextUtils.isEmpty(startRoom.deeplink)) {
                    info.setStartRoom(startRoom);
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** The room (or deeplink) the advertisement leads to. */
    public static class AppStratFirstEnity {
        public long kugouId;
        public int roomId;
        public String deeplink;
        public int source;

        /** The entry source of the advertising system: 1 and 2 have their own, others the default. */
        public Source getSource() {
            switch (source) {
                case 1:
                    return Source.AD_DEEPLINK_TODAY_HEADLINE;
                case 2:
                    return Source.AD_DEEPLINK_QUICK_HAND;
                default:
                    return Source.AD_DEEPLINK_DEFAULT;
            }
        }
    }

    public interface AppStartCallback {
        void onRoom(AdsEnterRoomInfo adsEnterRoomInfo);

        void onNoRoom();
    }
}
