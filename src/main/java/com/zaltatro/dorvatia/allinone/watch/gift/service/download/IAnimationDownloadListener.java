package com.zaltatro.dorvatia.allinone.watch.gift.service.download;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

/**
 * Hears of the gift resource downloads of every platform; businessId names the platform.
 */
public interface IAnimationDownloadListener {

    /** The download of the item started. */
    void startDown(AnimationDownloadItem item, int businessId);

    /**
     * The download of the item ended: downloadCode 0 when its resource is ready, 1 when the
     * download failed, 2 when the zip could not be unpacked, 3 when its config could not be read,
     * 4 when the resource could not be parsed.
     */
    void complete(AnimationDownloadItem item, int downloadCode, int businessId);
}
