/*
 * MyFollowActivity implements this, leaving edit mode when the index equals its current tab.
 */
package com.zaltatro.dorvatia.modul.myfollow.helper;

public interface OnEditStateChangedListener {
    void onEditStateChanged(boolean z, int i);
}
