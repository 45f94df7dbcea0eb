package com.zaltatro.dorvatia.allinone.common.global;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.api.UserApi;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * The module's user service (loaded by ModuleApiProvider.getUserApi): the current user is the live
 * base's user provider; the user card opens through the app facade.
 */
public class UserApiImpl implements UserApi {
    @Override
    public RoomSession getUser() {
        return LiveBaseManager.getInstance().getUserProvider();
    }

    @Override
    public void showUserInfo(Context mContext, long kugouId, int type) {
        AppFacade.showUserInfo(mContext, kugouId, type);
    }

    @Override
    public void showUserInfo(Context mContext, long kugouId) {
        AppFacade.showUserInfo(mContext, kugouId);
    }
}
