package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The main frame's room delegate; when the app turns active again the main frame asks it to
 * refresh the room, which loads the delegate's data again while it is alive.
 */
public class RoomDelegate extends Delegate {

    public RoomDelegate(Activity activity) {
        super(activity);
    }

    public void refreshRoom() {
        if (!alive || isActivityUnavailable()) {
            return;
        }
        onInitData();
    }
}
