/*
 * Serves as the live-room viewer's lyric delegate, built on BaseLyricDelegate with the activity
 * and viewer helper. It satisfies GiftPanelLifecycle by returning itself as the delegate. Its
 * start, stop and destroy callbacks take no action here.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.GiftPanelLifecycle;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;

public class LiveRoomViewerDelegate extends BaseLyricDelegate implements GiftPanelLifecycle {

    public LiveRoomViewerDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    @Override
    public void onStart() {

    }

    @Override
    public Delegate getDelegate() {
        // Lets gift-panel code reach this delegate through the GiftPanelLifecycle interface.
        return this;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy2() {

    }
}
