package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.watch.floating.FALiveFloatWindowService;
import com.zaltatro.dorvatia.allinone.watch.floating.OverlayPermissions;

/**
 * A request to open the floating live window of a room: collects the window's start parameters
 * under the extra keys FloatWindowParams reads and starts FALiveFloatWindowService with them. With
 * a stream type (the entity of a stream that already plays the room) the window takes that stream
 * over.
 */
public class FloatEnterRequest {

    /** The floating window is switched off for this source. */
    public static final int REASON_NOT_ALLOWED = 1;
    /** The app may not draw over other apps. */
    public static final int REASON_NO_PERMISSION = 2;

    public interface EnterCallback {
        void onEnterSuccess();

        /** True when the callback has dealt with the failure. */
        boolean onEnterFail(int reason);
    }

    private final Intent intent = new Intent();
    private int source;
    private int floatType;

    public static FloatEnterRequest create() {
        return new FloatEnterRequest();
    }

    public FloatEnterRequest setRoomId(int roomId) {
        intent.putExtra("ROOM_ID", roomId);
        return this;
    }

    /** The room the window was opened from. */
    public FloatEnterRequest setSourceRoomId(int sourceRoomId) {
        intent.putExtra("KEY_SOURCE_ROOM_ID", sourceRoomId);
        return this;
    }

    /** Whether the window opens by itself rather than on the user's request. */
    public FloatEnterRequest setAutoEnter(boolean autoEnter) {
        intent.putExtra("KEY_AUTO_ENTER", autoEnter);
        return this;
    }

    public FloatEnterRequest setSource(int source) {
        this.source = source;
        intent.putExtra("KEY_OPEN_FROM", source);
        return this;
    }

    /** The entity of the stream that plays the room now. */
    public FloatEnterRequest setStreamType(int streamType) {
        intent.putExtra("LIVESTREAM_ENTITY", streamType);
        return this;
    }

    public FloatEnterRequest setPageKey(String pageKey) {
        intent.putExtra("KEY_FROM_PAGE", pageKey);
        return this;
    }

    public FloatEnterRequest setFloatType(int floatType) {
        this.floatType = floatType;
        return this;
    }

    public FloatEnterRequest setEntryType(int entryType) {
        intent.putExtra("KEY_ENTRY_TYPE", entryType);
        return this;
    }

    /** The window starts without sound. */
    public FloatEnterRequest setMute(boolean mute) {
        intent.putExtra("KEY_MUTE", mute);
        return this;
    }

    /**
     * Opens the window when floating is allowed for the source and the app may draw over other
     * apps; else the callback hears why not.
     */
    public void enter(Activity activity, EnterCallback callback) {
        FALiveFloatManager manager = FALiveFloatManager.getInstance();
        if (!manager.canShowFloatForType(source)) {
            callback.onEnterFail(REASON_NOT_ALLOWED);
            return;
        }
        if (!OverlayPermissions.hasOverlayPermission(activity)) {
            callback.onEnterFail(REASON_NO_PERMISSION);
            return;
        }
        manager.setFloatType(floatType);
        Intent start = new Intent(intent);
        start.setClass(activity, FALiveFloatWindowService.class);
        activity.startService(start);
        callback.onEnterSuccess();
    }
}
