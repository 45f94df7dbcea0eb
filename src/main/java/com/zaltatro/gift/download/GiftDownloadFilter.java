package com.zaltatro.gift.download;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

import java.util.List;

/**
 * What one platform decides about the download of its gift resources (the downloads themselves
 * are heard through IAnimationDownloadListener).
 */
public interface GiftDownloadFilter {

    /**
     * Moves resources already downloaded to an old folder into the folder key; each moved item is
     * told to callback. False when nothing was moved.
     */
    boolean moveOldRes(List<AnimationDownloadItem> items, String key, GiftDownloadMoveResCallback callback);

    /** Whether the item's resource is handled by the platform's own service. */
    boolean isTransferInService(AnimationDownloadItem item);

    /** Whether the current network allows downloads. */
    boolean isNetWorkCanDownload();

    /** The extra flags of an item saved by an older version, in the current form. */
    int compatible(int oldExtra);

    /** Whether resources are downloaded only when they are needed. */
    boolean isDownloadOnDemand();

    boolean isNeedPreDownload(AnimationDownloadItem item);
}
