/*
 * Builds a CommonTitleEntity subtype whose title is one of two fixed captions chosen by
 * followLiveCount, and createDefaultEntity only forwards to create.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.entity

import com.zaltatro.dorvatia.modul.mainframe.base.entity.CommonTitleEntity

import kotlin.jvm.JvmStatic

class FollowEmptyEntity(title: String): CommonTitleEntity(title) {

    companion object {

        @JvmStatic
        fun createDefaultEntity(followLiveCount: Int): FollowEmptyEntity {
            return create(followLiveCount)
        }

        @JvmStatic
        fun create(followLiveCount: Int): FollowEmptyEntity {
            // A zero or negative count gets the no-followed-anchors caption, and any positive
            // count, for example 3, gets the other one.
            val title: String = if (followLiveCount <= 0) {
                "你还没有关注主播，看看推荐吧"
            } else {
                "关注的主播都休息啦，看看推荐吧"
            }
            return FollowEmptyEntity(title)
        }
    }
}
