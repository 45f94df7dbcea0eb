package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.GuideBrainRoomListEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The rooms of the mini-program guide banner (or the one room's info panel) shown on the home
 * page, with the interval the next poll should wait ({@link GuideBrainRoomListEntity}).
 */
public class GuideBrainProtocol {

    private static final String ROOM_LIST_URL = "https://api.service.example/appservice/miniprogram/guideBrain/roomList";
    private static final FxConfigKey ROOM_LIST_KEY = new FxConfigKey("MP_GUIDE_BRAIN_ROOM_LIST");

    public void requestRoomList(NetworkCallbacks.ResponseCallback<GuideBrainRoomListEntity> callback) {
        HttpClientFactory.createRequest()
                .setUrl(ROOM_LIST_URL)
                .setConfigKey(ROOM_LIST_KEY)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("device", AppFacade.getDeviceId())
                .addParam("platform", AppFacade.getPlatform())
                .addParam("version", AppFacade.getVersionCode())
                .get()
                .execute(callback);
    }
}
