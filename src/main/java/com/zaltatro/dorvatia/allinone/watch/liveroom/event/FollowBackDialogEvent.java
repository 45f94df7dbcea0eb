package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import android.app.Dialog;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StarFollowUserEntity;

/**
 * The follow-back dialog is shown for a star's follow reminder.
 */
public class FollowBackDialogEvent implements BaseMarker {
    public Dialog dialog;
    public StarFollowUserEntity entity;

    public FollowBackDialogEvent(Dialog dialog) {
        this.dialog = dialog;
    }
}
