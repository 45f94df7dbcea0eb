package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The party room's play entry. PartyRoomAllDelegate adds it to the room's delegates and binds it
 * to the room view; the play progress itself is loaded by PartyRoomAllDelegate.
 */
public class PartyPlayDelegate extends ResettableMediaDelegate {

    public PartyPlayDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }
}
