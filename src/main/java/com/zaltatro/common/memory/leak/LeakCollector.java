package com.zaltatro.common.memory.leak;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps weak references to objects that should be gone (destroyed activities) and lists those
 * still reachable, for crash reports.
 */
public class LeakCollector {

    private static final int MAX_WATCHED = 50;

    private static final List<Watched> sWatched = new ArrayList<>();

    public static void watch(Object object) {
        if (object == null) {
            return;
        }
        synchronized (sWatched) {
            prune();
            if (sWatched.size() >= MAX_WATCHED) {
                sWatched.remove(0);
            }
            sWatched.add(new Watched(object));
        }
    }

    /** Count of watched objects not yet collected. */
    public static int getRetainedCount() {
        synchronized (sWatched) {
            prune();
            return sWatched.size();
        }
    }

    /**
     * The class names of watched objects not yet collected, with the seconds since they were
     * given up, separated by ";" ("" when none).
     */
    public static String getLeakObjects() {
        StringBuilder sb = new StringBuilder();
        long now = System.currentTimeMillis();
        synchronized (sWatched) {
            prune();
            for (Watched w : sWatched) {
                Object o = w.ref.get();
                if (o == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(o.getClass().getName()).append('@').append((now - w.time) / 1000).append('s');
            }
        }
        return sb.toString();
    }

    private static void prune() {
        Iterator<Watched> it = sWatched.iterator();
        while (it.hasNext()) {
            if (it.next().ref.get() == null) {
                it.remove();
            }
        }
    }

    private static class Watched {
        final WeakReference<Object> ref;
        final long time;

        Watched(Object object) {
            ref = new WeakReference<>(object);
            time = System.currentTimeMillis();
        }
    }
}
