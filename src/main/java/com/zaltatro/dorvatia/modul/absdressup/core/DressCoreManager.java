package com.zaltatro.dorvatia.modul.absdressup.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The dress-up core's hub for resource changes: when a downloader has put new or confirmed
 * resources on disk, refresh tells every registered part (the resource managers that load from
 * those dirs) to reload, on the main thread.
 */
public class DressCoreManager {

    /** A part of the dress-up core that loads from the downloaded resource dirs. */
    public interface RefreshListener {
        void onResourceRefresh();
    }

    private static final DressCoreManager INSTANCE = new DressCoreManager();

    private final List<RefreshListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DressCoreManager getInstance() {
        return INSTANCE;
    }

    private DressCoreManager() {
    }

    public synchronized void addRefreshListener(RefreshListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeRefreshListener(RefreshListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        final List<RefreshListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        if (copy.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RefreshListener listener : copy) {
                    listener.onResourceRefresh();
                }
            }
        });
    }
}
