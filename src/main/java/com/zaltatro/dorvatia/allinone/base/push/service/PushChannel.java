package com.zaltatro.dorvatia.allinone.base.push.service;

import android.app.Application;
import android.content.Context;

/**
 * @desc ：厂商推送通道<br>
 * One vendor channel, installed by PushManager and driven through PushRouter. A channel brings its
 * own register/unregister and login hooks; the router's start, pause and token calls map onto
 * them unless the channel does more.
 */
public interface PushChannel {

    void register(Context context);

    void unregister(Context context);

    void release(Context context);

    void onLogin(Context context, long kugouId, String token);

    void onLogout(Context context);

    void onToken(String token);

    /** SDK setup ahead of start; a channel without a setup step has nothing to do. */
    default void init(Context context) {
    }

    default void start(Application application) {
        register(application);
    }

    default void pause(Application application) {
        unregister(application);
    }

    default void setDeviceToken(String deviceToken) {
        onToken(deviceToken);
    }

    /** A changed network may have cost the registration: register again. */
    default void notifyNetwork(Context context) {
        register(context);
    }

    /** A message the app hands to every channel; a channel that only receives from its vendor ignores it. */
    default void dispatchMessage(Context context, long messageId, String messageJson) {
    }
}
