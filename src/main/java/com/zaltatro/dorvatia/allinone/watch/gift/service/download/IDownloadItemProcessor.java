package com.zaltatro.dorvatia.allinone.watch.gift.service.download;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

/**
 * Reads the config of one animation type from an unpacked gift resource and sets it on the item
 * (registered per animation type with IAnimationDownloadService.registerDownloadItemConfigParse).
 */
public interface IDownloadItemProcessor {

    /**
     * Parses the resource unpacked in animDirPath into the item's config model; throws when the
     * resource can't be used.
     */
    void process(AnimationDownloadItem item, String animDirPath) throws Exception;
}
