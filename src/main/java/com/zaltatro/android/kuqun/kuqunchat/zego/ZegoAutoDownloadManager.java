/*
 * Keeps one shared manager, created lazily on the first getInstance call; the volatile field
 * ensures other threads see the instance only once it is fully built.
 */
package com.zaltatro.android.kuqun.kuqunchat.zego;

public class ZegoAutoDownloadManager {

    private static volatile ZegoAutoDownloadManager instance;
    boolean hasChecked = false;

    private ZegoAutoDownloadManager() {
    }

    public static ZegoAutoDownloadManager getInstance() {
        // The unlocked check avoids taking the class lock once the instance exists, and the second
        // check inside the lock stops two threads that both saw null from each creating one.
        if (instance == null)
            synchronized (ZegoAutoDownloadManager.class) {
                if (instance == null)
                    instance = new ZegoAutoDownloadManager();
            }
        return instance;
    }

    public static synchronized void release() {
    }

    public void checkNeedDownload() {
    }

}
