package com.zaltatro.dorvatia.modul.absdressup.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the url checks that wait for a traffic token. When QpsLooper gets one, applyQps answers
 * every waiting check: a token of the plain request (host) picks the master url, a token of the
 * rate request picks the backup url; a check without that url takes the other one.
 */
public class QpsController {

    private static final QpsController INSTANCE = new QpsController();

    private final List<UrlCheckCallback> waiting = new ArrayList<>();

    public static QpsController getInstance() {
        return INSTANCE;
    }

    private QpsController() {
    }

    synchronized void await(UrlCheckCallback callback) {
        if (!waiting.contains(callback)) {
            waiting.add(callback);
        }
    }

    public void applyQps(boolean host) {
        List<UrlCheckCallback> copy;
        synchronized (this) {
            copy = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (UrlCheckCallback callback : copy) {
            callback.onResult(DownloadTask.pickUrl(callback, host));
        }
    }
}
