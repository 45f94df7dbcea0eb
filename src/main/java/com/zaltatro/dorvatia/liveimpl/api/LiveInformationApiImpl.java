/*
 * Implements UserInfoPickupApi by creating a new UserInfoPickupDelegate on each call. It passes
 * the activity, weak-network flag, user state callback and room view action straight through and
 * returns the delegate as a RoomView.
 */
package com.zaltatro.dorvatia.liveimpl.api;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomView;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;
import com.zaltatro.dorvatia.liveapi.information.UserInfoPickupApi;
import com.zaltatro.dorvatia.modul.information.highlight.UserInfoPickupDelegate;

public class LiveInformationApiImpl implements UserInfoPickupApi {
    @Override
    public RoomView getUserInfoPickupEntranceDelegate(Activity activity, boolean isWeakNet, UserStateCallback userStateCallback, RoomView.RoomViewAction action) {
        return new UserInfoPickupDelegate(activity, isWeakNet, userStateCallback, action);
    }
}
