package com.zaltatro.dorvatia.allinone.adapter.roomsession;

import android.view.View;

/**
 * A room view that is attached, kept for a duration and dismissed. isShowing reports which state
 * it is in.
 */
public interface RoomView {
    void attachView(View view);

    void dismiss();

    boolean isShowing();

    void setDuration(long duration);

    /** The account whose page the view belongs to; a view bound to another account is dismissed. */
    void bindAccountId(long accountId);

    interface RoomViewAction {
        void perform();
    }
}
