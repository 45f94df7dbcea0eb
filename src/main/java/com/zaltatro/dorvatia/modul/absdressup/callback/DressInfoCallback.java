package com.zaltatro.dorvatia.modul.absdressup.callback;

import com.zaltatro.dorvatia.modul.absdressup.entity.UserDressInfo;

/**
 * Result of loading the dress of both sides of a gift: the sender's and the receiver's, or a
 * failure when either could not be had.
 */
public interface DressInfoCallback {
    void onLoaded(UserDressInfo sender, UserDressInfo receiver);

    void onFailed();
}
