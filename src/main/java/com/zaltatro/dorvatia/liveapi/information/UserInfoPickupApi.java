/*
 * Single factory that returns a RoomView for the given activity. It is built from the caller's
 * anchorState flag, a UserStateCallback and a RoomView.RoomViewAction.
 */
package com.zaltatro.dorvatia.liveapi.information;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomView;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;

public interface UserInfoPickupApi {

    RoomView getUserInfoPickupEntranceDelegate(Activity activity,
                                               boolean anchorState,
                                               UserStateCallback callback,
                                               RoomView.RoomViewAction action);
}
