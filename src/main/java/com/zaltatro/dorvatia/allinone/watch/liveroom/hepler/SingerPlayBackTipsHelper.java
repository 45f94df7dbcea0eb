package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SingerPlayBackRemindTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The singer-playback tips of the room: whether they may be asked for now, and the request for
 * their text. tipsShown: shown in this room; tipsPending: a request is under way. The room's
 * delegate clears both when the room goes.
 */
public final class SingerPlayBackTipsHelper {

    private static final String URL = "https://api.example/mfx/realsing/playback/remind_tips";

    public static volatile boolean tipsShown;

    public static volatile boolean tipsPending;

    private SingerPlayBackTipsHelper() {
    }

    /** The playback switch is on and the tips were neither shown nor asked for in this room. */
    public static boolean isTipsEnabled() {
        return FAConstant.isPlaybackEnabled() && !tipsShown && !tipsPending;
    }

    public static void fetchTips(Activity activity, String songName, final ObjectCallback<SingerPlayBackRemindTipsEntity> callback) {
        tipsPending = true;
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .referenceKey(activity != null ? activity.getClass() : null)
                .param("appid", AppFacade.getAppId())
                .param("kugouId", GlobalUser.getKugouId())
                .param("starKugouId", LiveRoomInOneStaticCache.getKugouId2())
                .param("roomId", LiveRoomInOneStaticCache.getRoomId())
                .param("songName", songName)
                .get()
                .execute(new ObjectCallback<SingerPlayBackRemindTipsEntity>() {
                    @Override
                    public void onSuccess(SingerPlayBackRemindTipsEntity entity) {
                        tipsPending = false;
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        tipsPending = false;
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        tipsPending = false;
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
