package com.zaltatro.dorvatia.allinone.watch.gift.diycar;

import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.absdressup.download.DressConfigDownloader;
import com.zaltatro.dorvatia.modul.absdressup.download.DressUpDownloader;
import com.zaltatro.dorvatia.modul.absdressup.entity.DiyCarPartEntity;

import java.util.List;

/**
 * The resources a DIY car gift is drawn with: its parts come from the dress-up zip. A car can be
 * played once that zip is downloaded and every part names its goods.
 */
public class DiyCarResourceManager {

    private static final DiyCarResourceManager INSTANCE = new DiyCarResourceManager();

    public static DiyCarResourceManager getInstance() {
        return INSTANCE;
    }

    private DiyCarResourceManager() {
    }

    private DressConfigDownloader downloader() {
        return DressUpDownloader.getInstance();
    }

    public boolean isReady() {
        return downloader().isDownloaded();
    }

    public boolean hasResources(List<DiyCarPartEntity> parts) {
        if (parts == null || parts.isEmpty() || !isReady()) {
            return false;
        }
        for (DiyCarPartEntity part : parts) {
            if (part == null || TextUtils.isEmpty(part.goodsId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts a download round of the dress-up resources. fromServer asks the server for a fresh
     * config instead of the cached one, as when a car arrived whose resources are missing.
     */
    public void requestDownload(boolean fromServer) {
        if (fromServer) {
            downloader().fetchConfig();
        } else {
            downloader().addListenerAndFetch(null);
        }
    }
}
