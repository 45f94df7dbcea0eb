package com.zaltatro.android.kuqun.kuqunchat.linklive.view;

import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * Hooks that LinkLivePresenter and LinkRequestController receive at construction to call back into
 * the view.
 */
interface LinkLiveViewCallback {

    int getRole();

    int getRoleType();

    void setHasLink(boolean hasLink);

    void onSeatChanged(KuQunMember oldMember, KuQunMember newMember, int type);

    void onResult(boolean success, int type);

    MemberOpDialogHelper getDialog();

    void onUserAction(long userId, int channelType);

    void refreshPanel();

    /** The member dialog's action button: applies for a seat, or withdraws a pending apply. */
    void onActionClick();

    /** Invites the member to a seat; manNum is the number of members the invite is for. */
    void inviteLink(long memberId, int manNum);

    /** The presenter that sends this view's mic requests (seat, invite, removal). */
    LinkLivePresenter getMicController();
}
