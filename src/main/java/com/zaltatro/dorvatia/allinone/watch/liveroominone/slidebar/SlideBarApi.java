package com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.entity.SlideBarMessageCenterEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The room parameters that the slide bar, joy menu and gift tab requests send, and the slide bar's
 * message center request.
 */
public class SlideBarApi {

    private static final FxConfigKey MESSAGE_CENTER_KEY = new FxConfigKey("api.fx.liveroom.slidebar_message_center");

    /** The room kind that combines the room type and the live type (see getRoomKind). */
    public static int getRoomTypeV2() {
        return LiveRoomInOneStaticCache.getRoomKind();
    }

    public static int getLiveType() {
        return LiveRoomInOneStaticCache.getLiveType();
    }

    /**
     * The slide bar's message center of the room the viewer is in, parsed as a
     * SlideBarMessageCenterEntity and handed to callback; the request is tagged with class4Pid.
     */
    @SuppressWarnings("unchecked")
    public static void fetchMessageCenter(Class<? extends Activity> class4Pid, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient().url("https://service.example/fxservice/liveroom/slidebar/messageCenter")
                .configKey(MESSAGE_CENTER_KEY)
                .get()
                .param("kugouId", GlobalUser.getKugouId())
                .param("roomId", LiveRoomInOneStaticCache.getRoomId3())
                .param("roomType", getRoomTypeV2())
                .tag(class4Pid)
                .execute(new NetworkCallbacks.ObjectCallback<SlideBarMessageCenterEntity>() {
                    @Override
                    public void onSuccess(SlideBarMessageCenterEntity entity) {
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
