/*
 * Declares the calls the PK widgets make on the PK controller; KuqunPKPlayingView.bind hands one
 * such listener to its leader countdown bar and to its result view as the retry listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk;

import android.graphics.Point;

import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;

/**
 * What the PK views ask of the PK controller.
 */
public interface PkViewListener {

    void onPkSwitch(boolean pkOn, boolean force);

    void onShowPkDialog(boolean isOn);

    void onQueryState(boolean isHost);

    void onTakeSeat(boolean isHost, int seatIndex, PkTeamData state);

    void onSeatClick(int seatIndex, boolean isOwnMember, boolean dialogMode);

    void onReset();

    void onSendPosition(Point playerPoint, int seq, long timestamp, long userId);
}
