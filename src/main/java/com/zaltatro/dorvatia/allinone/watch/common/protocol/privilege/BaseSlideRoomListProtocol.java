package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.promote.entity.SlideRoomListEntity;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

/**
 * Posts a slide room-list request to the URL configured under the protocol's key (or its path on
 * the primary host) and hands the page of rooms, with whether more follow, to the callback.
 */
public abstract class BaseSlideRoomListProtocol extends BaseConfigProtocol {

    public BaseSlideRoomListProtocol(Context context) {
        super(context);
    }

    @Override
    protected abstract String getPath();

    public void request(SlideRoomListRequestParams<?> params,
                        NetworkCallbacks.CountHasNextListCallback<SlideRoomListEntity> callback) {
        requestPost(getPath(), params.toJson(), callback);
    }
}
