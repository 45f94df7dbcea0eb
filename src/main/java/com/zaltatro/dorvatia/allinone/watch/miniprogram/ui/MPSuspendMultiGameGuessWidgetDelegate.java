package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingHost;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingWidgetListener;

/**
 * Floating box content of a mini program whose float frame carries a guess (contentType 1). While
 * several mini programs run, the box also shows their icon strip, so the guess keeps only its
 * image and title and drops the subtitle line.
 */
public class MPSuspendMultiGameGuessWidgetDelegate extends MPSuspendWidgetDelegate {
    private boolean multiple;

    public MPSuspendMultiGameGuessWidgetDelegate(Activity activity, LiveRoomHost liveRoomHost, FloatingHost host,
                                                 FloatingWidgetListener listener, SuspendWidgetDelegate suspendDelegate,
                                                 boolean landscapeRoom) {
        super(activity, liveRoomHost, host, listener, suspendDelegate, landscapeRoom);
    }

    /** Told by the floating widget whether more than one mini program is running. */
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        applyMultiple();
    }

    @Override
    protected void showEntity(MPRunningEntity entity) {
        super.showEntity(entity);
        applyMultiple();
    }

    @Override
    public void applyState(boolean folded, boolean single) {
        super.applyState(folded, single);
        applyMultiple();
    }

    private void applyMultiple() {
        if (multiple && subTitleView != null) {
            subTitleView.setVisibility(View.GONE);
        }
    }
}
