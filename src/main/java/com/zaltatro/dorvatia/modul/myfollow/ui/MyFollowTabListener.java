package com.zaltatro.dorvatia.modul.myfollow.ui;

/**
 * A tab of the my-follow page: told of follow changes (through FollowActionListener) and of the
 * user signing in or out, so it can reload or clear its list.
 */
public interface MyFollowTabListener extends FollowActionListener {
    void onLoginSuccess();

    void onLogout();
}
