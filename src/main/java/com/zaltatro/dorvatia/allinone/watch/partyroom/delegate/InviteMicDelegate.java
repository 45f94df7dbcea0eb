package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The party room's mic invitation part. PartyRoomAllDelegate creates and adds it; the invitation
 * dialog itself is shown by PartyRoomAllDelegate.
 */
public class InviteMicDelegate extends ResettableMediaDelegate {

    public InviteMicDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }
}
