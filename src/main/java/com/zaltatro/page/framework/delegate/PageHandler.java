/*
 * Runs fragment requests posted as messages against a delegate held weakly. It drops a message
 * once the delegate is gone or its activity is missing or finishing. Message 1 starts a fragment
 * from a FragmentConfig, 2 attaches its fragment, and 4 clears pending work; other codes are
 * ignored.
 */
package com.zaltatro.page.framework.delegate;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PageHandler extends Handler {

    /**
     * True only during the startFragment call of message 1.
     */
    private boolean handling = false;
    private final WeakReference<FragmentDelegate> pageRef;

    public PageHandler(FragmentDelegate page) {
        pageRef = new WeakReference<>(page);
    }

    public boolean isHandling() {
        return handling;
    }

    @Override
    public void handleMessage(Message msg) {
        final FragmentDelegate delegate = pageRef.get();
        if (delegate == null || delegate.getActivity() == null || delegate.getActivity().isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                handling = true;
                FragmentConfig msg_1 = (FragmentConfig) msg.obj;
                delegate.startFragment(msg_1.fragment, msg_1.fragmentClass, msg_1.arguments, msg_1.persistent, msg_1.restorable, msg_1.resumeAfterPause, msg_1.resumeOnRestart);
                handling = false;
                break;
            case 2:
                FragmentConfig msg_2 = (FragmentConfig) msg.obj;
                delegate.attachFragment(msg_2.fragment, true);
                break;
            case 4:
                delegate.clearPending();
                // Drops other queued clear messages, since this one has already cleared.
                removeMessages(4);
                break;
        }
    }
}
