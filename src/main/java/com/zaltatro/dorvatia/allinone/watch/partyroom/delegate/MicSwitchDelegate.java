package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * Holds the party room's mic switch: PartyRoomAllDelegate applies the switch state it learns and
 * the state is kept until the room resets.
 */
public class MicSwitchDelegate extends ResettableMediaDelegate {
    private boolean switchOn;

    public MicSwitchDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    public void applySwitch(boolean enable) {
        AppLog.d("MicSwitchDelegate", "applySwitch: " + enable);
        this.switchOn = enable;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    @Override
    public void onReset() {
        super.onReset();
        switchOn = false;
    }
}
