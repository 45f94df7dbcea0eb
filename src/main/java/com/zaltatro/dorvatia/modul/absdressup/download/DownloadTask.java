package com.zaltatro.dorvatia.modul.absdressup.download;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.modul.absdressup.entity.DressUpConfigEntity;

/**
 * Decides which url of a dress config may be downloaded. With the traffic limit on and a token
 * assigned to the config type, it first applies for a traffic token (QpsLooper) and lets
 * QpsController answer; otherwise it answers at once, preferring the master url.
 */
public class DownloadTask {

    private final boolean trafficLimited;
    private final DressUpConfigEntity config;
    private QpsLooper looper;

    public DownloadTask(boolean trafficLimited, DressUpConfigEntity config) {
        this.trafficLimited = trafficLimited;
        this.config = config;
    }

    /** onResult gets 0 when there is no url, 1 for the master url, 2 for the backup url. */
    public void start(final UrlCheckCallback callback) {
        if (!callback.hasMasterUrl() && !callback.hasBackupUrl()) {
            callback.onResult(0);
            return;
        }
        if (!trafficLimited || TextUtils.isEmpty(config.applyToken)) {
            callback.onResult(pickUrl(callback, true));
            return;
        }
        QpsController.getInstance().await(callback);
        if (looper == null) {
            looper = new QpsLooper(config);
        }
        // The looper waits between its retries on the calling thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                looper.start();
            }
        });
    }

    static int pickUrl(UrlCheckCallback callback, boolean preferMaster) {
        if (preferMaster) {
            return callback.hasMasterUrl() ? 1 : (callback.hasBackupUrl() ? 2 : 0);
        }
        return callback.hasBackupUrl() ? 2 : (callback.hasMasterUrl() ? 1 : 0);
    }
}
