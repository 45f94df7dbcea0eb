package com.zaltatro.gift.download;

import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

/**
 * Told by a GiftDownloadFilter when it moved the already downloaded resource of an item from an
 * old folder into the download folder, so the item counts as downloaded.
 */
public interface GiftDownloadMoveResCallback {

    void moveSuccess(AnimationDownloadItem item, int businessId, MP4ConfigModel mp4Config, String animPath);
}
