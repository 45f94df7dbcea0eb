package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.zone;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineStatus;

public abstract class StarTagDelegate extends ResettableMediaDelegate {

    public StarTagDelegate(Activity context, LiveRoomHost host) {
        super(context, host);
    }

    public abstract void bindView(View view, boolean isFirstLoad);

    public abstract void showTag();

    public void onTimeTick(long nowTime) {

    }

    public void onStatusChanged(TalentHeadlineStatus status) {

    }

    public void onViewAttached(View view) {

    }

    public void onPanelVisibilityChanged(boolean isFirstLoad, int pagerIndex) {

    }

    /**
     * Registers the tag for the socket messages of the given id; tags that take no socket messages
     * leave it as is.
     */
    public void registerSocket(long id) {

    }
}
