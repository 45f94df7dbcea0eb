/*
 * Keeps an ordered list of delegates and fans lifecycle, display and room events out to them in
 * insertion order. Plain dispatch methods call one method on every delegate. The typed dispatch
 * methods call only delegates that also implement a given listener interface, casting after an
 * instanceof check, and skip the rest silently. getDelegate looks up the first registered delegate
 * of a requested type. The list has no locking of its own.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.content.res.Configuration;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.OnValuesChangedListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener;

import java.util.ArrayList;
import java.util.List;

public class DelegateManager {

    /**
     * Insertion order is dispatch order. Duplicates are allowed, so a delegate added twice
     * receives every event twice.
     */
    protected List<Delegate> delegates = new ArrayList();

    public void addDelegate(Delegate delegate) {
        // Null delegates are ignored, so this method never puts a null into the list.
        if (delegate != null) {
            LogUtil.debug("DelegateManager", "addDelegate delegate=" + delegate.toString());
            this.delegates.add(delegate);
        }
    }

    /**
     * Removes only the first entry equal to the argument; a delegate added twice stays registered
     * once.
     */
    public void removeDelegate(Delegate delegate) {
        delegates.remove(delegate);
    }

    public void clearDelegates() {
        delegates.clear();
    }

    public boolean containsDelegate(Delegate delegate) {
        return delegates.contains(delegate);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect every later
     * dispatch.
     */
    public List<Delegate> getDelegates() {
        return this.delegates;
    }

    public void dispatchStart() {
        // The index loop rereads the size on each pass. A delegate added during dispatch is
        // therefore also called, while removing an earlier entry during dispatch shifts the next
        // delegate into the current slot, so the loop skips it.
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).markStopped();
        }
    }

    public void dispatchResume() {
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).markStarted();
        }
    }

    public void dispatchPause() {
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).onInitView();
        }
    }

    public void dispatchStop() {
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).onInitData();
        }
    }

    public void dispatchConfigurationChanged(Configuration configuration) {
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).onConfigurationChanged(configuration);
        }
    }

    /**
     * Delegates stay in the list after destroy; only clearDelegates or removeDelegate drops them.
     */
    public void dispatchDestroy() {
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).destroy();
        }
    }

    public void dispatchRefresh() {
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).detachView();
        }
    }

    public void dispatchVisibility(boolean foreground) {
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).setForeground(foreground);
        }
    }

    public void dispatchStateChange(int state) {
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).onTrimMemory(state);
        }
    }

    public void dispatchTimeUpdate(long timestamp) {
        for (int index = 0; index < this.delegates.size(); index++) {
            this.delegates.get(index).onTimeTick(timestamp);
        }
    }

    /**
     * Only delegates that implement StateListener receive the landscape flag, and each one is
     * logged before the call.
     */
    public void dispatchOrientationChanged(boolean landscape) {
        for (int index = 0; index < this.delegates.size(); index++) {
            Delegate delegate = this.delegates.get(index);
            if (delegate instanceof StateListener) {
                LogUtil.debug("DelegateManager", "onOrientationChanged for delegate=" + delegate.toString());
                ((StateListener) delegate).onStateChanged(landscape);
            }
        }
    }

    /**
     * Width and height are passed through unchanged to OnValuesChangedListener delegates only.
     */
    public void dispatchSizeChanged(int width, int height) {
        for (int index = 0; index < this.delegates.size(); index++) {
            Delegate delegate = this.delegates.get(index);
            if (delegate instanceof OnValuesChangedListener) {
                ((OnValuesChangedListener) delegate).onChanged(width, height);
            }
        }
    }

    public void dispatchStreamTypeChanged(int streamType) {
        for (int index = 0; index < this.delegates.size(); index++) {
            Delegate delegate = this.delegates.get(index);
            if (delegate instanceof IndexCallback) {
                LogUtil.debug("DelegateManager", "changeStreamType for delegate=" + delegate.toString());
                ((IndexCallback) delegate).onIndexChanged2(streamType);
            }
        }
    }

    public void dispatchRoomStyleChanged() {
        for (int index = 0; index < this.delegates.size(); index++) {
            Delegate delegate = this.delegates.get(index);
            // Only ReadyCallback delegates are notified. onReady takes no argument, so no style
            // value is passed on.
            if (delegate != null && delegate instanceof ReadyCallback) {
                LogUtil.debug("DelegateManager", "changeRoomStyleMode for delegate=" + delegate.toString());
                ((ReadyCallback) delegate).onReady();
            }
        }
    }

    public void dispatchRoomModeChanged(LiveRoomMode liveRoomMode) {
        for (int index = 0; index < this.delegates.size(); index++) {
            Delegate delegate = this.delegates.get(index);
            if (delegate != null && delegate instanceof LiveRoomModeListener) {
                LogUtil.debug("DelegateManager", "changeRoomMode for delegate=" + delegate.toString());
                ((LiveRoomModeListener) delegate).onRoomModeChanged(liveRoomMode);
            }
        }
    }

    /**
     * Scans in insertion order and returns the first delegate that is an instance of
     * delegateClass, subclasses included, or null when none matches. For example, with [A, B]
     * registered where B extends A, getDelegate(A.class) returns A and getDelegate(B.class)
     * returns B.
     */
    public <T> T getDelegate(Class<T> delegateClass) {
        for (Delegate delegate : this.delegates) {
            if (delegateClass.isInstance(delegate)) {
                return (T) delegate;
            }
        }
        return null;
    }
}
