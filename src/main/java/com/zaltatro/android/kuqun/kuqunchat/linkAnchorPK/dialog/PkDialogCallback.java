package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

/**
 * What the anchor PK views and dialogs ask of the anchor PK controller.
 */
public interface PkDialogCallback {

    void onLinkToggle(boolean show);

    void onLinkRequest();

    void onPkMenuClick();

    void onLinkAction(int action);

    void onLinkCancel();

    void showProfile(boolean isSelf);

    void onInviteClicked(boolean isSelf);

    void notifyPkEvent(boolean available);

    void onLinkStart();

    void sendPkGift(int giftId);

    void hideFinishAnim();

    void onMemberClick();

    void setLinkStatus(int currentStatus);
}
