package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * The PK result (win, draw and winning streak badges) over the landscape video: the room's PK
 * result without an anchor view of its own.
 */
public class HorizontalPkResultDelegate extends ArtPkResultDelegate {

    public HorizontalPkResultDelegate(Activity activity, LiveRoomHost host) {
        super(activity, null, host);
    }
}
