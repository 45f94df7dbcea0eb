/*
 * Chooses the comment action object for a video: playback-type entities get a DefaultVideoActions,
 * reusing the passed one when it already is one, and all other entities get the passed object or a
 * new CommentDeleter.
 */
package com.zaltatro.dorvatia.modul.video.action

import com.zaltatro.dorvatia.modul.video.entity.VideoEntity

object VideoActionsFactory {

    @JvmStatic
    fun  obtain(entity: VideoEntity?, actionForNormal: CommentDeleter?): CommentDeleter {
        // A null entity counts as not playback.
        if (entity?.isPlayBackType() == true) {
            return if (actionForNormal is DefaultVideoActions) actionForNormal else DefaultVideoActions()
        }
        return actionForNormal ?: CommentDeleter()
    }
}
