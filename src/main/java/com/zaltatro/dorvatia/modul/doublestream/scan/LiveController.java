package com.zaltatro.dorvatia.modul.doublestream.scan;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * The live of the double-stream studio: the camera preview (drawn by the DoubleStreamDelegate)
 * and whether the room is live, kept in a StateHolder that the connection reads.
 */
public class LiveController extends LiveViewerBaseDelegate {

    /** The studio's live state, shared with the ConnectController. */
    public static class StateHolder {
        public volatile boolean active;
        public volatile boolean live;
        public volatile BeginLiveEntity roomInfo;
    }

    private final DoubleStreamDelegate streamDelegate;
    private final StateHolder stateHolder = new StateHolder();

    public LiveController(Activity activity, DoubleStreamDelegate streamDelegate, LiveViewerHelper helper) {
        super(activity, helper);
        this.streamDelegate = streamDelegate;
    }

    public void setActive(boolean active) {
        this.stateHolder.active = active;
    }

    public StateHolder getStateHolder() {
        return stateHolder;
    }

    public boolean isLive() {
        return stateHolder.live;
    }

    /** The room's begin-live answer: the room is live from now on and its streams are pushed. */
    public void setRoomInfo(BeginLiveEntity roomInfo) {
        this.stateHolder.roomInfo = roomInfo;
        this.stateHolder.live = roomInfo != null;
        this.streamDelegate.setPushing(this.stateHolder.live);
        this.streamDelegate.refreshState();
    }

    public void startPreview() {
        this.streamDelegate.onResume();
    }

    public void stopPreview() {
        this.streamDelegate.stopStream(false);
    }

    public void restart() {
        stopPreview();
        startPreview();
    }

    /** A phone call: the live pauses its preview until onResume. */
    public void pauseLive() {
        stopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPreview();
    }

    /** The app went to the background short of memory: the preview lets the camera go. */
    public void onLowMemory() {
        stopPreview();
    }

    @Override
    public void destroy() {
        this.stateHolder.live = false;
        this.stateHolder.active = false;
        this.streamDelegate.setPushing(false);
        stopPreview();
        super.destroy();
    }
}
