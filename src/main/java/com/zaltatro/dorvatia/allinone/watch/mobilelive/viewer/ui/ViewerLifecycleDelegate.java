package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomLifecycleCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

/**
 * Lyric delegate used as the room lifecycle of the viewer page. A restored page and a network
 * that comes back both refresh it, as a room view shown again after being covered; onResume is
 * the viewer base's. getDelegate returns this same instance.
 */
public class ViewerLifecycleDelegate extends BaseLyricDelegate implements RoomLifecycleCallback {
    private boolean online = true;

    public ViewerLifecycleDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        if (bundle != null) {
            onRefresh();
        }
    }

    /**
     * Only the change from offline to online refreshes; the network type plays no part.
     */
    @Override
    public void onNetworkChanged(boolean online, int type) {
        boolean wasOnline = this.online;
        this.online = online;
        if (online && !wasOnline) {
            onRefresh();
        }
    }

    @Override
    public Delegate getDelegate() {
        return this;
    }
}
