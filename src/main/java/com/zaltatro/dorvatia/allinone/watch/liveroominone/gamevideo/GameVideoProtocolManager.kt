package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamevideo

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The game room's recorded videos, as the video list shows them.
 */
class GameVideoProtocolManager {

    /**
     * One recorded video: its cover, its title, whether it is new (1) and its status (1 while the
     * video is still being made). _isSelect marks the row the list plays; it is not sent by the
     * server.
     */
    class VideoEntity : BaseEntity {
        var imageUrl: String? = null
        var recordTitle: String? = null
        var isNew: Int = 0
        var status: Int = 0

        @Transient
        var _isSelect: Boolean = false
    }
}
