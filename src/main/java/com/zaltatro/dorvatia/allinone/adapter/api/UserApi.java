/*
 * Declares user-related calls: the current RoomSession, and showing a user's info with or without
 * a type. Callers get it via ModuleApiProvider.getUserApi.
 */
package com.zaltatro.dorvatia.allinone.adapter.api;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;

/**
 * 封装用户相关的接口
 */
public interface UserApi {
    RoomSession getUser();

    void showUserInfo(Context mContext, long kugouId, int type);

    void showUserInfo(Context mContext, long kugouId);
}
