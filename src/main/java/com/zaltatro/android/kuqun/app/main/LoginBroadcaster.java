/*
 * A singleton that, once enabled, turns user login status events into app-wide broadcasts. The
 * instance registers itself with the event bus when it is first created. broadcastEnabled starts
 * false, so nothing is sent until setBroadcastEnabled(true).
 */
package com.zaltatro.android.kuqun.app.main;

import android.content.Intent;

import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.common.broadcast.BroadcastSender;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;

public class LoginBroadcaster {
    private boolean broadcastEnabled;

    private static volatile LoginBroadcaster instance;

    private LoginBroadcaster() {
        BusRegistry.register2(this.getClass().getClassLoader(), this.getClass().getName(), this);
    }

    /**
     * Double-checked locking on the volatile field creates and registers a single instance.
     */
    public static LoginBroadcaster getInstance() {
        if (instance == null) {
            synchronized (LoginBroadcaster.class) {
                if (instance == null) {
                    instance = new LoginBroadcaster();
                }
            }
        }
        return instance;
    }

    public void setBroadcastEnabled(boolean enabled) {
        broadcastEnabled = enabled;
    }


    // 监听登录状态变化，发广播
    public void onEventMainThread(UserStatusEvent event) { //登录状态
        if (event == null) return;

        if (broadcastEnabled) {
            // Code 257 sends the login-success intent and 260 sends the logout intent; any other
            // code is ignored.
            if (event.code == 257) {
                BroadcastSender.send(new Intent("com.zaltatro.android.fxapp.user_login_success"));
            } else if (event.code == 260) {
                BroadcastSender.send(new Intent("com.zaltatro.android.fxapp.user_logout"));
            }
        }
    }
}
