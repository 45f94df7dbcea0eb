/*
 * Applies a me sub-tab switch named by an intent extra, delaying it until the host has resumed. If
 * resumed, handleIntent posts the main page change event and a SelectedIndexEvent with the extra's
 * value; otherwise it sets pendingTabSwitch. onResume then replays the activity's current intent.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.modul.mainframe.event.SelectedIndexEvent;

import de.greenrobot.event.EventBus;

public class MeSubTabDelegate extends Delegate {
    private boolean pendingTabSwitch;
    private boolean resumed;

    public MeSubTabDelegate(Activity activity) {
        super(activity);
        this.resumed = false;
        this.pendingTabSwitch = false;
    }

    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        handleIntent(intent);
    }

    public void onResume() {
        this.resumed = true;
        // A finishing activity does not replay the switch.
        if (this.pendingTabSwitch && getActivity7() != null && !getActivity7().isFinishing()) {
            handleIntent(getActivity7().getIntent());
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // The default -1 means the extra is absent, and then nothing happens.
        int iIntExtra = intent.getIntExtra("meSubTabCid", -1);
        if (iIntExtra != -1) {
            if (this.resumed) {
                this.pendingTabSwitch = false;
                LiveApi.getMainPageApi().postMainPageChangeEventFromMe();
                EventBus.getDefault().post(new SelectedIndexEvent(iIntExtra));
            } else {
                this.pendingTabSwitch = true;
            }
        }
    }
}
