package com.zaltatro.dorvatia.allinone.common.helper;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.livebase.LifecycleDelegate;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * Actions of the record menu's tips that run on the activity in front (the room while the user
 * is in one).
 */
public class RoomActions {

    /**
     * In a room: hands the "selectAnchor" choice to the play status helper of the room's activity,
     * as the record menu does outside a room with its own context.
     */
    public static void openRoomOption() {
        Activity activity = LiveBaseManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LifecycleDelegate statusHelper = LiveBaseManager.getInstance().getPlayStatusHelper(activity);
        if (statusHelper != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "selectAnchor");
            statusHelper.onRestoreInstanceState(bundle);
        }
    }

    /** Opens the task center, where tasks earn rewards. */
    public static void openEarnMoney() {
        Activity activity = LiveBaseManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ApplicationController.openTaskCenter(activity);
    }
}
