package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import android.app.Dialog;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A dialog of the room was shown or dismissed.
 */
public class DialogStateEvent implements BaseMarker {
    public Dialog dialog;
    public boolean showing;
}
