package com.zaltatro.shortvideoapp.common;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment2;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;

/**
 * Fragment whose content lives in delegates added with addDelegate. It listens on the event bus
 * from onCreate until destroy and turns login state events into onLoginSuccess and onLogout.
 */
public class BaseDelegateFragment extends BaseFragment2 {

    /** UserStatusEvent code of a finished login. */
    private static final int CODE_LOGIN_SUCCESS = 257;
    /** UserStatusEvent code of a logout. */
    private static final int CODE_LOGOUT = 260;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvents();
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (event == null || isPageDestroyed()) {
            return;
        }
        if (event.code == CODE_LOGIN_SUCCESS) {
            onLoginSuccess();
        } else if (event.code == CODE_LOGOUT) {
            onLogout();
        }
    }

    /** The user has logged in; subclasses reload what depends on the user. */
    public void onLoginSuccess() {
    }

    /** The user has logged out; subclasses drop what depends on the user. */
    public void onLogout() {
    }

    /**
     * The hosting activity received a new intent while this fragment is shown; subclasses that
     * read their arguments from the intent reload them here.
     */
    public void onNewIntent(Intent intent) {
    }
}
