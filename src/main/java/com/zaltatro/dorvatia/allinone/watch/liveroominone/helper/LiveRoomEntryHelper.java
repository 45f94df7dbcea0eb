package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.OutsideEntrySourceHelper;

/**
 * Where the user came into the app from, for the room BI events: a launch from outside (a deep
 * link, a push, another app) hands the home activity its "extra_datas" bundle, whose sourceFrom
 * names it. A launch without it is no entry from outside.
 */
public class LiveRoomEntryHelper {

    private static final LiveRoomEntryHelper INSTANCE = new LiveRoomEntryHelper();

    public static LiveRoomEntryHelper getInstance() {
        return INSTANCE;
    }

    private LiveRoomEntryHelper() {
    }

    public void init(Activity activity) {
        Intent intent = activity != null ? activity.getIntent() : null;
        Bundle extraDatas = intent != null ? intent.getBundleExtra("extra_datas") : null;
        if (extraDatas != null) {
            OutsideEntrySourceHelper.setSource(extraDatas.getString("sourceFrom", ""));
        } else {
            OutsideEntrySourceHelper.clear();
        }
    }
}
