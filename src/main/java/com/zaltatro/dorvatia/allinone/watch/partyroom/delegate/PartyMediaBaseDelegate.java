package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

/**
 * What the party room's media area shows over the streams (the seats' avatars or the room info):
 * PrMediaRoomInfoDelegate picks one by layout, binds it to its container and hands it the seat
 * updates.
 */
public abstract class PartyMediaBaseDelegate extends ResettableMediaDelegate {

    public PartyMediaBaseDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    /** Hides the placeholder shown over a seat until its video plays. */
    public abstract void hideCover();

    public abstract void updateMicLocation(MicLocationInfoEntity info);

    public abstract void updateMicState(int micCount, boolean micStateChange);

    /** Lets go of the bound view; subclasses tidy their views first. */
    public void onDestroy() {
        detachView();
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        onDestroy();
    }
}
