/*
 * Process-wide holder for a shared, nullable video list and two remote-config flags. Each flag is
 * read once on first query and then cached for the life of the process.
 */
package com.zaltatro.dorvatia.modul.video.stats

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity

object VideoListCache {
    /**
     * Null until assigned elsewhere; clearVideoList sets it back to null.
     */
    var videoList: ArrayList<VideoEntity?>? = null

    private var showCollectionEnabled: Boolean? = null

    private var showSeekbarEnabled: Boolean? = null

    /**
     * 首次调用时读取云控配置并缓存
     */
    fun isShowCollectionEnabled(): Boolean {
        if (null == showCollectionEnabled) {
            showCollectionEnabled = RemoteConfig.isShortVideoCollectionShown()
        }
        // Non-null here because it was assigned just above.
        return showCollectionEnabled!!
    }

    /**
     * Cached the same way as the collection flag, so later remote-config changes are not seen.
     */
    fun isShowSeekbarEnabled(): Boolean {
        if (null == showSeekbarEnabled) {
            showSeekbarEnabled = RemoteConfig.isShortVideoSeekbarShown()
        }
        return showSeekbarEnabled!!
    }

    fun clearVideoList() {
        videoList = null
    }
}
