package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * The PK blood bar over the landscape video: the same bar as the portrait one, in the landscape
 * PK layout.
 */
public class PkStatusDelegate extends PortraitBloodDelegate {

    public PkStatusDelegate(Activity activity, DelegateManager delegates, View anchorView, LiveRoomHost host) {
        super(activity, delegates, anchorView, host, false, false);
    }
}
