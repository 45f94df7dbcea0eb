package com.zaltatro.dorvatia.allinone.watch.liveroominone.api;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

public class TimeMachineSongApi {

    public void requestPlaySongInfo(String instanceId, int roomId, long targetUserId, int isEnterRoom, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().configKey(HttpRequestType.timeMachinePlaySongInfo)
                .url("https://api1.service.example/fx/timemachine/web/video/music/room/playSongInfo")
                .get()
                .param("playId", instanceId)
                .param("roomId", roomId)
                .param("pid", GlobalUser.getUserId())
                .param("appid", AppFacade.getAppId())
                .param("token", GlobalUser.getToken())
                .param("", targetUserId)
                .param("enterRoom", isEnterRoom)
                .param("", GlobalUser.getUserId())
                .execute(callback);
    }
}
