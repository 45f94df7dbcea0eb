/*
 * Switches to a sub tab named by the integer intent extra mainSubTabCid. Once the page has
 * resumed, it posts a MainTabSwitchEvent for the live tab followed by an IndexTagEvent carrying
 * that id; before then it only marks the switch as pending. onResume and handlePendingTab replay a
 * pending switch from the activity's current intent, but only while the activity is not finishing.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.mainframe.event.IndexTagEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.MainTabSwitchEvent;

import de.greenrobot.event.EventBus;

/**
 * 根据 intent 中的 mainSubTabCid 切换子 tab，未就绪时等到 onResume 再处理。
 */
public class MainSubTabDelegate extends Delegate {

    /**
     * Set true by onResume; dispatchTabIntent posts events only after that.
     */
    private boolean isResumed = false;
    /**
     * True while a switch request waits for the page to resume.
     */
    private boolean pendingTabSwitch = false;

    public MainSubTabDelegate(Activity activity) {
        super(activity);
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        dispatchTabIntent(intent);
    }

    public void onResume() {
        isResumed = true;
        if (pendingTabSwitch) {
            Activity activity = getActivity7();
            if (activity != null && !activity.isFinishing()) {
                // Replays from the activity's current intent, not necessarily the one earlier
                // passed to handleIntent.
                dispatchTabIntent(getActivity7().getIntent());
            }
        }
    }

    /**
     * The sub tabs are ready: a tab intent held back until then is dispatched now (it stays
     * pending while the page is not resumed).
     */
    public void handlePendingTab() {
        if (!pendingTabSwitch) {
            return;
        }
        Activity activity = getActivity7();
        if (activity != null && !activity.isFinishing()) {
            dispatchTabIntent(activity.getIntent());
        }
    }

    private void dispatchTabIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // An intent with no extras leaves any pending switch untouched.
        if (bundle == null) {
            return;
        }
        // -1 is the missing-key default, so an absent extra, or an explicit -1, does nothing.
        int key = intent.getIntExtra("mainSubTabCid", -1);
        if (key != -1) {
            if (isResumed) {
                // Cleared before posting, so a later onResume or handlePendingTab does not post
                // the same switch again.
                pendingTabSwitch = false;

                // 切换到直播间 tab
                MainTabSwitchEvent livePlazaTab = new MainTabSwitchEvent(MainTabSwitchEvent.TAB_LIVE_ID);
                // The main tab switch is posted before the sub-tab event.
                EventBus.getDefault().post(livePlazaTab);

                IndexTagEvent ie = new IndexTagEvent(key);
                ie.setFlag(false);
                EventBus.getDefault().post(ie);
            } else {
                pendingTabSwitch = true;
            }
        }
    }
}
