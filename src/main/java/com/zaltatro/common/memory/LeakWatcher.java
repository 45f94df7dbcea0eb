package com.zaltatro.common.memory;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds weak references to objects that should soon be collected (destroyed activities). Some
 * time after each watch the listeners are told on the given handler; objects still reachable then
 * are "retained".
 */
public class LeakWatcher {

    private static final long WATCH_DELAY_MS = 5000;

    public interface OnWatchListener {
        void onLeakWatched(int watchLeakCount);
    }

    private final Handler handler;
    private final Map<String, WeakReference<Object>> watched = new LinkedHashMap<>();
    private final List<OnWatchListener> listeners = new ArrayList<>();

    public LeakWatcher(Handler handler) {
        this.handler = handler;
    }

    public void addOnWatchListener(OnWatchListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /** Watches the object under its class name and identity. */
    public void watch(Object object) {
        if (object == null) {
            return;
        }
        String key = object.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(object));
        synchronized (watched) {
            removeCollected();
            watched.put(key, new WeakReference<>(object));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = retainedCount();
                List<OnWatchListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                for (OnWatchListener l : copy) {
                    l.onLeakWatched(count);
                }
            }
        }, WATCH_DELAY_MS);
    }

    public int retainedCount() {
        synchronized (watched) {
            removeCollected();
            return watched.size();
        }
    }

    /** The watched objects not yet collected, by name. */
    public Map<String, WeakReference<Object>> retainedReferences() {
        synchronized (watched) {
            removeCollected();
            return new LinkedHashMap<>(watched);
        }
    }

    private void removeCollected() {
        Iterator<WeakReference<Object>> it = watched.values().iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }
}
