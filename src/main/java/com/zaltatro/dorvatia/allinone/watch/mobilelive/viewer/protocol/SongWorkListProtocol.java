package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongWorkDataEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks for a page of the song works of a room's star (the song list a viewer orders from), asked
 * from the room the viewer is in; the parsed SongWorkDataEntity goes to the callback. The requests
 * are tagged with the owner (the list's loader) that made the protocol.
 */
public class SongWorkListProtocol {

    private final Object owner;

    public SongWorkListProtocol(Object owner) {
        this.owner = owner;
    }

    public void request(int fromRoomId, long roomId, int page, int pageSize, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/mobilelive/song_work_list")
                .get()
                .param("fromRoomId", fromRoomId)
                .param("roomId", roomId)
                .param("page", page)
                .param("pageSize", pageSize)
                .param("kugouId", GlobalUser.getKugouId())
                .tag(owner)
                .execute(new NetworkCallbacks.ObjectCallback<SongWorkDataEntity>() {
                    @Override
                    public void onSuccess(SongWorkDataEntity entity) {
                        if (callback != null) {
                            callback.onSuccess((BaseEntity) entity);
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
