package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import android.app.Dialog;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A follow reminder dialog with the data it shows.
 */
public class FollowRemindEvent implements BaseMarker {
    public Dialog dialog;
    public Object data;

    public FollowRemindEvent(Dialog dialog, Object data) {
        this.dialog = dialog;
        this.data = data;
    }
}
