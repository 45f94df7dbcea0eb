package com.zaltatro.dorvatia.core.common.login;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.modul.user.event.DetailEvent;

/**
 * One third-party sign-in channel (QQ, Weibo, WeChat, ...) bound to an activity. The outcome of
 * an authorization is posted as a {@link DetailEvent}: kind 1 with the channel type, open id,
 * access token and extra; kind 0 for a cancel; kind 2 for a failure with its message.
 */
public abstract class ThirdPartyLoginItem {

    protected Activity activity;

    public ThirdPartyLoginItem(Activity activity) {
        this.activity = activity;
    }

    /** The channel type sent with the login request. */
    public abstract int getType();

    /** The icon shown for this channel. */
    public abstract int getIconRes();

    /** Starts the channel's authorization. */
    public abstract void login();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Drops the activity; a later login does nothing. */
    public void release() {
        activity = null;
    }

    protected boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }

    protected void notifySuccess(int type, String openId, String accessToken, String extra) {
        EventBus2.getDefault().post(new DetailEvent(type, openId, accessToken, extra));
    }

    protected void notifyError(int type, String message) {
        notifyLoginError(type, message);
    }

    protected void notifyCancel(int type) {
        EventBus2.getDefault().post(new DetailEvent(0, type, null));
    }

    public static void notifyLoginError(int type, String message) {
        EventBus2.getDefault().post(new DetailEvent(2, type, message));
    }
}
