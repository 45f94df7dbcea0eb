/*
 * Declares how a live room join is driven: set the room id, mode and type, bind two views with a
 * saved-state Bundle, then request, retry, pause or leave the join, block a user by id, restore
 * state and destroy. isJoined returns a boolean and getDelegate returns a Delegate.
 */
package com.zaltatro.dorvatia.allinone.adapter.liveroomjoin;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.zego.RequestJoinParams;

public interface LiveRoomJoiner {
    void bindViews(View view, View view2, Bundle savedInstanceState);

    void blockUser(long userId);

    void destroy();

    Delegate getDelegate();

    boolean isJoined();

    void leaveRoom();

    void pauseRoom();

    void requestJoin(RequestJoinParams requestJoinParams);

    /**
     * Takes the same RequestJoinParams as requestJoin, plus three strings and a long.
     */
    void requestJoinWithInfo(RequestJoinParams requestJoinParams, String str, String str2, String str3, long j);

    void restoreState(Bundle savedInstanceState);

    void retryJoin();

    void setRoomId(long roomId);

    void setRoomMode(LiveRoomMode mode);

    void setRoomType(int roomType);
}
