/*
 * Singleton registry of weakly held LiveRoomObserver listeners that can set one listener aside.
 * removeListener moves a listener out of the list into pendingRef and notifies the rest with
 * onRoomResumed. Calling pauseListener with that same listener notifies the rest with onRoomPaused
 * and puts it back. Only one listener can be parked at a time.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.liveapi.mainpage.LiveRoomObserver;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveEventDispatcher implements LiveRoomObserver {

    private CopyOnWriteArrayList<WeakReference<LiveRoomObserver.Listener>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Weak, so a parked listener that gets collected frees the slot for the next removal.
     */
    private WeakReference<LiveRoomObserver.Listener> pendingRef;

    private LiveEventDispatcher() {
    }

    @Override
    public void addListener(LiveRoomObserver.Listener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // No duplicate check; adding the same listener twice gives two entries.
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public boolean removeListener(LiveRoomObserver.Listener listener) {
        // Refuses while a live listener is parked, returning false with no dispatch.
        if (pendingRef != null && pendingRef.get() != null) {
            return false;
        }

        for (WeakReference<LiveRoomObserver.Listener> ref : listeners) {
            if (listener == ref.get()) {
                listeners.remove(ref);
                pendingRef = ref;
                break;
            }
        }
        // A listener not found in the list is parked anyway, so it can later join through
        // pauseListener.
        if (pendingRef == null || pendingRef.get() == null) {
            pendingRef = new WeakReference<>(listener);
        }

        // After a removal, every remaining listener gets onRoomResumed.
        dispatchStart();
        return true;
    }

    @Override
    public void pauseListener(LiveRoomObserver.Listener listener) {
        // Only the parked listener can come back. The remaining listeners get onRoomPaused first, then
        // it rejoins the list.
        if (pendingRef != null && pendingRef.get() == listener) {
            dispatchStop();
            listeners.add(pendingRef);
            pendingRef = null;
        }
    }

    /**
     * 分发回调，同时移除已回收的监听
     */
    private void dispatchStart() {
        // Removing inside the loop is allowed because CopyOnWriteArrayList iterates over a
        // snapshot.
        for (WeakReference<LiveRoomObserver.Listener> ref : listeners) {
            LiveRoomObserver.Listener l = ref.get();
            if (l != null) {
                l.onRoomResumed();
            } else {
                listeners.remove(ref);
            }
        }
    }

    /**
     * 分发回调，同时移除已回收的监听
     */
    private void dispatchStop() {
        for (WeakReference<LiveRoomObserver.Listener> ref : listeners) {
            LiveRoomObserver.Listener l = ref.get();
            if (l != null) {
                l.onRoomPaused();
            } else {
                listeners.remove(ref);
            }
        }
    }

    public static LiveEventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static LiveEventDispatcher instance = new LiveEventDispatcher();
    }
}
