package com.zaltatro.dorvatia.allinone.sdk.main.follow;

/**
 * Answer of the cancel-follow dialog: the user confirmed the unfollow or kept following.
 */
public interface FollowDialogCallback {

    void onConfirm();

    void onCancel();
}
