package com.zaltatro.dorvatia.allinone.watch.floating.core;

import android.content.Context;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.watch.floating.PlayBackBean;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatWindowParams;
import com.zaltatro.dorvatia.allinone.watch.floating.control.BaseFloatingDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OcLiveStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelRoomInfo;

/**
 * What the floating window's delegates may ask of the window that hosts them: its call
 * parameters, context and room, and the state of its stream and player.
 */
public interface FloatingContext {

    /** The parameters the floating window was opened with. */
    FloatWindowParams getParams();

    Context getContext();

    int getRoomId();

    /** The stream type now playing. */
    int getStreamType();

    boolean isPlaying();

    boolean isMute();

    /** Whether the room is offline and the window shows offline content. */
    boolean isOfflineMode();

    /** Whether a failed stream may be retried from the error view. */
    boolean canRetry();

    /** Whether the cover stays up until the stream has rendered, instead of being hidden at once. */
    boolean shouldDelayBackground();

    /** Whether the skin colours are off for the window's widgets. */
    boolean isSkinDisabled();

    boolean isFloatingVisible();

    /** The room whose stream plays: the star's room in a channel room, else the room itself. */
    int getEffectiveRoomId();

    long getKugouId();

    boolean isLocalPlay();

    /** The room went offline: the window stops the stream and shows offline content. */
    void showOffline();

    void onGetStreamSuccess(int type, @StreamLayout int layout);

    void showErrorView();

    void onGetHorizontalStatus(long roomId, boolean isHorizontal);

    void onGetRoomType(int roomType, int subType);

    PlayBackBean getPlayBackBean();

    int getFloatType();

    boolean isSpecialType();

    String getSessionId();

    boolean isDestroyed();

    /** Messages the delegates send to the window. */
    void handleMessage(Message msg);

    void onError(int errorCode, String message);

    void onStreamError();

    void onStreamStopped();

    void setOfficialRoomInfo(OfficialChannelRoomInfo info);

    void setOfficialStarInfo(OfficialChannelRoomInfo.OfficialChannelStarInfo info);

    OfficialChannelRoomInfo getOfficialRoomInfo();

    OfficialChannelRoomInfo.OfficialChannelStarInfo getOfficialStarInfo();

    boolean isOfficialChannelRoom();

    boolean isOfficialChannelSwitch();

    void switchToOfficialChannelRoom(int targetRoomId);

    void addDelegate(BaseFloatingDelegate delegate);

    int getOrientation();

    void initDelegates();

    /** Whether the window runs the room itself (socket and live stream) rather than a local player. */
    boolean shouldHandleOwnBusiness();

    boolean isSeamlessSupported();

    /** The room's official channel status, read before the window asks for the channel's stream. */
    void setRoomInfoEntity(OcLiveStatusEntity roomInfoEntity);
}
