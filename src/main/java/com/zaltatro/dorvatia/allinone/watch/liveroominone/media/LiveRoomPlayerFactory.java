/*
 * Package-level static helpers. createPlayer hands the activity, parent view and callback to
 * CoreProvider's attachSubscription and returns the rx Subscription, which callers can
 * unsubscribe. getSessionId returns the plugin version string.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.app.Activity;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

public class LiveRoomPlayerFactory {

    public interface PlayerCallback {
        void onPlayerReady(LiveRoomPresenterBase playerPresenter);
    }

    static rx.Subscription createPlayer(Activity activity, ViewGroup parent, PlayerCallback callback) {
        return CoreProvider.getProvider().attachSubscription(activity, parent, callback);
    }

    static String getSessionId() {
        return AppFacade.getPluginVersion();
    }
}
