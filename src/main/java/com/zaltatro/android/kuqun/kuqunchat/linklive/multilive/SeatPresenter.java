package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * Drives the seats of a multi-seat layout: it listens to the seat views and turns their clicks
 * into seat requests of the room.
 */
public interface SeatPresenter extends KuqunLiveSeatView.SeatListener {

    /** The room page the seats belong to. */
    DelegateFragment getFragment();

    /** Links the member clicked on a seat; anchor is true for an anchor seat of a battle. */
    void setLinkMember(KuQunMember member, boolean anchor);

    void onSeatOpened(int seatIndex);

    void onSeatClosed(int seatIndex);

    /**
     * Sends a seat request of the group for the user: action 1 toggles the seat's mic and action 2
     * takes or leaves it; status 1 means the seat is open.
     */
    void requestSeat(int groupId, long userId, int seatIndex, int action, int status);
}
