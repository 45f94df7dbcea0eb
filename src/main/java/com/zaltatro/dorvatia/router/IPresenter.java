package com.zaltatro.dorvatia.router;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

/**
 * What the live-room router does once the room has been entered.
 */
interface IPresenter {
    void afterEnter(Context context, Bundle bundle, ILiveRoomListEntity feedsEntity);
}
