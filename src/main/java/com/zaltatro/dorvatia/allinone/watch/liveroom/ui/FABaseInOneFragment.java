package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.util.List;

/**
 * Base of the live room fragments: the room's delegates (the media delegate the subclass creates)
 * and its viewer side follow the fragment's life, the room's messages arrive in handleMessage
 * (onHandleMessage), the room socket's in onSocketMessage, and leaving the room runs onExitRoom
 * once, with the reason the room was left for.
 */
public abstract class FABaseInOneFragment extends BaseFragment implements SocketMessageListener, Handler.Callback {

    /** What follows the room fragment's life and configuration changes. */
    public interface RoomLifecycle {
        void onStart();

        void onStop();

        void onResume();

        void onPause();

        void onDestroy();

        void onConfigChanged(int configChange);
    }

    /** The room's delegates, as one: they follow the room's life and can be listed and added to. */
    public interface MediaDelegate extends RoomLifecycle {
        List<Delegate> getDelegates();

        void addDelegate(Delegate delegate);
    }

    protected LiveRoomType liveRoomType;
    /** Whether leaving the room keeps its socket open (for a seamless switch to the next room). */
    protected boolean keepSocketAlive;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper(), this);
    protected MediaDelegate mediaDelegate;
    protected RoomLifecycle viewerHelper;
    private int exitReason;
    private boolean roomLeft;

    /** The room's delegates; the subclass creates them (called again after a room switch). */
    protected abstract MediaDelegate createMediaDelegate();

    /** The user must be logged in for what they asked for. */
    public abstract void onLoginRequired();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvents();
    }

    /** The room's view exists: the room's delegates are created if they are not yet. */
    public void onRoomViewCreated() {
        if (mediaDelegate == null) {
            mediaDelegate = createMediaDelegate();
        }
    }

    /** A configuration change of the host (configChange: the changed configuration flags). */
    public void onConfigChanged(int configChange) {
        AppLog.debug(getTrackingTag(), "config changed: " + configChange);
    }

    /** Leaves the room: onExitRoom runs the first time. */
    protected void leaveRoom() {
        if (roomLeft) {
            return;
        }
        roomLeft = true;
        onExitRoom();
    }

    /** The room was left (see leaveRoom), for the reason set with setExitReason. */
    protected void onExitRoom() {
        AppLog.debug(getTrackingTag(), "exit room, reason " + exitReason);
    }

    /** Leaves the room and closes the page. */
    protected void finishRoom() {
        leaveRoom();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void setExitReason(int reason) {
        this.exitReason = reason;
    }

    public int getExitReason() {
        return exitReason;
    }

    /** The room's messages (from its delegates and its own handler) go to onHandleMessage. */
    @Override
    public boolean handleMessage(Message msg) {
        return onHandleMessage(msg);
    }

    /** True when the message was handled; the base handles none. */
    public boolean onHandleMessage(Message msg) {
        return false;
    }

    protected Message createMessageWithObject(int what, Object obj) {
        return Delegate.createMessageWithObject(what, obj);
    }

    /** The dialog of a room the user may not stay in. */
    protected Dialog createRoomLimitDialog(String message, RoomLimitDialog.Callback callback) {
        return RoomLimitDialog.show(getActivity(), message, callback);
    }

    /** The tag the room's logs go under. */
    public String getTrackingTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
