package com.zaltatro.dorvatia.modul.absdressup.core;

import com.zaltatro.dorvatia.modul.absdressup.download.DownloadCallback;
import com.zaltatro.dorvatia.modul.absdressup.download.DressConfigDownloader;
import com.zaltatro.dorvatia.modul.absdressup.download.GiftConfigDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom rocket gift resources: ready once the rocket zip (config type 1) is
 * downloaded and unpacked. load joins or starts a download round of the gift config downloader
 * and tells the listeners given meanwhile how it ended.
 */
public class DiyRocketResourceManager {

    private static final DiyRocketResourceManager INSTANCE = new DiyRocketResourceManager();

    private final List<ResourceLoadListener> listeners = new ArrayList<>();
    private boolean loading;

    private final DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onSuccess() {
            notifyListeners(isReady());
        }

        @Override
        public void onFailure() {
            notifyListeners(false);
        }

        @Override
        public void onProgress(long loaded, long total) {
            // the listeners hear only how the round ends
        }
    };

    public static DiyRocketResourceManager getInstance() {
        return INSTANCE;
    }

    private DiyRocketResourceManager() {
    }

    private DressConfigDownloader downloader() {
        return GiftConfigDownloader.getInstance();
    }

    public boolean isReady() {
        return downloader().isDownloaded();
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /** A null listener only starts the load. When the resources are ready it hears at once. */
    public void load(ResourceLoadListener listener) {
        if (isReady()) {
            if (listener != null) {
                listener.onLoaded();
            }
            return;
        }
        synchronized (this) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            loading = true;
        }
        downloader().addListenerAndFetch(downloadCallback);
    }

    private void notifyListeners(boolean success) {
        List<ResourceLoadListener> copy;
        synchronized (this) {
            loading = false;
            copy = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (ResourceLoadListener listener : copy) {
            if (success) {
                listener.onLoaded();
            } else {
                listener.onFailed();
            }
        }
    }
}
