/*
 * Builds a CommonTitleEntity subtype whose caption depends on
 * RecommendOpenHelper.isRecommendOpen(), and createDefaultEntity simply forwards to create.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter.entity

import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper
import com.zaltatro.dorvatia.modul.mainframe.base.entity.CommonTitleEntity

import kotlin.jvm.JvmStatic

class FollowRecommendTitleEntity(title: String): CommonTitleEntity(title) {

    companion object {

        @JvmStatic
        fun createDefaultEntity(): FollowRecommendTitleEntity {
            return create()
        }

        @JvmStatic
        fun create(): FollowRecommendTitleEntity {
            // The flag is read again on every create call, so each new entity reflects the setting
            // at the moment it is built.
            val title = if (RecommendOpenHelper.isRecommendOpen()) {
                "为你推荐"
            } else {
                "推荐"
            }
            return FollowRecommendTitleEntity(title)
        }
    }
}
