/*
 * Counts outstanding references through static methods that act only on an instance already
 * created by getInstance and do nothing otherwise. Decrements stop at zero, and the step that
 * reaches zero posts a RefCountClearedEvent on the default EventBus; resetting to zero posts
 * nothing. release drops the instance, so later static calls are ignored until getInstance runs
 * again, and isIdle then reports true.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.kuqun.event.RefCountClearedEvent;

import de.greenrobot.event.EventBus;

public class PendingRefCounter {
    private static volatile PendingRefCounter instance;
    private int refCount;

    public static PendingRefCounter getInstance() {
        if (instance == null) {
            synchronized (PendingRefCounter.class) {
                if (instance == null) {
                    instance = new PendingRefCounter();
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (isInstanceCreated()) {
            instance = null;
        }
    }

    public static void resetRefCount() {
        if (isInstanceCreated()) {
            instance.refCount = 0;
        }
    }

    public static void incrementRefCount() {
        if (isInstanceCreated()) {
            // Example: three increments followed by three decrements post one event, on the third
            // decrement; a fourth decrement does nothing.
            instance.refCount++;
        }
    }

    public static void decrementRef() {
        if (isInstanceCreated()) {
            instance.doDecrement();
        }
    }

    public boolean isIdle() {
        return !isInstanceCreated() || this.refCount == 0;
    }

    private static boolean isInstanceCreated() {
        return instance != null;
    }

    // Posts an event once the count drops to zero
    private void doDecrement() {
        if (this.refCount > 0) {
            this.refCount = Math.max(this.refCount - 1, 0);
            if (this.refCount == 0) {
                EventBus.getDefault().post(new RefCountClearedEvent());
            }
        }
    }
}
