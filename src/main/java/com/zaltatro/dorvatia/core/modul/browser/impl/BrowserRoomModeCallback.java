package com.zaltatro.dorvatia.core.modul.browser.impl;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomModeCallback;
import com.zaltatro.yusheng.h5.WebLogicDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web page of a live room: the app's web logic, which also tells the page (its JS function
 * onRoomModeChanged) when the room's mode changes.
 */
public class BrowserRoomModeCallback extends WebLogicDelegate implements RoomModeCallback {

    private LiveRoomMode roomMode;

    public BrowserRoomModeCallback(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    public void onRoomModeChanged(final LiveRoomMode mode) {
        if (mode == null || mode == roomMode) {
            return;
        }
        roomMode = mode;
        JSONObject json = new JSONObject();
        try {
            json.put("mode", mode.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A negative code calls the page's function with the message alone.
        dispatchWithMessage(-1, "onRoomModeChanged", json.toString());
    }
}
