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
}
