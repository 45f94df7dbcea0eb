package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

/**
 * A room delegate that owns child delegates: those it adds go into the room's shared
 * {@link DelegateManager}, so they receive the same lifecycle calls as every other delegate.
 */
public class SharedComponentMediaDelegate extends ResettableMediaDelegate {
    private final DelegateManager delegateManager;

    public SharedComponentMediaDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost host) {
        super(activity, host);
        this.delegateManager = delegateManager;
    }

    public DelegateManager getDelegates() {
        return delegateManager;
    }

    public DelegateManager getDelegateManager() {
        return delegateManager;
    }

    public void addDelegate(Delegate delegate) {
        if (delegate == null) {
            return;
        }
        delegate.parentDelegate = this;
        if (delegateManager != null) {
            delegateManager.addDelegate(delegate);
        }
    }

    /** The room went to the background; delegates that hold players or timers override this. */
    public void onPause() {
    }

    /** The room came back to the foreground. */
    public void onResume() {
    }
}
