package com.zaltatro.dorvatia.modul.absdressup.core;

import com.zaltatro.dorvatia.modul.absdressup.download.DownloadCallback;
import com.zaltatro.dorvatia.modul.absdressup.download.DressConfigDownloader;
import com.zaltatro.dorvatia.modul.absdressup.download.DressUpDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The dress-up resources the dress gifts are drawn with: ready once the dress-up zip is
 * downloaded and unpacked. load joins or starts a download round of the dress-up downloader
 * and tells the listeners given meanwhile how it ended.
 */
public class DressResourceManager {

    private static final DressResourceManager INSTANCE = new DressResourceManager();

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

    public static DressResourceManager getInstance() {
        return INSTANCE;
    }

    private DressResourceManager() {
    }

    private DressConfigDownloader downloader() {
        return DressUpDownloader.getInstance();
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
