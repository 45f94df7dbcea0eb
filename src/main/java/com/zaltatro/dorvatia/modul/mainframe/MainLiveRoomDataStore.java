/*
 * Holds one live room's display data, read from a Bundle under the ARGS_ keys and KEY_PAGE_INDEX,
 * and exposes it through LiveRoomInfo. The room and kugou ids from the Bundle are passed to the
 * LiveComponentEntity constructor along with two fixed numbers. Follow status, room and live type,
 * and play mode are set later through setters. getOrientationRecord turns the layout reported by
 * LiveRoomLayoutHelper into a 1-or-2 orientation.
 */
package com.zaltatro.dorvatia.modul.mainframe;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomLayoutHelper;
import com.zaltatro.dorvatia.liveroom.LiveComponentEntity;
import com.zaltatro.dorvatia.modul.mainframe.data.IMainLiveHome;

/**
 * 数据存储类
 */
public class MainLiveRoomDataStore extends LiveComponentEntity implements LiveRoomInfo {
    public static final String ARGS_CID = "ARGS_CID";
    public static final String ARGS_NICK_NAME = "ARGS_NICK_NAME";
    public static final String ARGS_USER_LOGO = "ARGS_USER_LOGO";
    public static final String ARGS_IMG_PATH = "ARGS_IMG_PATH";
    public static final String ARGS_KUGOU_ID = "ARGS_KUGOU_ID";
    public static final String ARGS_ROOM_ID = "ARGS_ROOM_ID";
    public static final String ARGS_USER_ID = "ARGS_USER_ID";
    public static final String ARGS_DISTANCE = "ARGS_DISTANCE";
    public static final String ARGS_ON_ENTER_ROOM = "ARGS_ON_ENTER_ROOM";
    private String nickName = "";
    private int followStatus;
    private String userLogo = "";
    private String cid;
    private IMainLiveHome mainLiveHome;
    @StreamLayout
    private int orientation = 1;
    @StreamLayout
    private int sSugStreamOrientation = 1;
    /**
     * -2 until setRoomType is called.
     */
    private int mRoomType = -2;
    private int mLiveType = 0;
    private int mPlayMode = -1;
    private int currentPosition;
    private long userId;
    private String imgPath = "";
    private double mDistance;

    /**
     * getString returns null for absent keys, which overwrites the "" field defaults. Absent
     * numbers read as 0, and an absent KEY_PAGE_INDEX gives position 0.
     */
    public MainLiveRoomDataStore(Bundle bundle){
        super(bundle.getLong(ARGS_ROOM_ID), bundle.getLong(ARGS_KUGOU_ID), 2496, 2497);
        nickName = bundle.getString(ARGS_NICK_NAME);
        userLogo = bundle.getString(ARGS_USER_LOGO);
        imgPath = bundle.getString(ARGS_IMG_PATH);
        userId = bundle.getLong(ARGS_USER_ID, 0);
        mDistance = bundle.getDouble(ARGS_DISTANCE, 0.0);
        cid = bundle.getString(ARGS_CID);
        mainLiveHome = bundle.getParcelable(ARGS_ON_ENTER_ROOM);
        currentPosition = bundle.getInt("KEY_PAGE_INDEX");
    }

    public String getCid(){
        // Replaces a missing cid with "" on first read, so this getter never returns null, unlike
        // the other string getters.
        if (cid == null) {
            cid = "";
        }
        return cid;
    }

    @Override
    public String getImgPath() {
        return imgPath;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    public void setRoomType(int roomType, int liveType) {
        this.mRoomType = roomType;
        this.mLiveType = liveType;
    }

    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    @Override
    public int followStatus() {
        return followStatus;
    }

    @Override
    public String getUserLogo() {
        return userLogo;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public double getDistance() {
        return mDistance;
    }

    public IMainLiveHome getEnterRoom() {
        return mainLiveHome;
    }

    @Override
    public int getPosition() {
        return currentPosition;
    }

    /**
     * The live type decides first: 2 gives 1 and 3 gives 2. Otherwise play mode 2 gives 4 and any
     * other mode gives 0. Example: liveType 2 with playMode 2 gives 1.
     */
    private int getRoomType(int liveType, int playMode) {
        switch (liveType) {
            case 2:
                return 1;
            case 3:
                return 2;

        }
        switch (playMode) {
            case 2:
                return 4;
            case 1:
            case 3:
            default:
                return 0;
        }
    }

    public int getOrientationRecord(Context context, int modeType) {
        //差别化直播间参数
        int roomOrientation = LiveRoomLayoutHelper.getLayout(context, modeType);
        int sugStreamOrientation;
        // Any layout value other than 1 maps to 2. Example: a layout of 0 returns 2.
        if (roomOrientation != 1) {
            sugStreamOrientation = 2;
        } else {
            sugStreamOrientation = 1;
        }
        return sugStreamOrientation;
    }
}
