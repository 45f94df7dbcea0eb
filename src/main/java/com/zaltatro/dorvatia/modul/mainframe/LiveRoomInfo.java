/*
 * Read-only view of one live room's data, implemented by MainLiveRoomDataStore from its Bundle.
 */
package com.zaltatro.dorvatia.modul.mainframe;

/**
 * 直播间信息（业务相关）
 */
public interface LiveRoomInfo {

    String getImgPath();

    long getKugouId();

    String getNickName();

    int followStatus();

    String getUserLogo();

    long getUserId();

    double getDistance();

    int getPosition();

    long getRoomId();
}
