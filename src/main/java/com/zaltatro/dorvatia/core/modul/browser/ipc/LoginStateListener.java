/*
 * Lazily created singleton that, once registered with the default EventBus, handles user status
 * events on the main thread by telling MainFrameHelper the login state changed.
 * WebEventBridge.init registers it only when event bridging is off.
 */
package com.zaltatro.dorvatia.core.modul.browser.ipc;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.MainFrameHelper;

import de.greenrobot.event.EventBus;

/**
 * 登录状态监听
 */
public class LoginStateListener {
    private LoginStateListener() {
    }

    private static class Holder {
        private static final LoginStateListener instance = new LoginStateListener();
    }

    public static LoginStateListener getInstance() {
        return Holder.instance;
    }

    public void register3() {
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(UserStatusEvent event) {
        if (event == null) return;
        // Code 257 notifies only when success is true, 260 notifies unconditionally, and any other
        // code is ignored.
        switch (event.code) {
            case 257:
                if (event.success) {
                    MainFrameHelper.onLoginStateChanged(AppContextHolder.getAppContext());
                }
                break;

            case 260:
               MainFrameHelper.onLoginStateChanged(AppContextHolder.getAppContext());
                break;
        }

    }
}
