package com.zaltatro.dorvatia.modul.doublestream.scan;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * Joins the studio to the live that the PC started: the connect config of the scanned code (the
 * PC room's begin-live answer, as json) becomes the begin-live of this studio, and the studio is
 * told to start the live (message 100), or that it cannot start (message 102).
 */
public class ConnectController extends LiveViewerBaseDelegate {

    private static final int MSG_START_LIVE = 100;
    private static final int MSG_START_FAILED = 102;

    private final LiveController.StateHolder stateHolder;
    private String config;

    public ConnectController(Activity activity, LiveController.StateHolder stateHolder, LiveViewerHelper helper) {
        super(activity, helper);
        this.stateHolder = stateHolder;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void init() {
        if (this.stateHolder.live) {
            return;
        }
        BeginLiveEntity beginLive = null;
        if (!TextUtils.isEmpty(this.config)) {
            try {
                beginLive = new Gson().fromJson(this.config, BeginLiveEntity.class);
            } catch (RuntimeException e) {
                beginLive = null;
            }
        }
        if (beginLive == null) {
            sendMessage(obtainMessage(MSG_START_FAILED, 0, 0));
            return;
        }
        MobileLiveStaticCache.setBeginLive(beginLive);
        sendMessage(obtainMessage(MSG_START_LIVE, 0, 0));
    }

    /** The live ended: the config is used up. */
    public void reset() {
        this.config = null;
    }
}
