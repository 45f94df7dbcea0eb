/*
 * Forwards the post-entry hook to AppFacade.afterEnterFALiveRoom with the context and room list
 * entity.
 */
package com.zaltatro.dorvatia.router;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

class FALiveRoomRouterPresenter implements IPresenter {
    @Override
    public void afterEnter(Context context, Bundle bundle, ILiveRoomListEntity feedsEntity) {
        AppFacade.afterEnterFALiveRoom(context, feedsEntity);
    }
}
