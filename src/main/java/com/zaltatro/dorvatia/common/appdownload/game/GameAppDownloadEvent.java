package com.zaltatro.dorvatia.common.appdownload.game;

import java.util.List;

/**
 * The download state of a game apk (GameAppDownloadManager's STATUS_ values) and its progress
 * (0-100), for the pages in items that listen to it.
 */
public class GameAppDownloadEvent {
    public final int status;
    public final int progress;
    public final List<GameAppDownloadManager.GameDownloadItem> items;

    public GameAppDownloadEvent(int status, int progress, List<GameAppDownloadManager.GameDownloadItem> items) {
        this.status = status;
        this.progress = progress;
        this.items = items;
    }
}
