package com.zaltatro.dorvatia.allinone.watch.floating.control;

import android.content.Context;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatWindowParams;
import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingMessageHub;

/**
 * A part of the floating window. It reaches the window through its FloatingContext, sends
 * messages through the FloatingMessageHub, and is told by the window when the room connects, when
 * its parameters are ready or change, when it is shown and when it is released.
 */
public abstract class BaseFloatingDelegate {

    protected FloatingContext floatingContext;

    public BaseFloatingDelegate(FloatingContext floatingContext) {
        this.floatingContext = floatingContext;
    }

    public Context getContext() {
        return floatingContext != null ? floatingContext.getContext() : null;
    }

    public Message obtainEmptyMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public Message obtainMessage(int what, int arg1, int arg2) {
        Message msg = obtainEmptyMessage(what);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        return msg;
    }

    public void sendMessage(Message msg) {
        FloatingMessageHub.getInstance().sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        sendMessage(obtainEmptyMessage(what));
    }

    /** The window connects to the room's socket. */
    public void onConnectRoom(int roomId) {
    }

    /** The window's parameters have been read. */
    public void onParamsReady(FloatWindowParams params) {
    }

    /** The window's parameters changed, for example on a room switch. */
    public void onParamsUpdated(FloatWindowParams params) {
    }

    /** Fills the delegate's views from the parameters. */
    public void bindData(FloatWindowParams params) {
    }

    /** The window is shown with these parameters. */
    public void onShow(FloatWindowParams params) {
    }

    /** Subclasses let go of their views and listeners here. */
    public void onDestroy() {
    }

    /** Called by the window when it goes away: runs onDestroy, then drops the window. */
    public void release() {
        onDestroy();
        floatingContext = null;
    }
}
