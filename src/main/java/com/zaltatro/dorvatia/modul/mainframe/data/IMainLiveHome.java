/*
 * Parcelable contract whose implementations receive a Runnable through onEnterRoom.
 */
package com.zaltatro.dorvatia.modul.mainframe.data;

import android.os.Parcelable;

public interface IMainLiveHome extends Parcelable {

    void onEnterRoom(Runnable runnable);
}
